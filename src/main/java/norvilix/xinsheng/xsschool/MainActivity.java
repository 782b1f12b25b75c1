/*
 * Hosts the home screen and turns app-wide broadcasts into UI work. onCreate hands the activity
 * and saved bundle to MyApplication, builds the loading dialog and adds HomeFragment to
 * main_container. It then registers the receiver for nine actions and binds UploadImageService;
 * onDestroy undoes the registration and the binding. The receiver shows or dismisses the loading
 * dialog, refreshes home controllers or the StudentInfo fragment, starts a head-image change, or
 * opens the student picker. Images come through pickImage, which stores a listener, and
 * onActivityResult, which turns the returned Uri into a file path before calling that listener.
 */
package norvilix.xinsheng.xsschool;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.liangmutian.mypicker.DataPickerDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.fragment.home.HomeFragment;
import norvilix.xinsheng.xsschool.image.UploadImageService;
import norvilix.xinsheng.xsschool.student.ReflashStudentService;
import norvilix.xinsheng.xsschool.student.StudentInfo;

/**
 * 主界面，登录后打开：承载首页HomeFragment，其它界面压在它上面。
 */
public class MainActivity extends FragmentActivity {

    /**
     * Assigned in onCreate before the receiver is registered, so the receiver can always
     * dereference it. Its components controller is still null-checked before each refresh.
     */
    private HomeFragment homeFragment;
    /**
     * Shared by the ShowLoading, HideLoading, HideLoading2 and ReflashStudentUI actions, so one
     * dialog instance is shown and dismissed from several places.
     */
    private QMUITipDialog loading;
    /**
     * Request code that onActivityResult matches, so results from other requests are ignored here.
     */
    private static final int PICK_IMAGE = 1001;
    /**
     * Holds the listener from the latest pickImage call; a second call replaces it, so only the
     * most recent request receives the picked path. It is not cleared after use.
     */
    private OnPickListener pickListener;
    /**
     * Null until onServiceConnected runs and null again after a disconnect; getUploadBinder and
     * changeHeadImage read it as it stands at that moment.
     */
    private UploadImageService.MyBinder uploadBinder;

    /** 从手机里选了一张图片，path是它的文件路径。 */
    public interface OnPickListener {
        void onPicked(String path);
    }

    /**
     * The same instance must be passed to both bindService and unbindService for the unbind in
     * onDestroy to match the bind in onCreate.
     */
    private final ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            uploadBinder = (UploadImageService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uploadBinder = null;
        }
    };

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views and
     * fragments directly.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("norvilix.xinsheng.xsschool.LoginExit".equals(action)) {//登录界面按返回，退出程序
                finish();
            } else if ("norvilix.xinsheng.xsschool.ShowLoading".equals(action)) {
                loading.show();
            } else if ("norvilix.xinsheng.xsschool.HideLoading".equals(action)
                    || "norvilix.xinsheng.xsschool.HideLoading2".equals(action)) {
                // Both hide actions take the same path: dismiss, then refresh the child and me
                // views.
                loading.dismiss();
                //数据已取回，刷新首页的小孩和我的页面
                if (homeFragment.homeComponentsController != null) {
                    homeFragment.homeComponentsController.Reflash();
                    homeFragment.homeMeController.Reflash();
                }
            } else if ("norvilix.xinsheng.xsschool.LoginSucess".equals(action)) {//重新登录，刷新首页
                if (homeFragment.homeComponentsController != null) {
                    homeFragment.homeComponentsController.ReflashALL();
                }
            } else if ("norvilix.xinsheng.xsschool.AddView".equals(action)) {//换了小孩，刷新首页的小孩
                if (homeFragment.homeComponentsController != null) {
                    homeFragment.homeComponentsController.Reflash();
                }
            } else if ("norvilix.xinsheng.xsschool.ChangeHeadImage".equals(action)) {//换头像
                changeHeadImage();
            } else if ("norvilix.xinsheng.xsschool.ReflashStudentUI".equals(action)) {
                loading.dismiss();
                // BaseFragment.startFragment tags each fragment with its simple class name, so a
                // StudentInfo pushed that way is found by this tag.
                Fragment student = getSupportFragmentManager().findFragmentByTag("StudentInfo");
                if (student != null) {
                    ((StudentInfo) student).ReflashUI();
                }
            } else if ("norvilix.xinsheng.xsschool.OpenSide".equals(action)) {//选当前的小孩
                chooseStudent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApplication receives the activity and bundle before the layout or fragments exist, so
        // code reached through it can use them from the start.
        MyApplication.setActivity(this);
        MyApplication.setBundle(savedInstanceState);
        setContentView(R.layout.activity_main);
        loading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create();
        homeFragment = HomeFragment.newInstance();
        // commit runs asynchronously, so the fragment's controllers may not exist yet when the
        // first broadcasts arrive; the null checks in the receiver cover that window.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, homeFragment, "HomeFragment").commit();
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.LoginExit");
        filter.addAction("norvilix.xinsheng.xsschool.ShowLoading");
        filter.addAction("norvilix.xinsheng.xsschool.HideLoading");
        filter.addAction("norvilix.xinsheng.xsschool.HideLoading2");
        filter.addAction("norvilix.xinsheng.xsschool.LoginSucess");
        filter.addAction("norvilix.xinsheng.xsschool.AddView");
        filter.addAction("norvilix.xinsheng.xsschool.ChangeHeadImage");
        filter.addAction("norvilix.xinsheng.xsschool.ReflashStudentUI");
        filter.addAction("norvilix.xinsheng.xsschool.OpenSide");
        // Registration comes after homeFragment is set, so no broadcast can reach the receiver
        // while that field is null.
        registerReceiver(receiver, filter);
        // BIND_AUTO_CREATE starts the service if needed; the binder only arrives later through
        // uploadConnection.
        bindService(new Intent(this, UploadImageService.class), uploadConnection, BIND_AUTO_CREATE);
    }

    //选一张图片，传到对象存储，再交给要换头像的界面（1是小孩，2是自己）
    private void changeHeadImage() {
        pickImage(new OnPickListener() {
            @Override
            public void onPicked(String path) {
                // Index 0 of the upload result is stored with setTmpPic and index 1 with
                // setTmpPic1, and both are passed on in that order.
                List<String> urls = uploadBinder.SingleImageUpLoad(path);
                MyApplication.setTmpPic(urls.get(0));
                MyApplication.setTmpPic1(urls.get(1));
                // Photo type 1 sends the URLs to the open StudentInfo fragment. Any other type
                // only broadcasts MyDetail, and the receiver reads the stored temp pictures.
                if (MyApplication.getPhotoType() == 1) {
                    Fragment student = getSupportFragmentManager().findFragmentByTag("StudentInfo");
                    if (student != null) {
                        ((StudentInfo) student).ReflashHandle(urls.get(0), urls.get(1));
                    }
                } else {
                    publicUse.SendBrocast("norvilix.xinsheng.xsschool.MyDetail");
                }
            }
        });
    }

    //在自己的孩子里选当前的小孩，换好后刷新首页
    private void chooseStudent() {
        // ids and names are filled in the same row order, so the picker position chosen in names
        // indexes the matching id. ids is final so the listener can read it.
        final List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        Cursor cursor = DoDataBase.execSQL_select("select student_id,student_name from students");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
            names.add(cursor.getString(1));
        }
        // The cursor is closed before the dialog opens; the picker works only on the copied lists.
        cursor.close();
        new DataPickerDialog.Builder(this).setData(names).setSelection(0).setTitle("取消")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String name, int position) {
                        // The chosen id is saved as the studentid system parameter first, so
                        // ReflashStudentService can read it when it starts.
                        publicUse.SetSystemParam("studentid", ids.get(position), "小孩信息");
                        startService(new Intent(MainActivity.this, ReflashStudentService.class));
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create().show();
    }

    //上传服务，绑定后可用
    public UploadImageService.MyBinder getUploadBinder() {
        return uploadBinder;
    }

    //请系统选一张图片
    public void pickImage(OnPickListener listener) {
        // Stored before launching, so onActivityResult can call it when the picker returns.
        pickListener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, empty data, another request code or no stored listener all end here without
        // calling the listener.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null && pickListener != null) {
            Uri uri = data.getData();
            // For a file Uri this path is already the file on disk and is used directly.
            String path = uri.getPath();
            if (!"file".equals(uri.getScheme())) {
                //content://的图片先复制到缓存里
                try {
                    // Any other scheme, such as content, is copied into the cache dir under a
                    // millisecond timestamp name with a .jpg extension whatever the source type.
                    // The copy gives the listener a plain file path.
                    File copy = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                    InputStream in = getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(copy);
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    in.close();
                    out.close();
                    path = copy.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed copy the listener is not called, so the caller receives no path.
                    return;
                }
            }
            pickListener.onPicked(path);
        }
    }

    @Override
    protected void onDestroy() {
        // Reverses onCreate's registration and binding before the superclass teardown.
        unregisterReceiver(receiver);
        unbindService(uploadConnection);
        super.onDestroy();
    }
}
