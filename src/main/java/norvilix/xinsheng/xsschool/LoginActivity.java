/*
 * Shows the login screen and signs a user in by one of two routes: a typed SMS verification code,
 * or carrier one-tap login through the Alibaba gateway SDK. Both routes send their request on a
 * worker thread and parse the reply on the UI thread. On success they store the token, refresh
 * token, push account and phone number through publicUse, register the push account with MAN
 * analytics, open MainActivity, start GetDataService, broadcast LoginSucess and finish. The fields
 * username, password and res carry input and reply text between the listeners. The countdown
 * thread and its UI updates share the counter T.
 */
package norvilix.xinsheng.xsschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.github.library.ClearableEditText;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetDataService;
import norvilix.xinsheng.xsschool.family.InvitationNotice2;
import norvilix.xinsheng.xsschool.http.HttpSend;
import norvilix.xinsheng.xsschool.http.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * While this screen is up, onCreate sets MyApplication.is_loginActicityShow to true; only the two
 * successful-login paths set it back to false.
 */
public class LoginActivity extends Activity{
	private ClearableEditText username_edit;
	private EditText password_edit;
	private Button btnLogin, btnRegedit;
	private Button signin_button1;
	private Button timeBtn;
	private String username = "";
	private String password = "";
	/**
	 * Latest server reply for whichever request ran last. It is cleared before a request, then
	 * replaced with the raw reply and then with the processed result of HttpSend.getError.
	 */
	private String res = "";
	/**
	 * Style passed to create() for both invitation dialogs, the one from the register button and
	 * the one from the one-tap page.
	 */
	private int mCurrentDialogStyle = R.style.QMUI_Dialog;
	/**
	 * Seconds left on the resend countdown. The MyCountDownTimer worker thread decrements it and
	 * the runnables it posts read it. It goes back to 60 when a countdown ends.
	 */
	public int T=60;//时长为60秒
	/**
	 * Created as the activity is constructed on the main thread, so runnables posted to it run on
	 * the UI thread and may touch timeBtn.
	 */
	private Handler mHandler = new Handler(); 
	// 阿里云号码登录
	private PhoneNumberAuthHelper mAlicomAuthHelper=null;
    private TokenResultListener mTokenListener=null;
    /**
     * Holds the result of checkAuthEnvEnable from the latest one-tap attempt.
     */
    private InitResult mAutCheckResult=null;
	//阿里云自定义控件
	private TextView mDynamicView=null;
	private TextView mDynamicView2=null;
	private TextView mDynamicView3=null;
	private ImageView mDynamicView4=null;
	
	
	 /**
	  * Permission callbacks keyed by request code; created lazily on the first system permission
	  * request.
	  */
	 private SparseArray<PermissionCallback> mPerMissionCallbackCache;
	 /**
	  * Post-incremented on each system request, so every pending request gets its own key in the
	  * cache (0, 1, 2, ...).
	  */
	 private int mCurrentPermissionRequestCode = 0;
	 /**
	  * Intent extra read in onCreate; when it is absent the default of true applies, so the status
	  * bar is made translucent unless a caller passes false.
	  */
	 private static final String ARG_CHANGE_TRANSLUCENT = "ARG_CHANGE_TRANSLUCENT";
	 
	 /**
	  * isAfterRequest tells whether the answer follows a system dialog; requestPermission passes
	  * false in both of its direct calls.
	  */
	 public interface PermissionCallback {
			void onPermissionGranted(boolean isAfterRequest);
			void onPermissionDenied(boolean isAfterRequest);
		}

	    /**返回键监听事件**/
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back finishes this screen and broadcasts LoginExit so listeners elsewhere can react.
	    	// Returning true keeps the default back handling from also running.
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	LoginActivity.this.finish();
	        	publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.LoginExit");
	            return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	
	//发送短信
	private void sendSMS(String phoneNumber,String message){        
		//获取短信管理器
		android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
		//创建发送意图
		PendingIntent pi = PendingIntent.getActivity(this, 0,  new Intent(this,LoginActivity.class), 0);
		//拆分短信内容（手机短信长度限制）
		if(message.length() > 70) {
			// 70 characters is the per-message limit for SMS in Unicode encoding, which Chinese
			// text needs. Longer text is split by divideMessage and each part is sent with the
			// same PendingIntent, which reopens this activity.
			ArrayList<String> msgs = smsManager.divideMessage(message);
			for(String msg : msgs){
				smsManager.sendTextMessage(phoneNumber, null, msg, pi, null);
			}
		}else{            
			smsManager.sendTextMessage(phoneNumber, null, message, pi, null);
		}
		Toast.makeText(this, "您的密码已经发送到:" +phoneNumber, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Requires API O. Applies the translucent bar, binds the views, fills in the last stored phone
	 * number and wires five listeners: the code button, the login button, the register button, the
	 * code-length watcher and the one-tap button.
	 */
	@Override @RequiresApi(api = Build.VERSION_CODES.O)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.is_loginActicityShow = true;
		//设置全屏代码
		Intent intent=getIntent();
	    // A null intent skips translucency; a present intent without the extra gets it because of
	    // the true default.
	    if(intent!=null&&intent.getBooleanExtra(ARG_CHANGE_TRANSLUCENT,true)) {
	        //Set Background as transparent
	        QMUIStatusBarHelper.translucent(LoginActivity.this);
	    }
        // 初始化加载
        setContentView(R.layout.login);
		username_edit = findViewById(R.id.username_edit);
		password_edit = findViewById(R.id.password_edit);
		btnLogin = findViewById(R.id.signin_button);
		btnRegedit = findViewById(R.id.signin_button2);
		signin_button1 = findViewById(R.id.signin_button1);
		timeBtn=findViewById(R.id.yzm_button);
		// The phone number stored under "username" after a code is sent or a login succeeds, so a
		// returning user does not retype it.
		String telephoneNumber= publicUse.INSTANCE.GetSystemParam("username");
		if(telephoneNumber!= null){
			username_edit.setText(telephoneNumber);
		}

		// The checks run in this order: empty number, no network, length not 11. For example, a
		// 10-digit "1380013800" passes the first two checks and then gets the 11-digit toast;
		// digits themselves are not checked.
		timeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.O)
			public void onClick(View view) {
				username = username_edit.getText().toString();				
				password = password_edit.getText().toString();                
				if(username.equals("")){         
					Toast.makeText(LoginActivity.this, "请输入电话号码", Toast.LENGTH_LONG).show();
				}else if(!NetUtil.isNetConnected(MyApplication.getContext())) {
					Toast.makeText(LoginActivity.this, "请先打开网络连接", Toast.LENGTH_LONG).show();
				}else if(username.length()!=11) {
					Toast.makeText(LoginActivity.this, "请输入11位电话号码", Toast.LENGTH_LONG).show();
				}else{
					// Moves the cursor to the code field so the user can type the code while the
					// SMS is on its way.
					password_edit.requestFocus();
					res = "";
					// The countdown starts before the request is sent, so the button stays locked
					// for 60 seconds even if sending fails.
					new Thread(new MyCountDownTimer()).start();
					Map<String, String> kv = new HashMap<String, String>();
					kv.put("cell_phone", username);
					String URL=publicUse.GetURL()+"/api/v1/sendsms";
					// The request runs on a worker thread, and its reply is handled on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final String reply = HttpSend.execApi(URL, kv, "");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									res = reply;
									// The error message is taken from the raw reply before res is
									// overwritten with the getError result, so this order must
									// stay.
									String errormsg=HttpSend.getErrorMsg(res);
									res=HttpSend.getError(res);
									System.out.println("返回验证码"+res);
									// On failure the reason is shown; otherwise the number is
									// stored so it is prefilled next time.
									if (res.equals("异常")) {
										   Toast.makeText(LoginActivity.this, "发送失败:"+errormsg, Toast.LENGTH_LONG).show();
									} else {
										   publicUse.INSTANCE.SetSystemParam("username", username,"电话号码");
									}
								}
							});
						}
					}).start();
					
				}
			}
		});
		
		// Empty number, empty code and wrong length each return early. The network check below
		// therefore acts as the final else-if even though it starts a new if.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.O)
			public void onClick(View view) {
				username = username_edit.getText().toString();	
				password = password_edit.getText().toString();
				if(username.equals("")){         
					Toast.makeText(LoginActivity.this, "请输入电话号码", Toast.LENGTH_LONG).show();
					return;
				}else if(password.equals("")){         
					Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
					return;
				}else if(username.length()!=11) {
					Toast.makeText(LoginActivity.this, "请输入11位电话号码", Toast.LENGTH_LONG).show();
					return;
				}if(!NetUtil.isNetConnected(MyApplication.getContext())){
					Toast.makeText(LoginActivity.this, "请先打开网络连接", Toast.LENGTH_LONG).show();
				}else{
					// Clears the stored ref_token_code before a fresh code login.
					publicUse.INSTANCE.SetSystemParam("ref_token_code", "","刷新令牌代码");
					res = "";
					Map<String, String> kv = new HashMap<String, String>();
					kv.put("cell_phone", username);
					kv.put("code", password);
					// The device id is sent along with the phone number and code.
					kv.put("imei", publicUse.INSTANCE.GetImeid());
					System.out.println("imei"+publicUse.INSTANCE.GetImeid());
					
					final String loginUrl=publicUse.GetURL()+"/obtain";
					
					// The request runs on a worker thread, and its reply is handled on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final String reply = HttpSend.execApi(loginUrl, kv, "");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									res = reply;
									System.out.println("登陆:"+res);			
									String errormsg=HttpSend.getErrorMsg(res);
									res=HttpSend.getError(res);
									System.out.println("登陆:"+res);			
									// The reply counts as success when getError returned neither
									// 异常 nor 200200. When MyApplication.isQuit is true,
									// MainActivity and GetDataService are started here before the
									// reply is parsed, and the token block below starts them again
									// on success.
									if (!(res.equals("异常")||res.equals("200200"))) {
										   if(MyApplication.isQuit) {
											   Intent intent = new Intent(LoginActivity.this, MainActivity.class);
											   startActivity(intent);
											   publicUse.INSTANCE.SetSystemParam("username", username, "电话号码");
											   Intent intent_getdata=new Intent(LoginActivity.this,GetDataService.class);
											   startService(intent_getdata);
										   }
									} else {
										   Toast.makeText(LoginActivity.this, "登录异常:" + errormsg, Toast.LENGTH_SHORT).show();
									}
									System.out.println(res);
					
									// Same success test as above. The reply must contain a data
									// object with token, ref_token and push_account, or getString
									// throws into the catch below.
									if(!(res.equals("异常")||res.equals("200200"))) {
										try {
											JSONTokener jsonParser = new JSONTokener(res);
											JSONObject obj = (JSONObject) jsonParser.nextValue();
											JSONObject data = obj.getJSONObject("data");
											String token = data.getString("token");
											String ref_token = data.getString("ref_token");
											String push_account = data.getString("push_account");
											// An empty token leaves everything as it was: nothing
											// is stored, no toast appears and the screen stays
											// open.
											if (!token.equals("")) {
												MyApplication.setToken(token);
												publicUse.INSTANCE.SetSystemParam("ref_token", ref_token, "刷新令牌");
												publicUse.INSTANCE.SetSystemParam("token", token, "令牌");
												publicUse.INSTANCE.SetSystemParam("push_account", push_account, "推送账号");
												System.out.println("push_account222222222222:"+push_account);
												// Registers the push account as the user with MAN
												// analytics, so later analytics are tied to this
												// account.
												MANService manService = MANServiceProvider.getService();
												manService.getMANAnalytics().userRegister(push_account);
												Intent intent = new Intent(LoginActivity.this, MainActivity.class);
												startActivity(intent);
												// Both calls run after the token has been stored and
												// set on MyApplication above.
												publicUse.INSTANCE.SettokenModel();
												publicUse.INSTANCE.SettokenModel2();
												Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
												publicUse.INSTANCE.SetSystemParam("username", username, "电话号码");
												InsertintoLocalDB("", username, password);
												Intent intent_getdata = new Intent(LoginActivity.this, GetDataService.class);
												startService(intent_getdata);
												publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.LoginSucess");
												// Clears the stored 动态菜单模式 parameter on every
												// successful code login.
												publicUse.INSTANCE.SetSystemParam("动态菜单模式", "", "系统参数");
												MyApplication.is_loginActicityShow = false;
												publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.ReflashFamily");
												LoginActivity.this.finish();
											}
										} catch (JSONException e) {
											// A missing "data", "token", "ref_token" or "push_account" key ends up
											// here. Nothing is stored, the activity stays open and says so.
											e.printStackTrace();
											Toast.makeText(LoginActivity.this, "登录异常，请稍后再试", Toast.LENGTH_SHORT).show();
										}
									}else {
						
										// On a failed reply the one-tap page is closed if a
										// one-tap helper was ever created, and the server's
										// message is shown.
										if(mAlicomAuthHelper!=null){
											mAlicomAuthHelper.quitAuthActivity();
										}
										Toast.makeText(LoginActivity.this, errormsg, Toast.LENGTH_SHORT).show();
										}
								}
							});
						}
					}).start();
				}
			}
		});
		
		// Shows the invitation dialog. Its two actions have empty labels and only dismiss. The
		// close button only closes the dialog; the image and textView15 close it and open
		// InvitationNotice2.
		btnRegedit.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(final View view) {
				final View inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.invitationnotice, null);
				Button close_bt=inflate.findViewById(R.id.close_button);
				ImageView invitation_wel=inflate.findViewById(R.id.imageView1);
				TextView textView15=inflate.findViewById(R.id.textView15);
				QMUIDialog.ViewDialogBuilder builder = new QMUIDialog.ViewDialogBuilder(LoginActivity.this);
			 	builder.setTitle("")
			 	                    .setMessage("",inflate)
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
			 	                    .create(mCurrentDialogStyle).show();
			 	close_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.Close();
						System.out.println("点击了图像。。。。");
					}
				});
			 	invitation_wel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.Close();
						Intent intent = new Intent(LoginActivity.this, InvitationNotice2.class);
						startActivity(intent);
						System.out.println("点击了图像。。。。");
					}
				});
				textView15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.Close();
						Intent intent = new Intent(LoginActivity.this, InvitationNotice2.class);
						startActivity(intent);
						System.out.println("点击了图像。。。。");
					}
				});
			}
		});		
		
		// Logs in automatically as soon as the code reaches 6 characters.
		this.password_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable edt) {
				// 输入满6位验证码后自动登录
				if (edt.toString().length() == 6){
					// performClick runs while the button is still enabled, so the login fires
					// before it is disabled. Deleting a character brings the length below 6 and
					// re-enables the button; any other length does too.
					btnLogin.performClick();
					btnLogin.setEnabled(false);
				}else{
					btnLogin.setEnabled(true);
				}
		        }
		    });    
		
		//一键登录
		signin_button1.setOnClickListener(new View.OnClickListener() {			
            @Override
            public void onClick(View v) {
            	// Goes straight to the one-tap setup without first calling requestPermission.
            	initAliReadPhoneNum();
            }
        });
		
		// Shows the message stored under ref_token_msg, if any, when the screen opens.
		String msg=publicUse.INSTANCE.GetSystemParam("ref_token_msg");
		if(!msg.equals("")) {
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows a notice about allowing shortcut creation. The OK listener does nothing, so the button
	 * just closes the dialog, as AlertDialog buttons do by default.
	 */
	protected void dialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("若弹出是否允许创建快捷方式，请点击允许");
	    builder.setTitle("提示");
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {                 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });

	    builder.create().show();
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Visibility is checked again on every start, so a change to the is4g parameter shows up
        // when the user returns to this screen.
        is4g();
	}
	
	public void is4g(){
		// Only the exact string "true" shows the one-tap button; any other value hides it and
		// removes it from the layout.
		if(publicUse.INSTANCE.GetSystemParam("is4g").equals("true")) {
			signin_button1.setVisibility(View.VISIBLE);
		}else{
			signin_button1.setVisibility(View.GONE);
		}
	}
	
	//利用线程实现倒计时
	class MyCountDownTimer implements Runnable {       
		/**
		 * Each pass posts a label update, sleeps about one second and then decrements T. Starting
		 * from 60, the labels run "60秒后可重新发送" down to "1秒后可重新发送". After 60 passes the loop posts
		 * the reset, which makes the button clickable again. An interrupted sleep still decrements
		 * T, so that second is cut short.
		 */
		public void run() {  
			while (T > 0) {                   
				mHandler.post(new Runnable() {                             
					public void run() {        
						timeBtn.setClickable(false);
						timeBtn.setText(T + "秒后可重新发送");
					}
				});       
				try {
					Thread.sleep(1000);  // sleep 1000ms
				} catch (InterruptedException e) {          
					e.printStackTrace();     
				}               
				T--;            
			} 
			//重新给Button设置文字
			mHandler.post(new Runnable() {
				public void run() {	
					timeBtn.setClickable(true);
					timeBtn.setText("获取验证码");				
				}
			});
			// The reset runnable does not read T, so resetting T after posting it is harmless.
			T = 60;   //重置时间
		}
	}
	
	/**
	 * Builds two links for the one-tap page, both centred horizontally and pinned to the top. They
	 * sit 340dp and 380dp down with a left margin of 50 raw pixels. They are created with the
	 * application context.
	 */
	private void initDynamicView() {
        // 注意按钮自身的margin
		mDynamicView= new TextView(getApplicationContext());
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        // Only the top margin is converted: at density 2.0, 340dp becomes 680px, while the 50
        // stays in pixels.
        layoutParams.setMargins(50, dp2px(this, 340), 0, 0);
        mDynamicView.setText("号码不对？其他号码登录");
        mDynamicView.setTextColor(Color.parseColor("#F5A623"));
        mDynamicView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDynamicView.setLayoutParams(layoutParams);

        mDynamicView2 = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        layoutParams2.setMargins(50, dp2px(this, 380), 0, 0);
        mDynamicView2.setText("新用户注册");
        mDynamicView2.setTextColor(Color.parseColor("#40BA6D"));
        mDynamicView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDynamicView2.setLayoutParams(layoutParams2);
    }
	
	/**
	 * Scales by screen density and adds 0.5 before truncating, so the result is rounded to the
	 * nearest pixel. For example, 380dp at density 1.5 gives 570.5, which becomes 570, and 340dp
	 * at 2.75 gives 935.5, which becomes 935. If reading the metrics throws, the dp value is
	 * returned unscaled.
	 */
	public static int dp2px(Context context, float dpVal) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) (dpVal * metrics.density + 0.5f);
        }catch (Exception e){
            return (int) dpVal;
        }
    }
	
	/**
	 * Sets up one-tap login in this order: the token listener, the SDK helper bound to it, the
	 * environment check, the custom views and UI config, then preLogin. When preLogin succeeds,
	 * getLoginToken opens the auth page, and the SDK reports back through onTokenSuccess or
	 * onTokenFailed.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	private void initAliReadPhoneNum() {
        mTokenListener = new TokenResultListener() {
            @Override @RequiresApi(api = Build.VERSION_CODES.O)
            public void onTokenSuccess(String ret) {
            	mDynamicView=null;
                System.out.println("阿里传入参数：imei:"+publicUse.INSTANCE.GetImeid());
                // The login request runs on a worker thread, and its reply is handled on the UI thread.
                new Thread(new Runnable() {
            		@RequiresApi(api = Build.VERSION_CODES.O)
            		@Override
            		public void run() {
                        // 600001是授权页唤起，不是令牌
                        if (ret.contains("600001"))
                            return;
                        Map<String, String> kv = new HashMap<String, String>();
                        // Uses fastjson to parse the SDK result into a TokenRet, then sends its
                        // token with the device id to /mobile. This runs off the UI thread because
                        // it makes a network call.
                        kv.put("token", JSON.parseObject(ret, TokenRet.class).getToken());
                        kv.put("imei", publicUse.INSTANCE.GetImeid());
                        String loginUrl=publicUse.GetURL()+"/mobile";
                        final String reply = HttpSend.execApi(loginUrl, kv, "");
            			runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
            					res = reply;
		            			System.out.println("阿里登陆成功："+res);
		            			String errormsg=HttpSend.getErrorMsg(res);
		            			// Failure here is 异常 or an error code other than "0", read through
		            			// HttpSend.GetErrorCode after getErrorMsg. Unlike the SMS route, a
		            			// failed one-tap login also closes this screen.
		            			if(res.equals("异常")||!HttpSend.GetErrorCode().equals("0")) {
		            				Toast.makeText(LoginActivity.this, errormsg, Toast.LENGTH_SHORT).show();
		            				LoginActivity.this.finish();
		            			}else {
		            				try {
		    							JSONTokener jsonParser = new JSONTokener(res);
		    							JSONObject obj = (JSONObject) jsonParser.nextValue();
		    							JSONObject data = obj.getJSONObject("data");
		    							String token = data.getString("token");
		    							String ref_token = data.getString("ref_token");
		    							String push_account = data.getString("push_account");
		    							// The phone number comes from the server reply, not the
		    							// input field, and is stored as the username below.
		    							username = data.getString("cell_phone");
		    							if (!token.equals("")) {
		    								MyApplication.setToken(token);
		    								publicUse.INSTANCE.SetSystemParam("ref_token", ref_token, "刷新令牌");
		    								publicUse.INSTANCE.SetSystemParam("token", token, "令牌");
		    								publicUse.INSTANCE.SetSystemParam("push_account", push_account,"推送账号");
		    								publicUse.INSTANCE.SetSystemParam("username", username, "电话号码");
		    								MANService manService = MANServiceProvider.getService();
		    								manService.getMANAnalytics().userRegister(push_account);
		    								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		    								startActivity(intent);
		    								publicUse.INSTANCE.SettokenModel();
		    								publicUse.INSTANCE.SettokenModel2();
		    								// Closes the SDK auth page before this activity
		    								// finishes, so the user lands on MainActivity rather
		    								// than on the auth page.
		    								mAlicomAuthHelper.quitAuthActivity();
		    								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
		    								Intent intent_getdata = new Intent(LoginActivity.this, GetDataService.class);
		    								startService(intent_getdata);
		    								publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.LoginSucess");
		    								MyApplication.is_loginActicityShow = false;
		    								LoginActivity.this.finish();
    								
		    							}else {
		    								Toast.makeText(LoginActivity.this, "登录失败，请检查用户名和密码", Toast.LENGTH_LONG).show();
		    							}
		    						} catch (JSONException e) {
		    							   e.printStackTrace();
		    							   Toast.makeText(LoginActivity.this, "登录异常，请稍后再试", Toast.LENGTH_SHORT).show();
		    						}
		            			}
            				}
            			});
            		}
                }).start();
            }

            @Override
            public void onTokenFailed(String ret) {
                // The auth page is closed on the UI thread and no message is shown; the SMS form
                // stays usable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	mAlicomAuthHelper.quitAuthActivity();
                    }
                });
            }
        };
        // Binds the helper to the listener above, so token results go to onTokenSuccess and
        // onTokenFailed.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        mAlicomAuthHelper.setDebugMode(true);
        mAutCheckResult= mAlicomAuthHelper.checkAuthEnvEnable();
        initDynamicView();
        // my_tv closes the auth page and returns to the SMS form. my_tv2 closes it and opens the
        // invitation dialog, just like the register button. my_tv3 does nothing when clicked.
        // my_tv4 starts a WeChat login.
        mAlicomAuthHelper.addAuthRegistViewConfig("my_tv", new AuthRegisterViewConfig.Builder()
                .setView(mDynamicView).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        mAlicomAuthHelper.quitAuthActivity();
                    }
                }).build());
        mAlicomAuthHelper.addAuthRegistViewConfig("my_tv2", new AuthRegisterViewConfig.Builder()
                .setView(mDynamicView2).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                    	mAlicomAuthHelper.quitAuthActivity();
                    	
                    	final View inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.invitationnotice, null);
        				Button close_bt=inflate.findViewById(R.id.close_button);
        				ImageView invitation_wel=inflate.findViewById(R.id.imageView1);
        				TextView textView15=inflate.findViewById(R.id.textView15);
        				QMUIDialog.ViewDialogBuilder builder = new QMUIDialog.ViewDialogBuilder(LoginActivity.this);

        			 	builder.setTitle("")
        			 	                    .setMessage("",inflate)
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
        			 	                    .create(mCurrentDialogStyle).show();
        			 	close_bt.setOnClickListener(new View.OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						builder.Close();
        						System.out.println("点击了图像。。。。");
        					}
        				});
        			 	invitation_wel.setOnClickListener(new View.OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						builder.Close();
        						Intent intent = new Intent(LoginActivity.this, InvitationNotice2.class);
        						startActivity(intent);
        						System.out.println("点击了图像。。。。");
        					}
        				});
        				textView15.setOnClickListener(new View.OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						builder.Close();
        						Intent intent = new Intent(LoginActivity.this, InvitationNotice2.class);
        						startActivity(intent);
        						System.out.println("点击了图像。。。。");
        					}
        				});
                    }
                }).build());
        mAlicomAuthHelper.addAuthRegistViewConfig("my_tv3", new AuthRegisterViewConfig.Builder()
                .setView(mDynamicView3).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                    }
                }).build());
        mAlicomAuthHelper.addAuthRegistViewConfig("my_tv4", new AuthRegisterViewConfig.Builder()
                .setView(mDynamicView4).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                    	WeChat_Login();
                    }
                }).build());
        // The privacy state is set to true with its checkbox hidden, and the switch-account link
        // is hidden, so the only choices are the login button and the custom views.
        mAlicomAuthHelper.setAuthUIConfig(
        		new AuthUIConfig.Builder().
        		setLogBtnText(" 本机号码一键登录").
        		setLogBtnBackgroundPath("@mipmap/png_botten").
        		setNumberColor(Color.parseColor("#666666")).
        		setLogBtnTextColor(Color.WHITE).
        		setLogoImgPath("@mipmap/login_logo").
        		setNavColor(Color.WHITE).
        		setNavText("").
        		setNavTextColor(Color.WHITE).
        		setSwitchAccHidden(true).
        		setPrivacyState(true).
        		setCheckboxHidden(true).
                create());
        // preLogin runs first; only its success leads to a token request, and because
        // onTokenFailed is empty a failed pre-login shows nothing.
        mAlicomAuthHelper.preLogin(5, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token request is posted to the UI thread with the 5000 passed as
                        // given.
                        mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
                    }
                });
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
            }
        });
	}
	
	 /**
	  * The loop sets permissionGranted to -1 if any permission is missing; 0 equals
	  * PERMISSION_GRANTED, so 0 means all are granted. An empty array leaves it at 0. With all
	  * granted but a null callback, control still falls through to the system request branch.
	  */
	 @RequiresApi(api = Build.VERSION_CODES.M)
	protected void requestPermission(String[] permissions, PermissionCallback callback) {
	    	int permissionGranted=0;
	    	for(String permission:permissions){
		    	if (ActivityCompat.checkSelfPermission(MyApplication.getContext(),permission) != PackageManager.PERMISSION_GRANTED) {
		    		permissionGranted=-1;
		    	}
	    	}
	        if (permissionGranted == PackageManager.PERMISSION_GRANTED && callback != null) {
	            callback.onPermissionGranted(false);
	        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            if (mPerMissionCallbackCache == null) {
	                mPerMissionCallbackCache = new SparseArray<>();
	            }
	            mPerMissionCallbackCache.put(mCurrentPermissionRequestCode, callback);
	            // Stores the callback under the current code and then increments it, so the next
	            // request uses the next key.
	            requestPermissions(permissions, mCurrentPermissionRequestCode++);
	        } else {
	            if (callback != null) {
	                callback.onPermissionDenied(false);
	            }
	        }
	  }
	 
	 
	 @RequiresApi(api = Build.VERSION_CODES.M)
	    @Override
	    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResult);
			// Only the first result is checked and the request code is ignored; if it was granted,
			// the one-tap setup runs again.
			if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
				initAliReadPhoneNum();
			}
	    }
	 
	    public void updatepassword() {
	    }
	    /**
	     * Registers the app with the WeChat SDK and sends an authorization request for
	     * snsapi_userinfo scope with a fixed state string; the answer comes back through the
	     * WeChat SDK, not through this method.
	     */
	    private void WeChat_Login(){
	        //注册到微信
	        IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApplication.getContext(), null);
	        msgApi.registerApp("YOUR_WECHAT_APP_ID");
	    	
	        SendAuth.Req req =new SendAuth.Req();
	        req.scope="snsapi_userinfo";
	        req.state="wechat_sdk_demo_test";
	        msgApi.sendReq(req);
	    }
	    
	    

	    public boolean InsertintoLocalDB(String realname,String username,String password){
	    	return true;
	    }
}
