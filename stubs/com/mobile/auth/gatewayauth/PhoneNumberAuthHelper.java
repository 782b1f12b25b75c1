// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth, not served by any
// registry). The environment is available when the device has a line-1 phone number. The auth page
// is a full-screen dialog with the masked number, the login button and the app's own views; it
// reports "600001" when shown and, on the button, "600000" with a token that carries the number
// (what the carrier's gateway would tell the app's server, whose /mobile reads it back).
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.model.InitResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private Context context;
    private TokenResultListener listener;
    private final Map<String, AuthRegisterViewConfig> views = new LinkedHashMap<String, AuthRegisterViewConfig>();
    private AuthUIConfig uiConfig = new AuthUIConfig();
    private Dialog page;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    /**
     * The secret is ignored here, whereas the SDK needs it to identify the app before it makes any
     * carrier request.
     */
    public void setAuthSDKInfo(String secret) {
    }

    /**
     * Ignored in this stub, whereas the SDK uses this flag to turn its own logging on or off.
     */
    public void setDebugMode(boolean debug) {
    }

    private String number() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean checkEnvAvailable() {
        String number = number();
        return number != null && !number.isEmpty();
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        views.put(name, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void preLogin(int timeout, PreLoginResultListener listener) {
        accelerateLoginPage(timeout, listener);
    }

    /**
     * Answers at once on the caller's thread, with a fixed "CMCC", judged only from the local
     * line-1 number; the SDK asks the carrier gateway and calls back later.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (checkEnvAvailable()) {
            listener.onTokenSuccess("CMCC");
        } else {
            listener.onTokenFailed("CMCC", "600008");
        }
    }

    public void getLoginToken(final Context activity, int timeout) {
        final String number = number();
        if (number == null || number.isEmpty()) {
            listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}");
            return;
        }
        page = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(uiConfig.navColor);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        float dp = activity.getResources().getDisplayMetrics().density;
        column.setPadding(0, (int) (60 * dp), 0, 0);
        ImageView logo = new ImageView(activity);
        int logoId = resource(activity, uiConfig.logoImgPath);
        if (logoId != 0) logo.setImageResource(logoId);
        column.addView(logo, new LinearLayout.LayoutParams((int) (80 * dp), (int) (80 * dp)));
        TextView masked = new TextView(activity);
        masked.setText(number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number);
        masked.setTextColor(uiConfig.numberColor);
        masked.setTextSize(24);
        masked.setPadding(0, (int) (16 * dp), 0, (int) (16 * dp));
        column.addView(masked);
        Button login = new Button(activity);
        login.setText(uiConfig.logBtnText);
        login.setTextColor(uiConfig.logBtnTextColor);
        int backgroundId = resource(activity, uiConfig.logBtnBackgroundPath);
        if (backgroundId != 0) login.setBackgroundResource(backgroundId);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = Base64.encodeToString(number.getBytes(), Base64.NO_WRAP);
                listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"" + token + "\"}");
            }
        });
        column.addView(login, new LinearLayout.LayoutParams((int) (280 * dp), (int) (48 * dp)));
        root.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (final AuthRegisterViewConfig config : views.values()) {
            if (config.view == null) continue;
            if (config.view.getParent() != null) ((ViewGroup) config.view.getParent()).removeView(config.view);
            config.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.customInterface != null) config.customInterface.onClick(activity);
                }
            });
            root.addView(config.view);
        }
        page.setContentView(root);
        page.show();
        listener.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"唤起授权页成功\"}");
    }

    // "@mipmap/name" or "@drawable/name" as a resource of the app.
    private static int resource(Context activity, String path) {
        if (path == null || !path.startsWith("@") || !path.contains("/")) return 0;
        return activity.getResources().getIdentifier(path.substring(path.indexOf('/') + 1), path.substring(1, path.indexOf('/')), activity.getPackageName());
    }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
    }

    public void quitAuthActivity() {
        quitLoginPage();
    }

    /**
     * Does nothing here, since this page shows no loading indicator; in the SDK it hides the
     * indicator shown after the login button is tapped.
     */
    public void hideLoginLoading() {
    }
}
