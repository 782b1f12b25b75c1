package norvilix.xinsheng.xsschool;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.image.UploadImageService;
import server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a phone's launcher would do it, in Robolectric (its host): the Application
 * from the manifest, then the LAUNCHER activity, then each activity and service that the app starts.
 * For each screen it prints the texts shown and writes target/screens/NN-Name.png.
 * The school server's replacement runs on loopback first, and the app's server setting points at it.
 * Steps, in -Dsteps, separated by ';': tap:TEXT, click:ID, type:ID=TEXT (type:=TEXT: the showing
 * dialog's field), choose:TEXT (turns the showing wheel), sms:ID (types the code that the SMS
 * gateway sent to the phone in username_edit), back, scroll (a finger scrolls the list on screen
 * down by about a screen), pick:FILE, notify:TYPE_ID,DETAIL_ID (a tapped push), wait:SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    /**
     * The open activities, oldest first. The last one is top().
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The last request answered for each activity, so each request is granted only once.
     */
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new HashMap<>();
    /**
     * Numbers the pictures 01, 02 and so on. Past 99 the names stop sorting in order.
     */
    private int shot = 0;

    private SchoolServer server;

    @Test
    public void start() throws Exception {
        System.out.println("== Application " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
        server = new SchoolServer(new File("stubs/server/seed.json"));
        // Port 0 lets the system pick a free port. The returned url carries it.
        String url = server.start(0);
        // This is set before the launcher opens, so the app's first request already goes to
        // loopback.
        publicUse.SetSystemParam("server_url", url, "系统参数");
        publicUse.SetSystemParam("oss_endpoint", server.objectStoreUrl(), "系统参数");
        System.out.println("== school server on " + url);
        // The system binds the app's upload service when the app asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadImageService.class),
                Robolectric.buildService(UploadImageService.class).create().get().onBind(null));
        // -Dline1=NUMBER gives the device a line-1 phone number (what one-tap sign-in reads).
        if (System.getProperty("line1") != null) {
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setLine1Number(System.getProperty("line1"));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest declares no LAUNCHER activity, info is null and the run fails here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        open(launch);
        settle();
        String steps = System.getProperty("steps", "");
        // An empty -Dsteps splits into one blank item, which is skipped. Each step is followed by
        // settle, so each step gives one picture.
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("== step " + step);
            run(step.trim());
            settle();
        }
    }

    private void run(String step) throws Exception {
        // arg is everything after the first ':', so a text may itself hold colons. "back" and
        // "scroll" take none.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            View v = find(root(), arg);
            if (v == null) throw new AssertionError("no view shows " + arg);
            TestServer.click(v);
        } else if (step.startsWith("click:")) {
            // The first view with this id that a finger can reach, so a same-id view under a
            // pushed screen is passed over.
            View v = reached(root(), top().getResources().getIdentifier(arg, "id", top().getPackageName()));
            if (v == null) throw new AssertionError("no view on screen has the id " + arg);
            TestServer.click(v);
        } else if (step.startsWith("type:")) {
            // A type step needs '='. The text is everything after the first '=', so it may hold
            // more of them.
            String id = arg.substring(0, arg.indexOf('='));
            View v = id.isEmpty() ? TestServer.editText(root())
                    : root().findViewById(top().getResources().getIdentifier(id, "id", top().getPackageName()));
            ((TextView) v).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("choose:")) {
            NumberPicker wheel = wheel(root());
            // The wheel's values are addressed from getMinValue, so list index i is value min + i.
            int i = wheel == null ? -1 : Arrays.asList(wheel.getDisplayedValues()).indexOf(arg);
            if (i < 0) throw new AssertionError("no wheel shows " + arg);
            wheel.setValue(wheel.getMinValue() + i);
        } else if (step.startsWith("sms:")) {
            // The number is read from username_edit on the current screen, and the server is asked
            // for the code it holds for that number.
            String phone = ((TextView) root().findViewById(top().getResources().getIdentifier("username_edit", "id", top().getPackageName()))).getText().toString();
            ((TextView) root().findViewById(top().getResources().getIdentifier(arg, "id", top().getPackageName()))).setText(server.codeFor(phone));
        } else if (step.equals("back")) {
            // Back closes a showing dialog first, as the system does. Only with none showing do
            // key down and up both reach the top activity.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) d.dismiss();
            else {
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.equals("scroll")) {
            // A finger drags from the list's bottom to its top, holds, and lifts.
            List<View> drawn = new ArrayList<>();
            drawn(root(), drawn);
            View list = null;
            // The last scrollable view in drawing order wins, which is the one drawn on top.
            for (View v : drawn) if (v.canScrollVertically(1) && v.getGlobalVisibleRect(new Rect())) list = v;
            if (list == null) throw new AssertionError("no list on screen scrolls down");
            Rect r = new Rect();
            list.getGlobalVisibleRect(r);
            long down = SystemClock.uptimeMillis();
            touch(down, down, MotionEvent.ACTION_DOWN, r.centerX(), r.bottom - 1);
            // Ten moves, 20 ms apart. For a list 1002 px tall each move rises 100 px, ending at
            // top + 1.
            for (int i = 1; i <= 10; i++) touch(down, down + i * 20, MotionEvent.ACTION_MOVE, r.centerX(), r.bottom - 1 - (r.height() - 2) * i / 10);
            // The finger holds still at the top until 500 ms before lifting, so the lift carries
            // little speed and the list scrolls by the drag alone.
            touch(down, down + 500, MotionEvent.ACTION_MOVE, r.centerX(), r.top + 1);
            touch(down, down + 500, MotionEvent.ACTION_UP, r.centerX(), r.top + 1);
        } else if (step.startsWith("pick:")) {
            ShadowActivity sa = shadowOf(top());
            // Answers, with RESULT_OK, the newest start-for-result of the top screen, and consumes
            // it. The file path is relative to the working directory.
            ShadowActivity.IntentForResult pending = sa.getNextStartedActivityForResult();
            if (pending == null) throw new AssertionError("no picker is pending");
            sa.receiveResult(pending.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg))));
        } else if (step.startsWith("notify:")) {
            // The push service's part: a tapped notification opens the app's popup activity.
            String[] ids = arg.split(",");
            // A notify step needs both ids. Without a comma, ids[1] throws.
            open(new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title", "通知").putExtra("summary", "点击查看").putExtra("type_id", ids[0]).putExtra("detail_id", ids[1]));
        } else if (step.startsWith("wait:")) {
            // Each idle is about 100 ms of real time and 100 ms of looper time, so wait:3 runs 30
            // idles.
            for (int i = 0; i < Integer.parseInt(arg) * 10; i++) idle();
        } else {
            throw new AssertionError("unknown step " + step);
        }
    }

    private void open(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        Class<?> cls;
        try {
            // An intent without a component is only printed.
            cls = c == null ? null : Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            // The run goes on without this screen.
            System.out.println("== started " + c.getClassName() + ", which the build does not hold yet");
            return;
        }
        if (cls == null) {
            System.out.println("== started " + intent);
        } else if (Service.class.isAssignableFrom(cls)) {
            System.out.println("== service " + cls.getName());
            // Each start builds a new service instance and delivers one command with start id 1.
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
        } else {
            System.out.println("== activity " + cls.getName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // The system clears the task: the screens below are destroyed, and the receivers they registered go with them.
                for (ActivityController<? extends Activity> s : screens) {
                    // Receivers are matched by the destroyed activity's base context, since that
                    // is the context they were registered on.
                    s.pause().stop().destroy();
                    for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                        if (w.getContext() == s.get().getBaseContext()) RuntimeEnvironment.getApplication().unregisterReceiver(w.getBroadcastReceiver());
                    }
                }
                screens.clear();
            }
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
            screens.add(ac);
            // postCreate gets no saved state, as on a first start.
            ac.create().start().postCreate(null).resume();
            // What the screen started as it came up opens before the work it posted runs, as the system would start it.
            startNext();
            // A screen that something opened during startNext may have destroyed this one (a task
            // clear). Such a screen is not made visible.
            if (!ac.get().isDestroyed()) ac.visible().topActivityResumed(true);
        }
    }

    private void idle() throws Exception {
        startNext();
        // The real sleep lets the app's background threads run. idleFor then moves the looper
        // clock on by 100 ms.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The system's permission dialog: the user allows what a screen asks for.
        for (ActivityController<? extends Activity> s : screens) {
            ShadowActivity.PermissionsRequest asked = shadowOf(s.get()).getLastRequestedPermission();
            if (asked != null && !asked.equals(answered.get(s.get()))) {
                answered.put(s.get(), asked);
                app.grantPermissions(asked.requestedPermissions);
                // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission
                // reads as allowed.
                int[] results = new int[asked.requestedPermissions.length];
                System.out.println("== permissions allowed " + String.join(",", asked.requestedPermissions));
                s.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
        }
        // Permission results can start more screens, so they are opened before finished screens
        // are removed.
        startNext();
        // Walks from the top down, so removing an entry keeps the lower indices valid.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.get(i).pause().stop().destroy();
                screens.remove(i);
            }
        }
    }

    // Opens what the app started: its activities, then its services, each in the order it started them
    // (the app starts a screen before the service that fills it). Robolectric hands back the newest
    // activity first and the oldest service first.
    private void startNext() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Repeats until nothing new is started, because opening one screen can start others.
        for (List<Intent> started = new ArrayList<>(); ; started.clear()) {
            // Inserting at 0 turns Robolectric's newest-first order into oldest-first.
            for (Intent next; (next = app.getNextStartedActivity()) != null; ) started.add(0, next);
            for (Intent next; (next = app.getNextStartedService()) != null; ) started.add(next);
            if (started.isEmpty()) return;
            for (Intent next : started) open(next);
        }
    }

    // Waits for the app's threads and the main looper, then shows the top screen.
    private void settle() throws Exception {
        // About 3 s of real time and 3 s of looper time.
        for (int i = 0; i < 30; i++) idle();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("== toast " + toast);
        // Only the latest toast is printed. The reset keeps it from showing up again at the next
        // settle.
        ShadowToast.reset();
        if (screens.isEmpty()) {
            System.out.println("== no screen is open");
            return;
        }
        View root = root();
        System.out.println("== screen " + top().getClass().getSimpleName());
        print(root);
        // 1080 x 1920 px is 360 x 640 dp at xxhdpi (3x), as in @Config.
        int w = 1080, h = 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        View decor = top().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        decor.draw(canvas);
        // root differs from the decor view only while a dialog is showing.
        if (root != decor) {
            // A dialog over the screen: full size if its window asks for it, else centred.
            canvas.drawColor(0x66000000);
            android.view.WindowManager.LayoutParams lp = ShadowDialog.getLatestDialog().getWindow().getAttributes();
            boolean full = lp.width == ViewGroup.LayoutParams.MATCH_PARENT && lp.height == ViewGroup.LayoutParams.MATCH_PARENT;
            // A dialog that is not full size gets 90% of the width (972 px) and at most the
            // screen's height.
            root.measure(View.MeasureSpec.makeMeasureSpec(full ? w : w * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            // Centres the dialog. A 972 px wide dialog is moved (1080 - 972) / 2 = 54 px right.
            canvas.translate((w - root.getMeasuredWidth()) / 2f, (h - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, top().getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== picture " + png);
    }

    // A finger's touch on the showing window.
    private void touch(long down, long at, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        root().dispatchTouchEvent(e);
        e.recycle();
    }

    private Activity top() {
        // Throws when no screen is open. settle checks this before calling it.
        return screens.get(screens.size() - 1).get();
    }

    // The showing dialog's view, else the top activity's.
    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    // The view that shows this text and takes a tap (itself, a parent, or a list's row); else the first that shows it.
    // Views on screen come first.
    private static View find(View v, String text) {
        List<View> all = new ArrayList<>();
        collect(v, text, all);
        List<View> shown = new ArrayList<>();
        // Views on screen are tried first, then all views, on screen or not.
        for (View f : all) if (f.getGlobalVisibleRect(new Rect())) shown.add(f);
        for (List<View> found : Arrays.asList(shown, all)) {
            for (View f : found) {
                for (View up = f; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                    // The text view itself is returned even when the clickable view is one of its
                    // parents.
                    if (up.isClickable() || up.getParent() instanceof AdapterView) return f;
                }
            }
            // When none of them takes a tap, the first one that shows the text is used.
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    // The first view on screen with this id whose middle a finger reaches: no clickable view drawn
    // after it (a screen pushed over it) covers that point.
    private static View reached(View root, int id) {
        List<View> drawn = new ArrayList<>();
        drawn(root, drawn);
        for (int i = 0; i < drawn.size(); i++) {
            Rect r = new Rect();
            if (drawn.get(i).getId() != id || !drawn.get(i).getGlobalVisibleRect(r)) continue;
            boolean covered = false;
            // Views later in drawing order are drawn over this one.
            for (View later : drawn.subList(i + 1, drawn.size())) {
                Rect over = new Rect();
                boolean inside = false;
                // The view's own descendants do not count as covering it.
                for (View up = later; up != null && !inside; up = up.getParent() instanceof View ? (View) up.getParent() : null) inside = up == drawn.get(i);
                covered |= !inside && later.isClickable() && later.getGlobalVisibleRect(over) && over.contains(r.centerX(), r.centerY());
            }
            if (!covered) return drawn.get(i);
        }
        return null;
    }

    // The shown views, in drawing order.
    private static void drawn(View v, List<View> all) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (v.getVisibility() != View.VISIBLE) return;
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawn(((ViewGroup) v).getChildAt(i), all);
        }
    }

    // The first wheel under this view.
    private static NumberPicker wheel(View v) {
        // Depth first, in child order.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker w = wheel(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static void collect(View v, String text, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Texts are compared after trimming, so spaces around a label do not matter. Otherwise the
        // step text must match exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, all);
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Only fields get an [id] prefix. That is the id a type: step needs.
            String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
            System.out.println("   " + (v instanceof EditText ? id : "") + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
