/*
 * Static helpers shared across the app, grouped in a one-value enum. Most state lives in the local
 * SystemParam table, which is read by GetSystemParam and written by SetSystemParam. It holds the
 * server URL override, the tokens and the timestamps that isValid checks against fixed lifetimes.
 * GetToken uses these checks and calls ReflashToken when the token has expired but the refresh
 * token has not. There are also helpers for broadcasts, device id and user agent, dates, APK
 * download and bitmaps.
 */
package norvilix.xinsheng.xsschool.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.http.HttpSend;

/**
 * 全局公用方法：系统参数、服务器地址、令牌、广播、日期和图片处理。
 */
public enum publicUse {
    INSTANCE;

    //正式服务器地址；系统参数server_url存在时用它
    private static final String SERVER_URL = "https://gate.school-app.example";
    //令牌有效期2小时，刷新令牌有效期30天
    private static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
    /**
     * 30 * 24 * 60 * 60 = 2,592,000 stays in int range; multiplying by 1000L makes the product a
     * long, 2,592,000,000 ms. The token life is 7,200,000 ms.
     */
    private static final long REF_TOKEN_LIFE = 30 * 24 * 60 * 60 * 1000L;
    //动态菜单刷新间隔5分钟
    private static final long LIVE_MENU_LIFE = 5 * 60 * 1000L;

    public static String platform = "android";

    public static String GetURL() {
        String url = GetSystemParam("server_url");
        // A missing or empty server_url parameter falls back to the built-in address.
        return url.equals("") ? SERVER_URL : url;
    }

    //读系统参数，没有时返回空串
    public static String GetSystemParam(String param) {
        // The name is bound as an argument, and the cursor is closed in finally even on the early
        // return.
        Cursor cursor = DoDataBase.execSQL_select("select val from SystemParam where param=?", new String[]{param});
        try {
            // A stored null value is treated like a missing row and gives the empty string.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the row if the parameter exists, otherwise inserts it, and stamps updatedate with
     * the local time in the same format isValid parses.
     */
    public static void SetSystemParam(String param, String val, String type) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Cursor cursor = DoDataBase.execSQL_select("select 1 from SystemParam where param=?", new String[]{param});
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        if (exist) {
            DoDataBase.execSQL_update("update SystemParam set val=?,type=?,updatedate=? where param=?", new Object[]{val, type, now, param});
        } else {
            DoDataBase.execSQL_update("insert into SystemParam(param,val,type,updatedate) values(?,?,?,?)", new Object[]{param, val, type, now});
        }
    }

    public static void SendBrocast(String action) {
        // The application context sends it, so it works without an activity; MainActivity's
        // receiver handles several of these actions.
        MyApplication.getContext().sendBroadcast(new Intent(action));
    }

    //记录令牌取得时间
    public static void SettokenModel() {
        SetSystemParam("token取得时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "系统参数");
    }

    //记录刷新令牌取得时间
    public static void SettokenModel2() {
        SetSystemParam("ref_token取得时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "系统参数");
    }

    //true令牌没有失效，false已经失效
    public static boolean GettokenModel() {
        return isValid("token取得时间", TOKEN_LIFE);
    }

    //true刷新令牌没有失效，false已经失效
    public static boolean GettokenModel2() {
        return isValid("ref_token取得时间", REF_TOKEN_LIFE);
    }

    /**
     * Example with TOKEN_LIFE: a stamp one hour old gives 3,600,000 < 7,200,000, so true. A
     * missing or unparsable stamp gives false. The stamp has no time zone and is read in the
     * default one.
     */
    private static boolean isValid(String param, long life) {
        String time = GetSystemParam(param);
        if (time.equals("")) {
            return false;
        }
        try {
            return new Date().getTime() - stringToDate(time, "yyyy-MM-dd HH:mm:ss").getTime() < life;
        } catch (ParseException e) {
            return false;
        }
    }

    //用刷新令牌换新令牌；失败返回"异常"，超时返回"5001"
    public static String ReflashToken() {
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("ref_token", GetSystemParam("ref_token"));
        String res = HttpSend.getError(HttpSend.execApi(GetURL() + "/api/v1/refreshToken", kv, ""));
        // The processed response is compared with the failure string; on a match the error code
        // and message are saved as system parameters before returning.
        if (res.equals("异常")) {
            SetSystemParam("ref_token_code", HttpSend.GetErrorCode(), "刷新令牌代码");
            SetSystemParam("ref_token_msg", HttpSend.GetErrorMsg(), "刷新令牌消息");
            // Code 5001 is returned as is, so callers can tell it apart from other failures.
            return HttpSend.GetErrorCode().equals("5001") ? "5001" : "异常";
        }
        try {
            // Expects a data object with token and ref_token. The token is saved before ref_token
            // is read, so a response without ref_token keeps the new token but stores no new
            // refresh token or timestamps.
            JSONObject data = new JSONObject(res).getJSONObject("data");
            String token = data.getString("token");
            SetSystemParam("token", token, "令牌");
            SetSystemParam("ref_token", data.getString("ref_token"), "刷新令牌");
            // Both timestamps restart only after both values are saved.
            SettokenModel();
            SettokenModel2();
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            return "异常";
        }
    }

    //未登录返回空串；令牌失效时先刷新
    public static String GetToken() {
        // No stored token means not logged in; no refresh is tried.
        if (GetSystemParam("token").equals("")) {
            return "";
        }
        // Refreshes only when the token has expired and the refresh token is still valid. The
        // return value is ignored and the table is read again, so after a failed refresh the old
        // token comes back.
        if (!GettokenModel() && GettokenModel2()) {
            ReflashToken();
        }
        return GetSystemParam("token");
    }

    public static String GetImeid() {
        Context context = MyApplication.getContext();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw or return nothing; either way the ANDROID_ID setting is used,
            // and an empty string if that is null too.
            id = tm.getDeviceId();
        } catch (Exception e) {
            //Android 10以后不能取IMEI
        }
        if (id == null || id.equals("")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String GetUserAgent() {
        // A null package info gives an empty version in the string.
        String version = MyApplication.info == null ? "" : MyApplication.info.versionName;
        return "xsschool/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String isnull(String s) {
        return s == null ? "" : s;
    }

    public static String isnull(JSONObject object, String key) {
        // Missing keys give the empty string instead of an exception.
        return object.has(key) ? object.optString(key) : "";
    }

    public static Date stringToDate(String s, String fmt) throws ParseException {
        return new SimpleDateFormat(fmt).parse(s);
    }

    public static String GetNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Same pattern as GetNowDate, so both return today's date.
     */
    public static String GetCurDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    //下周一
    public static String getNextMonday() {
        return monday(7);
    }

    //上周一
    public static String getPreviousMonday() {
        return monday(-7);
    }

    /**
     * Moves to the Monday of the current week, with weeks starting on Monday, then adds the
     * offset. From a Wednesday it goes back two days, and +7 gives the following Monday.
     */
    private static String monday(int days) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    //true动态菜单刚刷新过，不用再取
    public static boolean GetLiveMemuTime() {
        // True while the last menu refresh is under 5 minutes (300,000 ms) old.
        return isValid("菜单刷新时间", LIVE_MENU_LIFE);
    }

    public static void SetLiveMemuTime() {
        SetSystemParam("菜单刷新时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "系统参数");
    }

    //下载安装包并打开安装界面
    public static void downLoadAPK(Context context, String apkUrl) {
        try {
            // Downloads synchronously into the app's external files dir. It overwrites update.apk
            // each time and then opens it with a file Uri as a package archive. Any failure is
            // only printed, and no install screen opens.
            File file = new File(context.getExternalFilesDir(null), "update.apk");
            InputStream in = new URL(apkUrl).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
            out.close();
            in.close();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //全屏看一张图，点一下关闭
    public static void OpenSinglePic(String url, View root) {
        // root only supplies the context; the image fills the fullscreen dialog, and a tap closes
        // it.
        final Dialog dialog = new Dialog(root.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(root.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Glide.with(root.getContext()).load(url).into(image);
        dialog.show();
    }

    //压缩图片：长边不超过1280，按质量存成JPEG
    public static void CompressImage(String src, String dst, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // Example: a 4000x3000 image gives 4000 > 1280, so 2; 2000 > 1280, so 4; 1000 fits, so
        // sampling is 4 and the result is about 1000x750.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // If the source cannot be decoded, nothing is written to dst.
        if (bitmap == null) return;
        try {
            FileOutputStream out = new FileOutputStream(dst);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The decoded bitmap is recycled after compressing, so callers never see it.
        bitmap.recycle();
    }

    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (bitmap == null) return null;
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the width x height thumbnail is
        // cut from it.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    //播放图标缩成64x64
    public static Bitmap getbitmap(Bitmap bitmap) {
        // Always 64x64 with filtering, whatever the source aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, 64, 64, true);
    }

    //把水印图画在原图中间，标题写在下方
    public static Bitmap createWatermark(Bitmap src, Bitmap mark, String title) {
        if (src == null) return null;
        // Draws into a new bitmap of the same size, so src is not changed.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (mark != null) {
            // Centred: a 100x100 mark on an 800x600 source is drawn at (350, 250).
            canvas.drawBitmap(mark, (src.getWidth() - mark.getWidth()) / 2f, (src.getHeight() - mark.getHeight()) / 2f, null);
        }
        if (title != null && !title.equals("")) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text size is a tenth of the height, 60 px for a 600 px image, with its baseline 4 px
            // above the bottom and 4 px from the left.
            paint.setTextSize(src.getHeight() / 10f);
            canvas.drawText(title, 4, src.getHeight() - 4, paint);
        }
        return result;
    }

    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The passed drawable keeps the new bounds after the call.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
    }
}
