/*
 * Runs email or user-name login for the job application flow and reports the outcome to
 * PostInfoFragment's shared handler. onResume prefills the fields from saved auto-login data. The
 * login button validates the input, shows a progress dialog and posts the credentials on a worker
 * thread. On success the worker stores the account, profile and counters in preferences, sets
 * PostInfoFragment.flag, and signals mLoginHandler to upload the device token and close. Every
 * path that reaches the request ends by asking mLoginHandler to hide the dialog. The right bar
 * button closes this screen and opens registration instead.
 */
package buildjob.net.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import buildjob.net.R;
import buildjob.net.asyc.UploadDeviceTokenTask;
import buildjob.net.fragment.PostInfoFragment;
import buildjob.net.newversion.MyResumeCenterRegisterPage;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.UserConfigInfo;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyToLoginActivity extends Activity {

	private Button mLoginBtn;
	private AutoCompleteTextView mEmailEdit;
	private EditText mPasswordEdit;
	private View.OnClickListener myOnClickListener;
	private ProgressDialog dialog;	
	private Button mLeftBtn;
	private Button mRightBtn;
	/**
	 * Set in initMainUI; onResume and the worker thread rely on it, so initMainUI must run first,
	 * which onCreate ensures.
	 */
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();		
	}
	
	/**读取全局SharePreference自动登陆，并填写显示邮箱和密码*/
    @Override  
    protected void onResume() {  
         super.onResume();  
        //填写自动登陆的账号和密码  
		if(SharedPreferencesclass.getAutoLoginFlag(mContext)) {  
			String email = SharedPreferencesclass.getEmail(mContext);
			
			if(email==null) {
				email = "";
			} else {
				if(email.equals("")) {
					email = SharedPreferencesclass.getEmailEx(mContext);
				} 
			}
			mEmailEdit.setText(email);
			mPasswordEdit.setText(SharedPreferencesclass.getPassword(mContext));
		} 
    }  
	
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgress();
	}
	
	private void initMainUI() {
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_login);
		mContext = this;
		mEmailEdit = (AutoCompleteTextView)findViewById(R.id.apply_et_login_name); 
		mPasswordEdit = (EditText)findViewById(R.id.apply_et_login_pw); 
		mLoginBtn = (Button)findViewById(R.id.apply_btn_login);
		mLeftBtn = (Button)findViewById(R.id.apply_top_bar_back_btn);
		mRightBtn = (Button)findViewById(R.id.apply_top_bar_right_btn);
	}
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.apply_top_bar_back_btn:
					finish();
					break;
				case R.id.apply_top_bar_right_btn:
					finish();
					// This screen is finished first, and registration is still started afterwards
					// with applyRegist set to 1.
					toRegisterActivity();
					break;
				case R.id.apply_btn_login:
					start2Login();
					break;
				default:
					break;
				}
			}
		};
		if(mLoginBtn!=null) {
			mLoginBtn.setOnClickListener(myOnClickListener);
		}
		if(mLeftBtn!=null) {
			mLeftBtn.setOnClickListener(myOnClickListener);
		}
		if(mRightBtn!=null) {
			mRightBtn.setOnClickListener(myOnClickListener);
		}
		
	}	
	
	
	private void showProgress() {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.login_wait));
        dialog.show();
    }
    
    /**
     * Nulls the field after dismissing, so a call from onDestroy after mLoginHandler already hid
     * the dialog does nothing.
     */
    private void hideProgress() {
        if( this.dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    private void start2Login(){
    	String email = ""; 
		String password = "";
		if(	mEmailEdit==null ||
			mPasswordEdit==null) {
			return;
		}else{
			
			email = mEmailEdit.getText().toString();
			password = mPasswordEdit.getText().toString();
		}
		
		if(email == null || password == null) {
			ToastDialog.showToast(mContext, "出现异常");
		} else if(email.equals("")) {
			ToastDialog.showToast(mContext, "请输入邮箱/用户名");
		} else if(password.equals("")) {
			ToastDialog.showToast(mContext, "请输入密码");
		} else if(password.length()<6 || password.length()>20) {
			ToastDialog.showToast(mContext, "密码长度只能为6~20位字符");
		} else {
			showProgress();
			// Final copies let the anonymous worker thread read the validated values.
			final String email1 = email;
			final String password1 = password;
			new Thread() {
				@SuppressWarnings("deprecation")
				
				
				public void run() {
					final String url = https.url16;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userName", email1));
					params.add(new BasicNameValuePair("param.password", password1));
					params.add(new BasicNameValuePair("param.text01", "7"));
					String response = http.doPostEx(url, params, email1, password1, mContext);
					// Every failure reaches PostInfoFragment with code 5 and arg1 0; arg1 1 means
					// success and arg1 2 means a server result of -1.
					if(response.equals("")) {
						Message msg = new Message();
						msg.what = 5;
						msg.arg1 = 0;
						PostInfoFragment.mHandler.sendMessage(msg);
					} else {
						try {
							String mStr = new JSONObject(response).getString("user");
							if (mStr==null) {
								Message msg = new Message();
								msg.what = 5;
								msg.arg1 = 0;
								PostInfoFragment.mHandler.sendMessage(msg);
							} else if (mStr.equals("") || mStr.equals("null")) {
								Message msg = new Message();
								msg.what = 5;
								msg.arg1 = 0;
								PostInfoFragment.mHandler.sendMessage(msg);
							} else {
								JSONObject jo = new JSONObject(mStr);
								System.out.println(jo.toString());
								// result 0 is success; any value other than 0 or -1 sends nothing
								// to PostInfoFragment, and only the dialog is hidden at the end.
								if(jo.getInt("result") == 0) {
									new SharedPreferencesclass(11, jo.getString("userID"),mContext);
                                    new SharedPreferencesclass(12, jo.getString("email"),mContext);
                                    new SharedPreferencesclass(13, jo.getString("result"),mContext);
                                    new SharedPreferencesclass(14, jo.getString("resID"),mContext);
                                    new SharedPreferencesclass(7, jo.getString("email"),mContext);
                                    new SharedPreferencesclass(8, password1,mContext);
                                    new SharedPreferencesclass(22, "1",mContext); //自动登陆
                                    new SharedPreferencesclass(39, jo.getString("perName"));
                                    // The full response, not the inner user object, feeds
                                    // UserConfigInfo, whose counters are read right after; the
                                    // perInfo and forumUserId fields also come from the outer
                                    // response.
                                    new UserConfigInfo(response);
                                    new SharedPreferencesclass(16, UserConfigInfo.getInviteCount(), mContext);
                                    new SharedPreferencesclass(17, UserConfigInfo.getBeenSeenCount(), mContext);
                                    new SharedPreferencesclass(20, UserConfigInfo.getApplyCount(), mContext);
                                    new SharedPreferencesclass(21, UserConfigInfo.getFavoriteCount(), mContext);
                                    new SharedPreferencesclass(27, new JSONObject(response).getJSONObject("perInfo").getString("mobileNum"), mContext);
                                    new SharedPreferencesclass(28, new JSONObject(response).getJSONObject("perInfo").getString("relationPhone"), mContext);
                                    new SharedPreferencesclass(29, new JSONObject(response).getJSONObject("perInfo").getString("imNum"), mContext);
                                    new SharedPreferencesclass(30, new JSONObject(response).getJSONObject("perInfo").getInt("jobFunction1") +"", mContext);
                                    new SharedPreferencesclass(33, "2",mContext); //2表示email登陆
									new SharedPreferencesclass(41, new JSONObject(response).getString("forumUserId"));
									Message m = new Message();
                                    m.what = 5;
                                    m.arg1 = 1;
                                    // loginAction 0 maps to flag 6 and 1 maps to flag 7; any other
                                    // value leaves flag unchanged, and the flag is set before the
                                    // message so its handler sees the new value.
                                    if(PostInfoFragment.loginAction ==0 ){
                                    	PostInfoFragment.flag = 6;
									}else if(PostInfoFragment.loginAction ==1 ){
										PostInfoFragment.flag = 7;
									}
                                    PostInfoFragment.mHandler.sendMessage(m);
                                    // Sent before the final code 1 below, so the token upload and
                                    // finish run before the dialog is hidden.
                                    mLoginHandler.sendEmptyMessage(0);
								}
								if(jo.getInt("result") == -1) {
									Message m = new Message();
                                    m.what = 5;
                                    m.arg1 = 2;
                                    PostInfoFragment.mHandler.sendMessage(m);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing field can throw after some preferences above are already
							// written; key 13 is then overwritten with -1 and the fragment gets
							// arg1 0.
							new SharedPreferencesclass(13, "-1", mContext);
							Message msg = new Message();
							msg.what = 5;
							msg.arg1 = 0;
							PostInfoFragment.mHandler.sendMessage(msg);
						}
					}
					mLoginHandler.sendEmptyMessage(1);
				}
			}.start();
		}
    }
    /**
     * Created with the activity on the UI thread, so the worker posts here to touch the dialog and
     * finish the screen.
     */
    private Handler mLoginHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
			case 0:
				//登录成功，上传设备token
				new UploadDeviceTokenTask(mContext, 0).execute(new String[0]);
				finish();
				break;
			case 1:
				//登录请求结束，关闭进度条
				hideProgress();
				break;
			}
    	}
    };
    private void toRegisterActivity() {
    	Intent it = new Intent(this, MyResumeCenterRegisterPage.class);
    	it.putExtra("applyRegist", 1);
    	startActivity(it);      	    
    }
}
