/*
 * Shows a web page full screen. The intent's url is loaded into a WebView with JavaScript on, the
 * title extra goes in the top bar, and the back button closes the screen.
 */
package norvilix.xinsheng.xsschool.http;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

/**
 * 网页：打开url，标题栏显示title。其它参数imageurl、conent、id随页面传入，用于分享。
 */
public class webview extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        QMUITopBar topBar = findViewById(R.id.topbar);
        // A missing title shows as an empty bar title instead of passing null.
        String title = getIntent().getStringExtra("title");
        topBar.setTitle(title == null ? "" : title);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed in the page load inside this WebView rather
        // than being handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
