package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.asyc.UploadDeviceTokenTask;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.qq.QQAuthLogin;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.tab.SettingActivity;
import buildjob.net.util.L;
import buildjob.net.util.PreferenceUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.Util;
import buildjob.net.util.http;
import buildjob.net.util.https;
import buildjob.net.weibo.SinaWeiboUtil;
import buildjob.net.wxapi.WXLoginCheck;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeLoginView extends LinearLayout{
	private static final String TAG = "MyResumeLoginView====>>";
	
	private static Context mContext;
	private View view;
	private Button rightBtn;
	private Button leftBtn;
	public static CheckBox mAutoLoginCb;
	private TextView title;
	private TextView findPsw;
	private Button loginBtn;
	public static AutoCompleteTextView et_login_name;
	public static EditText et_login_pw;
	private static CustomDialog mCustomDialog;
	
	private Button qqBtn;
	private Button weiboBtn;
	private String SinaWeibo_Uid = "";
	private Button wxBtn;
	private Tencent mTencent;

	public MyResumeLoginView(Context context, Tencent mTencent) {
		super(context);
		mContext=context;
		this.mTencent = mTencent;
		view = LayoutInflater.from(context).inflate(R.layout.qiuzhi_login, this);
		initMainUI();
		initMainUIListener();
		refreshAccount();
	}
	public MyResumeLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyResumeLoginView(Context context) {
		super(context);
	}
	public void onDestroy(){
		mContext = null;
		mAutoLoginCb = null;
		et_login_name = null;
		et_login_pw = null;
		 mWeiboProgress = null;		
	}
	private void initMainUI(){
		if(view!=null){
			leftBtn = (Button) view.findViewById(R.id.title_back_btn);
			leftBtn.setText(R.string.resume_btn_regist);
			rightBtn = (Button) view.findViewById(R.id.title_right_btn);
			if(rightBtn!=null){
				rightBtn.setText(R.string.resume_btn_setting);
				rightBtn.setTextColor(getResources().getColor(R.color.text_white));
				rightBtn.setBackgroundDrawable(null);
				rightBtn.setVisibility(View.VISIBLE);
			}
			title = (TextView) view.findViewById(R.id.fragment_title);
			if(title!=null){
				title.setText(R.string.resume_title_qiuzhi_center);
			}			
			
			et_login_name = (AutoCompleteTextView) view.findViewById(R.id.et_login_name);
			et_login_pw = (EditText) view.findViewById(R.id.et_login_pw);
			loginBtn = (Button) view.findViewById(R.id.btn_login);
			findPsw = (TextView) view.findViewById(R.id.forget_password_text);
			weiboBtn = (Button)view.findViewById(R.id.btn_sinaweibo_login);
			qqBtn = (Button) view.findViewById(R.id.btn_qq_login);
			wxBtn = (Button)view.findViewById(R.id.btn_wx_login);
			mAutoLoginCb = (CheckBox)view.findViewById(R.id.auto_login_flag);
			if(mAutoLoginCb!=null){
				if(SharedPreferencesclass.getAutoLoginFlag(mContext)){
					mAutoLoginCb.setChecked(true);
				}else{
					mAutoLoginCb.setChecked(false);
					et_login_pw.setText("");
				}
				mAutoLoginCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							mAutoLoginCb.setChecked(true);
						}else{
							mAutoLoginCb.setChecked(false);
						}
					}
				});
			}		
		}		
	}
	private View.OnClickListener myOnClickListener;
	private void initMainUIListener(){
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;	
				switch (v.getId()) {
				case R.id.title_back_btn:	//注册	
					it = new Intent(mContext, MyResumeCenterRegisterPage.class);
					mContext.startActivity(it);
					break;
				case R.id.title_right_btn:
					Intent intent_r = new Intent(mContext, SettingActivity.class);
					mContext.startActivity(intent_r);
					break;
				case R.id.btn_login:
					toLogin();
					break;
				case R.id.forget_password_text:
					Intent intent = new Intent(mContext, MyResumeCenterFindPswPage.class);
					mContext.startActivity(intent);
					break;
				case R.id.btn_sinaweibo_login:
					weiboLogin();
					break;
				case R.id.btn_qq_login:
					qqLogin();
					break;
				case R.id.btn_wx_login:
					new WxUserLogin(mContext).login();
					break;
				default:
					break;
				}				
			}
		};		
		leftBtn.setOnClickListener(myOnClickListener);
		if(rightBtn!=null){
			rightBtn.setOnClickListener(myOnClickListener);
		}			
		if(loginBtn!=null){
			loginBtn.setOnClickListener(myOnClickListener);
		}
		if(findPsw!=null){
			findPsw.setOnClickListener(myOnClickListener);
		}
		if(weiboBtn!=null){
			weiboBtn.setOnClickListener(myOnClickListener);
		}
		if(qqBtn!=null){
			qqBtn.setOnClickListener(myOnClickListener);
		}
		wxBtn.setOnClickListener(myOnClickListener);
	}
	
	/**
	 * 刷新账号名/密码
	 */
	public static void refreshAccount(){		
		if(et_login_name!=null){		
			String email = SharedPreferencesclass.getEmail(mContext) ;
			if(email != null){
				if(email.equals("")){email = SharedPreferencesclass.getEmailEx(mContext);}
			}else{email = "";}
			et_login_name.setText(email) ;
		}		
		if(et_login_pw!=null){
			et_login_pw.setText(SharedPreferencesclass.getAutoLoginFlag(mContext) ? SharedPreferencesclass.getPassword(mContext) : "");
		}
	}
	private static Handler mSinaHandler = new Handler();
	public static Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 隐藏微博请求中的小对话框
			hideProgress();
			switch (msg.what) {
			case LOGIN_SUCCESS:
				if(mCustomDialog!=null){
					mCustomDialog.dismiss();
					mCustomDialog = null;
				}							
				// 登录界面已销毁（onDestroy）时不改自动登录设置
				if(mAutoLoginCb!=null && mAutoLoginCb.isChecked()){										
					SharedPreferencesclass loginSf = new SharedPreferencesclass(19,"true",mContext);	
				}else if(mAutoLoginCb!=null){
					SharedPreferencesclass loginSf = new SharedPreferencesclass(19,"false",mContext);
				}
				break;
			case LOGIN_FAILED:
				if(mContext!=null){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.login_network_err), Toast.LENGTH_SHORT).show();
				}
				if(mCustomDialog!=null){
					mCustomDialog.dismiss();
					mCustomDialog = null;
				}						
		    	SharedPreferencesclass loginSf = new SharedPreferencesclass(13,"-1",mContext);	
		    	//设置自动登录为false
		    	SharedPreferencesclass autoLoginSf = new SharedPreferencesclass(19,"false",mContext);			   
				break;
			case 100:
				ToastDialog.showToast(mContext, "Weibo login success");
				UploadDeviceTokenTask task = new UploadDeviceTokenTask(mContext, 0);
				task.execute();
				break;
			case WEIXIN_LOGIN_SUCCESS:
				getAccessTokenFromWX();	
				Intent intent = new Intent("android.cn.UPDATEBBSRECEIVER");
				mContext.sendBroadcast(intent);
				break;
			case WEIXIN_REQ_EXCEPTION:
				ToastDialog.showToast(mContext, "微信登录请求异常");;
				break;
			case WEIXIN_GET_ACCESSTOKEN_SUCCESS:
				new WXLoginCheck(mContext);
				break;
			case WEIXIN_GET_ACCESSTOKEN_FAILURE:
				ToastDialog.showToast(mContext, "微信登录请求失败");
				break;
			default:
				break;
			}
		};
	}; 
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILED = 2;
	public static final int WEIXIN_LOGIN_SUCCESS = 1000;
	public static final int WEIXIN_GET_ACCESSTOKEN_FAILURE = -1000;
	public static final int WEIXIN_GET_ACCESSTOKEN_SUCCESS = 1001;
	public static final int WEIXIN_REQ_EXCEPTION = -1001;
	///////////////////////////////////////////登录///////////////////////////////////////////////////////////////////////////
	private void toLogin(){
		if(checkUserNameAndPwd()){
			final String username = et_login_name.getText().toString().trim();
			final String password = et_login_pw.getText().toString().trim();
			// the login account or password changed: reset the cached counters
			SharedPreferences sp2 = mContext.getSharedPreferences("search", Context.MODE_PRIVATE);
			if(!username.equals(sp2.getString("count", "")) || !password.equals(sp2.getString("password", ""))){
				Log.d("service","登录人 改变 面试条数 谁看过我的简历清零");
				SharedPreferencesclass sf1 = new SharedPreferencesclass(16,"0",mContext);  
				SharedPreferencesclass sf2 = new SharedPreferencesclass(17,"0",mContext); 
			}
			
			// 显示自定义对话框
			mCustomDialog = new CustomDialog(mContext,
					180, 180, R.layout.layout_dialog,
					R.style.Theme_dialog);
			
			mCustomDialog.show();
			TextView tv = (TextView)mCustomDialog.findViewById(R.id.message);
			tv.setText("正在登录");			
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url=https.url16;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userName", username));
					params.add(new BasicNameValuePair("param.password", password));
					params.add(new BasicNameValuePair("param.text01", "7"));
					String loginResult=http.doPostEx(url, params,username,password,mContext);
					Log.i(TAG, "登录结果测试："+loginResult);
					if(loginResult.equals("0")){
						Message msg=loginHandler.obtainMessage(LOGIN_FAILED);
						loginHandler.sendMessage(msg);
					}else{
						try {
							JSONObject jsRt = new JSONObject(loginResult);
							JSONObject json = new JSONObject(loginResult);							
							String userStr = json.getString("user");
							if(userStr==null){
								Message m = new Message();
								m.what = LOGIN_FAILED;
								loginHandler.sendMessage(m);
							}else{
								if(userStr.equals("")||userStr.equals("null")){
									Message m = new Message();
									m.what = LOGIN_FAILED;
									loginHandler.sendMessage(m);						
								}else{
									JSONObject jo = new JSONObject(userStr);
									if(jo.getInt("result")==0){//login success	
										SharedPreferencesclass sf1 = new SharedPreferencesclass(7,username,mContext);
										SharedPreferencesclass sf2 = new SharedPreferencesclass(8,password,mContext);
									    SharedPreferencesclass sf3 = new SharedPreferencesclass(11,jo.getString("userID"),mContext);
										SharedPreferencesclass sf4 = new SharedPreferencesclass(12,jo.getString("email"),mContext);    
										SharedPreferencesclass sf5 = new SharedPreferencesclass(13,jo.getString("result"),mContext);
										SharedPreferencesclass sf6 = new SharedPreferencesclass(14,jo.getString("resID"),mContext);											  											   
									    
										SharedPreferencesclass sf7 = new SharedPreferencesclass(27,new JSONObject(loginResult).getJSONObject("perInfo").getString("mobileNum"),mContext);
										SharedPreferencesclass sf8 = new SharedPreferencesclass(28,new JSONObject(loginResult).getJSONObject("perInfo").getString("relationPhone"),mContext);
										SharedPreferencesclass sf9 = new SharedPreferencesclass(29,new JSONObject(loginResult).getJSONObject("perInfo").getString("imNum"),mContext);
										SharedPreferencesclass sf10 = new SharedPreferencesclass(30, String.valueOf(new JSONObject(loginResult).getJSONObject("perInfo").getInt("jobFunction1")), mContext);
										SharedPreferencesclass sf11 = new SharedPreferencesclass(33,"2",mContext);
										SharedPreferencesclass sf12 = new SharedPreferencesclass(41,jsRt.getString("forumUserId"));
										SharedPreferencesclass sf13 = new SharedPreferencesclass(39,jo.getString("perName"));
										SharedPreferencesclass sf14 = new SharedPreferencesclass(42,"1");
										// send handler to update main page if successfully
										Message m = loginHandler.obtainMessage(LOGIN_SUCCESS);
										loginHandler.sendMessage(m);
										Message msg = new Message();
										msg.what = 3;
										MyResumeCenterPage.mHandler.sendMessage(msg);
										Intent intent = new Intent("android.cn.UPDATEBBSRECEIVER");
										getContext().sendBroadcast(intent);
									}else{
										Message m = new Message();
										m.what = LOGIN_FAILED;
										loginHandler.sendMessage(m);
									}						
								}								
							}						
						} catch (JSONException e) {
							e.printStackTrace();
							Message m = new Message();
							m.what = LOGIN_FAILED;
							loginHandler.sendMessage(m);
						}					
					}
				}
			}).start();			
		}
	}
	public boolean checkUserNameAndPwd(){
		boolean flag = false;
		String email = et_login_name.getText().toString().trim();
		if("".equals(email)){
			showToastMsg("邮箱/用户名不能为空！");
		}else{
			String pwd = et_login_pw.getText().toString().trim();
			if(pwd.equals("")){
				showToastMsg("密码不能为空！");
			}else{
				flag = true;
			}
		}
		return flag;
	}
	public void showToastMsg(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	//////////////////////////////////////////微博登陆////////////////////////////////////////////////////////////////////////
	private void weiboLogin(){
		toLoginWeibo();
	}
	
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete (response) ;
			System.out.println("qq login onComplete") ;
		}

		protected void doComplete(JSONObject values) {
			System.out.println("qq login doComplete");
		}

		@Override
		public void onError(UiError e) {
			System.out.println("qq login onError===========>code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			System.out.println("qq login onCancel==========>") ;
		}
	}
	
	/**
	 * 腾讯登入
	 */
	private void qqLogin() {
		QQAuthLogin mQQLogin = new QQAuthLogin(mTencent) ;
		mQQLogin.qqLoginAction(mContext);
	}
	
	/**
	 * 微信登录
	 */
	private static void getAccessTokenFromWX() {
		showProgress("请稍候");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appid", "YOUR_WX_APP_ID");
				params.put("secret", "YOUR_WX_APP_SECRET");
				params.put("code", SharedPreferencesclass.getWXLoginCode());
				params.put("grant_type", "authorization_code");
				String respResult = http.doGet(url, params, mContext);
				L.i("微信登录请求access_token：" + respResult);
				Message msg = new Message();
				if("0".equals(respResult)) {
					msg.what = WEIXIN_GET_ACCESSTOKEN_FAILURE;
				}else {
					try {
						JSONObject json = new JSONObject(respResult);
						new SharedPreferencesclass(50, 
								json.getString("access_token"), mContext);
						new SharedPreferencesclass(51, 
								json.getString("openid"), mContext);
						new SharedPreferencesclass(52, 
								json.getString("expires_in"), mContext);
						new SharedPreferencesclass(53, 
								json.getString("refresh_token"), mContext);
						new SharedPreferencesclass(36, json.getString("openid"), mContext);
						msg.what = WEIXIN_GET_ACCESSTOKEN_SUCCESS;
					} catch (JSONException e) {
						e.printStackTrace();
						
						msg.what = WEIXIN_REQ_EXCEPTION;
					}
				}
				loginHandler.sendMessage(msg);
			}
		}).start();
		
	}
	protected void loginByQQ() {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",mContext);
				if (!mTencent.isSessionValid())
			    {
					IUiListener listener = new BaseUiListener() {
						@Override
						protected void doComplete(JSONObject values) {
							System.out.println("QQ login doComplete");	
						}
					};
					mTencent.login((Activity)mContext ,"all", listener);		
			    }
			    else
			    {
			        mTencent.logout(mContext);
			    }
	}
	private void toLoginWeibo(){
		if(Util.checkNet(mContext)){
			String sinaToken = PreferenceUtil.getInstance(mContext)
					.getString("SINA_ACCESS_TOKEN", "");
			if(TextUtils.isEmpty(sinaToken)) {
				authSinaWeibo();
			}else {
				SinaWeiboUtil.getInstance(mContext).initSinaWeibo(new WeiboListener() {
					@Override
					public void init(boolean isValid) {
						L.i("sina~~~~~~~~~~~~isValid = ", isValid + "");
						if(isValid){
							SinaWeibo_Uid = PreferenceUtil.getInstance(mContext)
									.getString("SINA_UID", "");
							new SharedPreferencesclass(36, 
									SinaWeibo_Uid, mContext);
							toVerifyWeiboBinding();
						}else {
							authSinaWeibo();
						}
					}
				});
			}
		}
	}	
	private void initSinaWeibo(){
		String sinaToken = PreferenceUtil.getInstance(mContext)
				.getString("SINA_ACCESS_TOKEN", "");
		if(TextUtils.isEmpty(sinaToken)){
			ToastDialog.showToast(mContext, "授权失败");
		}else {
			SinaWeiboUtil.getInstance(mContext).initSinaWeibo(new WeiboListener() {
				@Override
				public void init(boolean isValid) {
					L.i("sina~~~~~~~~~~~~isValid = ", isValid + "");
					if(isValid){
						ToastDialog.showToast(mContext, "新浪微博已授权");
						SinaWeibo_Uid = PreferenceUtil.getInstance(mContext)
								.getString("SINA_UID", "");
						new SharedPreferencesclass(36, 
								SinaWeibo_Uid, mContext);
						toVerifyWeiboBinding();
					}else {
						ToastDialog.showToast(mContext, "新浪微博授权已过期，请重新登录");
						authSinaWeibo();
					}
				}
			});
		}
	}
	
	private void authSinaWeibo(){
		SinaWeiboUtil.getInstance(mContext).auth(new WeiboListener(){
			@Override
			public void onResult() {
				SinaWeibo_Uid = PreferenceUtil.getInstance(mContext)
						.getString("SINA_UID", "");
				new SharedPreferencesclass(36, SinaWeibo_Uid, mContext);
				toVerifyWeiboBinding();				
			}		
		});
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			hideProgress();
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(mContext, "网络出现问题");
				break;
			case 2: //登录成功
				Message m = new Message();
				m.what = 3;
				MyResumeCenterPage.mHandler.sendMessage(m);
				break;
			case 3: //绑定
				Intent it = new Intent(mContext, MyWeiboBindEmailActivity.class);
				it.putExtra("WeiboId", SinaWeibo_Uid);
				it.putExtra("WeiboType", "sina");
				it.putExtra("from", "0");
				mContext.startActivity(it);
				break;
			case 4:
				ToastDialog.showToast(mContext, "验证失败，请稍后重试");
				break;
			default:
				break;
			}
		};
	};
	private void toVerifyWeiboBinding(){										
		if(SinaWeibo_Uid!=null && (SinaWeibo_Uid==null || !SinaWeibo_Uid.equals(""))){					
			showProgress("请稍候...");
			new Thread() {
				public void run() {
					Looper.prepare();
					String url = https.weiboUrl;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("WeiboId",
							SinaWeibo_Uid));
					params.add(new BasicNameValuePair("WeiboType", "sina"));

					String weiboResult = http.doPost(url, params,mContext);
					Message msg = new Message();
					if(weiboResult.equals("0")){
						msg.what = 1;
					}else{
						try {
							JSONObject jm=new JSONObject(weiboResult);
							System.out.println(	"weibo json:"+jm);
							if(jm.getString("message").equals("1")){
								int userId=jm.getInt("userId");
								if(userId > 0){
									msg.what = 2;
									new SharedPreferencesclass(13, "0", mContext);
									new SharedPreferencesclass(11, userId+"", mContext);
									new SharedPreferencesclass(33, "0", mContext);
									new SharedPreferencesclass(41,jm.getString("forumUserId"), mContext);
								}else{
									msg.what = 3;
								}
							}else{
								msg.what = 3;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = 4;
						}
					}
					mHandler.sendMessage(msg);
					// Nothing more is posted to this thread, so its looper quits at once: loop() then
					// returns and the thread ends.
					Looper.myLooper().quit();
					Looper.loop();					
				}
			}.start();							
			
		}else{
			ToastDialog.showToast(mContext, "weibo Uid is empty");
		}		
	}
	
	private static CustomDialog mWeiboProgress;
	private static void showProgress(String msg){
		mWeiboProgress = new CustomDialog(mContext, msg);
		if(mWeiboProgress != null){
			mWeiboProgress.show();
		}		
	}
	
	private static void hideProgress(){
		if(mWeiboProgress != null && mWeiboProgress.isShowing()){
			mWeiboProgress.dismiss();
			mWeiboProgress = null;
		}
	}
	
	public class WeiboListener{
		public void init(boolean isValid) {}
		public void onResult(){};
	}
}
