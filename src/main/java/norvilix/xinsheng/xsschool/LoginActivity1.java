/*
 * Runs a one-tap phone-number login page through PhoneNumberAuthHelper and falls back to
 * LoginActivity when that path is not available. onCreate asks for permissions. Once they are
 * granted, either at once or through onRequestPermissionsResult, initAliReadPhoneNum builds the
 * token listener, adds custom links to the SDK page, records in the "is4g" system parameter
 * whether the SDK environment is usable, and preloads the page before asking for a token. When a
 * token arrives, a worker thread posts it with the IMEI to the server's /mobile endpoint. The UI
 * thread then stores the returned tokens, starts MainActivity and GetDataService, and finishes.
 * The res and username fields carry the reply between those two threads.
 */
package norvilix.xinsheng.xsschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetDataService;
import norvilix.xinsheng.xsschool.family.InvitationNotice2;
import norvilix.xinsheng.xsschool.http.HttpSend;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity1 extends Activity {

	/**
	 * Created in initAliReadPhoneNum; the token callbacks and custom-view clicks use it to hide
	 * the loading state or close the SDK page.
	 */
	private PhoneNumberAuthHelper mAlicomAuthHelper = null;
	private TokenResultListener mTokenListener = null;
	/**
	 * Result of checkEnvAvailable. When it is false and "is4g" is still unset, the activity
	 * records "false" and redirects through closeActivity.
	 */
	private boolean mAutCheckResult = false;

	private TextView mDynamicView = null;
	private TextView mDynamicView2 = null;
	private TextView mDynamicView3 = null;
	private ImageView mDynamicView4 = null;
	private String username = "";
	private String password = "";
	/**
	 * Raw HTTP reply. The worker thread writes it before posting the UI runnable that reads it, so
	 * the read always sees the finished value.
	 */
	private String res = "";
	/**
	 * Theme passed to QMUIDialog.create for the registration notice dialog.
	 */
	private int mCurrentDialogStyle = R.style.QMUI_Dialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and broadcasts LoginExit so receivers elsewhere can react.
		// Returning true consumes the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.LoginExit");
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		setContentView(R.layout.login3);
		// Clears "is4g" so the environment check in initAliReadPhoneNum and the delayed check in
		// closeActivity both treat it as unset and store a fresh result.
		publicUse.INSTANCE.SetSystemParam("is4g", "", "是否4G");


		String[] perArray = new String[]{
				"android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.REQUEST_INSTALL_PACKAGES",
				"android.permission.RECORD_AUDIO",
				"android.permission.CALL_PHONE"};
		// If every permission is already held, the callback runs synchronously and starts the SDK.
		// Otherwise the system dialog appears and its answer arrives in
		// onRequestPermissionsResult, which calls initAliReadPhoneNum itself.
		requestPermission(perArray, new PermissionCallback() {

			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void onPermissionGranted(boolean allowRequest) {
				initAliReadPhoneNum();
			}

			@Override
			public void onPermissionDenied(boolean disabledPermission) {
				// requestPermission calls this only on devices below API 23, where runtime
				// requests are not made.
				Toast.makeText(LoginActivity1.this, "请允许相关权限", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * Builds the two text links that are registered as custom views on the SDK page. Both are
	 * centred and placed at fixed offsets from the top of that page.
	 */
	private void initDynamicView() {
		mDynamicView = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 多属性状况
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// The left margin is 50 raw pixels and the top margin is converted from dp. For example,
		// 340 dp at density 3.0 becomes 1020 px, so the 380 dp link below sits 120 px lower.
		lp.setMargins(50, dp2px(this, 340), 0, 0);
		mDynamicView.setText("号码不对？其他号码登录");
		mDynamicView.setTextColor(Color.parseColor("#F5A623"));
		mDynamicView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		mDynamicView.setLayoutParams(lp);

		mDynamicView2 = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 多属性状况
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp2.setMargins(50, dp2px(this, 380), 0, 0);
		mDynamicView2.setText("新用户注册");
		mDynamicView2.setTextColor(Color.parseColor("#40BA6D"));
		mDynamicView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		mDynamicView2.setLayoutParams(lp2);
	}
	
  /**
     * dp转px
     *
     * @param context
     * @param dpVal
     * @return
     */
    public static int dp2px(Context context, float dpVal) {
		try {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the cast rounds to the nearest pixel: 3.3 dp at density 1.5 is
			// 4.95, which becomes 5 instead of being truncated to 4.
			return (int) (dpVal * scale + 0.5f);
		} catch (Exception e) {
			// If the display metrics cannot be read, the dp value is used unscaled.
			return (int) dpVal;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void initAliReadPhoneNum() {


		mTokenListener= new TokenResultListener() {

			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public void onTokenSuccess(final String ret) {
				// Drops the reference to the first custom link once a token has arrived.
				mDynamicView = null;
				System.out.println("阿里传入参数1：imei:"+ publicUse.INSTANCE.GetImeid());
				// The login request runs on a worker thread, and its reply is handled on the UI thread.
				new Thread(new Runnable() {

					@RequiresApi(api = Build.VERSION_CODES.O)
					@Override
					public void run() {


						// The raw string is tested before parsing. A match ends the thread with no
						// server call and no UI change.
						if (ret.contains("600001"))
							return;
						TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
						String token = "";
						// If parsing yields null, token stays "" and the request is still sent
						// with an empty token.
						if (tokenRet !=null) {
							token = tokenRet.getToken();
							if(tokenRet.getCode().equals("6000"))
								return;
						}

						Map<String,String> par = new HashMap<>();
						par.put("token", token);
						par.put("imei", publicUse.INSTANCE.GetImeid());
						// Endpoint is the configured base URL plus "/mobile". The SDK token and
						// device IMEI are sent as form parameters.
						String sendurl = publicUse.INSTANCE.GetURL()+"/mobile";
						// Blocking HTTP call made on this worker thread; res holds the raw body,
						// or "异常" on failure as checked below.
						res = HttpSend.execApi(sendurl,par,"");
						LoginActivity1.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									System.out.println("阿里登陆成功1");
									String error = HttpSend.getErrorMsg(res);
									// Failure is either the "异常" marker body or an error code
									// other than "0" from HttpSend. Hiding the SDK loading state
									// lets the user press the login button again.
									if (res.equals("异常")|| !HttpSend.GetErrorCode().equals("0"))
									{

										Toast.makeText(LoginActivity1.this,error, Toast.LENGTH_SHORT).show();
										mAlicomAuthHelper.hideLoginLoading();
										return;
									}
									JSONTokener jsonparser = new JSONTokener(res);
									// 此时还未读取整个json文本，jsonparser "(" { 这样是第一个字符 (status)
									// nextValue 之后就会读取到下一个有效字符，也就是 { 或者 [
									JSONObject response = (JSONObject) jsonparser.nextValue(); // 获取到含有多个object 的JsonObject。

									// Expects a "data" object with token, ref_token, push_account
									// and cell_phone. Any missing key throws JSONException, which
									// the catch below reports with a toast.
									JSONObject data = response.getJSONObject("data");
									String token2 = data.getString("token");
									String ref_token = data.getString("ref_token");
									String push_account = data.getString("push_account");
									username = data.getString("cell_phone");

									// If the server returns an empty token, nothing further
									// happens and the SDK page stays open.
									if (!token2.equals("")) {
										MyApplication.setToken(token2);
										// MyApplication keeps the token in memory, while
										// SetSystemParam persists it together with the refresh
										// token, push account and phone number for later sessions.
										publicUse.INSTANCE.SetSystemParam("ref_token", ref_token, "刷新令牌");
										publicUse.INSTANCE.SetSystemParam("token", token2, "令牌");
										publicUse.INSTANCE.SetSystemParam("push_account", push_account, "推送账号");
										publicUse.INSTANCE.SetSystemParam("username", username, "电话号码");
										MANServiceProvider.getService().getMANAnalytics().userRegister(push_account);
										Intent intent = new Intent(LoginActivity1.this, MainActivity.class);
										startActivity(intent);
										publicUse.INSTANCE.SettokenModel();
										publicUse.INSTANCE.SettokenModel2();
										// The SDK page is closed only after MainActivity has been
										// started, so the user never sees this activity's own
										// layout in between.
										mAlicomAuthHelper.quitLoginPage();
										Toast.makeText(LoginActivity1.this, "登录成功", Toast.LENGTH_LONG).show();
										Intent serviceIntent = new Intent(LoginActivity1.this, GetDataService.class);
										startService(serviceIntent);
										publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.LoginSucess");
										// Clears the flag before finishing; the LoginSucess
										// broadcast above lets other components react to the new
										// session.
										MyApplication.is_loginActicityShow = false;
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(LoginActivity1.this, "登录异常，请稍后再试", Toast.LENGTH_SHORT).show();
								}
							}
						});

					}
				}).start();

			}

			@Override
			public void onTokenFailed(String ret) {

				LoginActivity1.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		};
		// Every result of getLoginToken is delivered to mTokenListener.
		mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);

		mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");

		mAutCheckResult = mAlicomAuthHelper.checkEnvAvailable();

		// setView below receives whatever mDynamicView and mDynamicView2 hold at that moment, so
		// the views must be built first.
		initDynamicView();
		// "Other number" link: closes the SDK page, opens LoginActivity in a new task and finishes
		// this activity.
		mAlicomAuthHelper.addAuthRegistViewConfig("my_tv", new AuthRegisterViewConfig.Builder()
				.setView(mDynamicView)
				.setRootViewId(0)
				.setCustomInterface(new CustomInterface() {

					@Override
					public void onClick(Context context) {
						mAlicomAuthHelper.quitLoginPage();
						Intent intent = new Intent(LoginActivity1.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Flag
						startActivity(intent);

						finish();
					}

				}).build());
		mAlicomAuthHelper.addAuthRegistViewConfig("my_tv2", new AuthRegisterViewConfig.Builder()
				.setView(mDynamicView2)
				.setRootViewId(0)
				.setCustomInterface(new CustomInterface() {

					@Override
					public void onClick(Context context) {
						mAlicomAuthHelper.quitLoginPage();
						// "New user" link: shows the invitation-notice layout inside a QMUI
						// dialog. Its two blank-label actions only dismiss it.
						View customView = LayoutInflater.from(LoginActivity1.this).inflate(R.layout.invitationnotice, null);
						Button closeButton = customView.findViewById(R.id.close_button);
						ImageView imageView = customView.findViewById(R.id.imageView1);
						TextView newinvitationnotice = customView.findViewById(R.id.textView15);
						QMUIDialog.ViewDialogBuilder builder = new QMUIDialog.ViewDialogBuilder(LoginActivity1.this);
						final QMUIDialog dialog = builder.setTitle("").setMessage("", customView)
								.addAction("", new QMUIDialogAction.ActionListener() {
									@Override
									public void onClick(QMUIDialog dialog, int index) {
										dialog.dismiss();
									}
								})
								.addAction("", new QMUIDialogAction.ActionListener() {
									@Override
									public void onClick(QMUIDialog dialog, int index) {
										dialog.dismiss();
									}
								})
								.create(mCurrentDialogStyle);
						dialog.show();
						// The close button goes to LoginActivity; the image and the text both open
						// InvitationNotice2.
						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LoginActivity1.this, LoginActivity.class);
								startActivity(intent);
								builder.Close();
								System.out.println("点击了图像。。。。");
							}
						});

						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.Close();
								startActivity(new Intent(LoginActivity1.this, InvitationNotice2.class));
								System.out.println("点击了图像。。。。");
							}
						});
						newinvitationnotice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.Close();
								Intent intent = new Intent(LoginActivity1.this, InvitationNotice2.class);
								startActivity(intent);
								System.out.println("点击了图像。。。。");
							}
						});
					}

				}).build());
		mAlicomAuthHelper.addAuthRegistViewConfig("my_tv3", new AuthRegisterViewConfig.Builder()
				.setView(mDynamicView3)
				.setRootViewId(0)
				.setCustomInterface(new CustomInterface() {

					@Override
					public void onClick(Context context) {
					}

				}).build());
		// The fourth custom view starts WeChat authorisation.
		mAlicomAuthHelper.addAuthRegistViewConfig("my_tv4", new AuthRegisterViewConfig.Builder()
				.setView(mDynamicView4)
				.setRootViewId(0)
				.setCustomInterface(new CustomInterface() {

					@Override
					public void onClick(Context context) {
						WeChat_Login();

					}

				}).build());

		// onCreate clears "is4g", so the first pass with an unusable environment stores "false"
		// and schedules the redirect. If the value is already set, the activity stays.
		if (!mAutCheckResult) {
			if (publicUse.INSTANCE.GetSystemParam("is4g").equals("")) {
				publicUse.INSTANCE.SetSystemParam("is4g", "false", "是否4G");
				closeActivity();
			}
		} else {
			publicUse.INSTANCE.SetSystemParam("is4g", "true", "是否4G");


		}

		// Privacy consent is preset and its checkbox hidden, and the SDK's switch-account entry is
		// hidden because the custom links above replace it.
		mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
				.setLogBtnText(" 本机号码一键登录")
				.setLogBtnBackgroundPath("@mipmap/png_botten")
				.setNumberColor(Color.parseColor("#666666"))
				.setLogBtnTextColor(Color.WHITE)
				.setLogoImgPath("@mipmap/login_logo")
				.setNavColor(Color.WHITE)
				.setNavText("")
				.setNavTextColor(Color.WHITE)
				.setSwitchAccHidden(true)
				.setPrivacyState(true)
				.setCheckboxHidden(true)
				.create());

		// Preloads the page with a 5000 ms timeout. On success, the token request, also limited to
		// 5000 ms, runs on the UI thread and its result reaches mTokenListener.
		mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
			@Override
			public void onTokenSuccess(final String vendor) {
				LoginActivity1.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("阿里登录点击回调成功");
						mAlicomAuthHelper.getLoginToken(LoginActivity1.this, 5000);
					}
				});
			}

			@Override
			public void onTokenFailed(final String vendor, final String errorCode) {
				// A preload failure is only logged; no token is requested, so onTokenSuccess never
				// runs.
				System.out.println("阿里登录点击回调失败"+vendor+errorCode);
				}

		});
	}



	/**
	 * Maps each system permission request code to the callback passed with it.
	 */
	private SparseArray<PermissionCallback> mPerMissionCallbackCache;
	/**
	 * Starts at 0 and increases after each system request, so every pending request gets its own
	 * code.
	 */
	private int mCurrentPermissionRequestCode = 0;
	public interface PermissionCallback {
		void onPermissionGranted(boolean allowRequest);
		void onPermissionDenied(boolean disablePermission);
	}
	@RequiresApi(api = Build.VERSION_CODES.M)
	protected void requestPermission(String[] permissions, PermissionCallback callback) {
		// A single missing permission sends the whole array to the system dialog.
		boolean isAllPermissionGranted = true;
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(MyApplication.getContext(), permission)
					!= PackageManager.PERMISSION_GRANTED) {
				isAllPermissionGranted = false;
			}
		}
		if (isAllPermissionGranted && callback != null) {
			callback.onPermissionGranted(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (mPerMissionCallbackCache == null) {
					mPerMissionCallbackCache = new SparseArray<>();
				}
				mPerMissionCallbackCache.put(mCurrentPermissionRequestCode, callback);
				requestPermissions(permissions, mCurrentPermissionRequestCode++);
			} else {
				if (callback != null) {
					callback.onPermissionDenied(false);
				}
			}
		}
	}
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first result is examined, which is READ_PHONE_STATE in onCreate's order. An
		// empty result from a cancelled request takes the redirect branch.
		if((grantResults.length >0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				initAliReadPhoneNum();
		} else {
			closeActivity();
		}
	}

	public void closeActivity() {
		// Waits 2000 ms before moving to LoginActivity, giving any toast shown just before time to
		// appear.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Covers the permission-denied path, where initAliReadPhoneNum never ran and
				// "is4g" would otherwise stay empty.
				if (publicUse.INSTANCE.GetSystemParam("is4g").equals(""))
					publicUse.INSTANCE.SetSystemParam("is4g", "false", "是否4G");
				Intent intent = new Intent(LoginActivity1.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Flag
				startActivity(intent);

				finish();

			}
		}, 2000);

	}

	/**
	 * Registers the app ID with the WeChat SDK and sends an authorisation request for user-info
	 * scope. Nothing in this method waits for or handles the reply.
	 */
	private void WeChat_Login() {
		String appId = "YOUR_WECHAT_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), null);
		api.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";

		api.sendReq(req);

	}

}
