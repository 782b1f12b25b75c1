/*
 * Shows the new-user registration notice layout and nothing else.
 */
package norvilix.xinsheng.xsschool.family;

import android.app.Activity;
import android.os.Bundle;

import norvilix.xinsheng.xsschool.R;

/**
 * 新用户注册说明页。
 */
public class InvitationNotice2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitationnotice2);
    }
}
