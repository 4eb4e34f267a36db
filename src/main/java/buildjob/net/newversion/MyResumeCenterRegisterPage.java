/*
 * Runs a registration screen where the user enters an email, a password and a confirmation. Each
 * field is checked when it loses focus. Leaving the email field starts CheckEmailTask, which asks
 * the server whether the address is free. Pressing the done button runs toRegister, which either
 * registers at once or first checks the email on a plain thread. Worker threads report back
 * through two Handlers on the UI thread: handler for the registration result, and mHandler for
 * email checks and the login that follows. A successful registration stores the returned account
 * fields, logs in with the same credentials, stores more fields and shows a finishing dialog.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.dialog.RegistResumeFinishDialog;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.CheckUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeCenterRegisterPage extends Activity{
	private Button leftBtn, doneBtn; //顶部左上角的返回按扭,提交按钮
	private TextView title;
    private EditText mEditEmail;
    private EditText mEditPsw;
    private EditText mEditPswverify;
    private ImageView emailError,emailOk,passwordError,passwordOk,passwordVerifyOk,passwordVerifyError;
	/**
	 * Application context, used for toasts, preference writes and HTTP calls; dialogs are built
	 * with the activity instead, since they need an activity window.
	 */
	private Context context;
	private View.OnClickListener myOnClickListener;
	private int registEntry; //注册入口
	private String mEmailStr = "";  //邮箱号码字符串
	/**
	 * Set only by CheckEmailTask.onPostExecute and by the blur check on a malformed address, and
	 * reset after a successful registration; toRegister registers directly only when this is true
	 * and flag is 0.
	 */
	private boolean emailIsOK = false;  //邮箱是否可用
	private boolean emailIsChecked = false; // 判断服务器是否已经返回邮箱是否已被注册
	/**
	 * Shared by CheckEmailTask and checkEmail. It is reset to -1 before each task and set to 0
	 * when the server reply is exactly "0", which makes onPostExecute skip updating the icons.
	 */
	private int mFlag = -1; // 调用接口返回的参数， 0： 有其他错误
	/**
	 * Progress dialog shown while registering and logging in; hideProgressDialog dismisses it and
	 * nulls the reference.
	 */
	private CustomDialog mDialog;
	private RegistResumeFinishDialog nextDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getApplicationContext();

		initMainUI();//初始化主界面
		initMainUIListener();//初始化主界面监听器

	}
	/**
	 * 初始化主界面
	 */
	private void initMainUI(){
		setContentView(R.layout.qiuzhi_register);//设置内容视图
		registEntry = getIntent().getIntExtra("applyRegist", 0);
		leftBtn=(Button) findViewById(R.id.top_bar_back_btn);//返回按钮
		title=(TextView) findViewById(R.id.activity_title);//标题
        if(title!=null)
        {
        	title.setText(R.string.resume_title_regist);
        }
        doneBtn = (Button) findViewById(R.id.regist_done_btn);
        mEditEmail = (EditText) findViewById(R.id.et_register_name);
        mEditPsw = (EditText) findViewById(R.id.et_register_pw);
        mEditPswverify = (EditText) findViewById(R.id.et_register_pw_again);
        emailError = (ImageView) findViewById(R.id.img_email_error);
        emailOk = (ImageView) findViewById(R.id.img_email_ok);
        passwordError = (ImageView) findViewById(R.id.img_password_error);
        passwordOk = (ImageView) findViewById(R.id.img_password_ok);
        passwordVerifyOk = (ImageView) findViewById(R.id.img_password_verify_ok);
        passwordVerifyError = (ImageView) findViewById(R.id.img_password_verify_error);
	}
	/**
	 * 初始化主界面监听器
	 */
	private void initMainUIListener(){
    	// One listener serves both buttons and dispatches on view id: back closes the activity,
    	// done runs the validation chain in toRegister.
    	myOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.top_bar_back_btn){  // 返回按钮
        			finish();
        		}
				else if(v.getId() == R.id.regist_done_btn){ //注册按钮
					System.out.println("++++++++++++++++++++++++++");
					toRegister();
				}				
			}
		};
        if(leftBtn!=null)
        {
        	leftBtn.setOnClickListener(myOnClickListener);
        }
        if(doneBtn != null){
            doneBtn.setOnClickListener(myOnClickListener);
        }
        if(mEditEmail != null){
        	mEditEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Validation runs only when focus leaves the field. Gaining focus sets flag to
					// 1, so a submit made while the email field still has focus takes the
					// checkEmail path in toRegister.
					if(!hasFocus){
						mEmailStr = mEditEmail.getText().toString();
						System.out.println("++++++++++++++++++mEmailStr="+ mEmailStr);
						// An empty field clears both icons and leaves flag unchanged.
						if("".equals(mEmailStr)){  // 如果没有输入邮箱号码，自动隐藏邮箱正确或者错误图标
							System.out.println("+++++++++++++++++++1");
							emailError.setVisibility(View.GONE);
							emailOk.setVisibility(View.GONE);
						}else{  //如果输入了邮箱号码，检测邮箱格式是否正确
							if(CheckUtil.checkEmail(mEmailStr)){
								// For a well-formed address, availability is asked of the server
								// asynchronously; the icons and emailIsOK are updated later in
								// CheckEmailTask.onPostExecute.
								new CheckEmailTask().execute(mEmailStr);
							}else{
								System.out.println("+++++++++++++++++++2");
								ToastDialog.showToast(context, "邮箱格式非法");
								mEditEmail.setFocusable(true);
								emailIsOK = false;
								emailError.setVisibility(View.VISIBLE);
								emailOk.setVisibility(View.GONE);
							}
							// Marks the email as handled on blur, so toRegister relies on
							// emailIsOK instead of checking again; this also happens for a
							// malformed address, where emailIsOK was just set to false.
							flag = 0;
						}
					}
					else
					{
						flag=1;
					}
				}
			});
        }
        if(mEditPsw != null){
        	mEditPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						// The empty check uses the raw text but the length check uses trimmed
						// text, so "   " passes the first test, trims to length 0 and is flagged
						// as too short; "ab cdefg " trims to 8 characters and passes the 6-20
						// range.
						if(mEditPsw.getText().toString().equals("")){
							passwordOk.setVisibility(View.GONE);
							passwordError.setVisibility(View.GONE);
							return;
						}else if((mEditPsw.getText().toString().trim().length()<6)||
								(mEditPsw.getText().toString().trim().length()>20)){
							passwordOk.setVisibility(View.GONE);
							passwordError.setVisibility(View.VISIBLE);
							ToastDialog.showToast(context, "密码长度只能是6-20位字符");
							return;
						}else if(!mEditPswverify.getText().toString().equals("")){
							if(!mEditPswverify.getText().toString().trim().
									equals(mEditPsw.getText().toString().trim())){
								passwordOk.setVisibility(View.GONE);
								passwordError.setVisibility(View.VISIBLE);
								ToastDialog.showToast(context, getString(R.string.passwords_not_match));
							}else{
								passwordOk.setVisibility(View.VISIBLE);
								passwordError.setVisibility(View.GONE);
							}
						}else{
							passwordOk.setVisibility(View.VISIBLE);
							passwordError.setVisibility(View.GONE);
						}
					}
				}
			});
        }
        if(mEditPswverify != null){
        	mEditPswverify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						// Mirrors the password listener but drives the confirmation icons; a
						// mismatch shows only the error icon, with no toast.
						if(mEditPswverify.getText().toString().equals("")){
							passwordVerifyError.setVisibility(View.GONE);
							passwordVerifyOk.setVisibility(View.GONE);
							return;
						}else if((mEditPswverify.getText().toString().trim().length()<6)||
								(mEditPswverify.getText().toString().trim().length()>20)){
							passwordVerifyError.setVisibility(View.VISIBLE);
							passwordVerifyOk.setVisibility(View.GONE);
							ToastDialog.showToast(context, "密码长度只能是6-20位字符");
							return;
						}else if(!mEditPsw.getText().toString().equals("")){
							if(!mEditPswverify.getText().toString().trim().
									equals(mEditPsw.getText().toString().trim())){
								passwordVerifyError.setVisibility(View.VISIBLE);
								passwordVerifyOk.setVisibility(View.GONE);
							}else{
								passwordVerifyError.setVisibility(View.GONE);
								passwordVerifyOk.setVisibility(View.VISIBLE);
							}
						}else{
							passwordVerifyError.setVisibility(View.GONE);
							passwordVerifyOk.setVisibility(View.VISIBLE);
						}
					}
				}
			});
        }

	}
	/**
	 *执行注册
	 */
	private void toRegister(){
		// Checks run in order and stop at the first failure: email present, password present,
		// trimmed length 6-20, confirmation equal after trimming, then the email state chosen by
		// flag.
		if((mEditEmail.getText().toString().trim()).equals("")){
			ToastDialog.showToast(context, getString(R.string.fill_email));
		}else if((mEditPsw.getText().toString().trim()).equals("")){
			ToastDialog.showToast(context, getString(R.string.input_password));
		}else if((mEditPsw.getText().toString().trim().length()<6)||
				(mEditPsw.getText().toString().trim().length()>20)){
			ToastDialog.showToast(context, "密码长度只能是6-20位字符");
			return;
		}else if(!(mEditPswverify.getText().toString().trim()).
				equals(mEditPsw.getText().toString().trim())){
			passwordVerifyError.setVisibility(View.VISIBLE);
			passwordVerifyOk.setVisibility(View.GONE);
			ToastDialog.showToast(context, getString(R.string.passwords_not_match));
		}
		else if(flag==1){
			if(!CheckUtil.checkEmail(mEditEmail.getText().toString())){
				ToastDialog.showToast(context, "邮箱格式非法");
				mEditEmail.setFocusable(true);
			}else{
				System.out.println("++++++++++++++++++++++++1");
				ToastDialog.showToast(context, "正在检查邮箱");
				checkEmail(mEditEmail.getText().toString());
			}
		}
		else if(flag==0){
			if(emailIsOK){
				// The dialog stays up through registration and login; it is dismissed on
				// registration failure (handler 1, 2) or when login finishes (mHandler 4, 6).
				mDialog = new CustomDialog(MyResumeCenterRegisterPage.this, "正在注册，请稍后");
				mDialog.show();
				//执行注册
				sendRegistInfo2Server(mEditEmail.getText().toString(), mEditPsw.getText().toString());
			}
		}
	}
	/**
	 * 隐藏无用键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach the activity. On press-down the focused view's
		// soft keyboard is hidden, and the event still goes to the default handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
		     InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    if ( getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null){
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    }
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 验证邮箱是否被注册
	 */
	public void checkEmail(final String email){
		// Runs the request off the UI thread and reports through mHandler: 4 when the reply is
		// exactly "0", 3 when the JSON "flag" is "0", and 5 for any other flag. A JSON parse error
		// sends no message, so nothing follows the "checking" toast.
		new Thread(new Runnable() {					
			@Override
			public void run() {
				System.out.println("++++++++++++++++++++++++2");
				String url = https.url17;
				List<NameValuePair> emailParams = new ArrayList<NameValuePair>();
				emailParams.add(new BasicNameValuePair("param.email",email));
								
				String response = http.doPost(url,emailParams, context);
				System.out.println(response);
				if(response.equals("0")){
					mFlag = 0;
					mHandler.sendEmptyMessage(4); // 其他错误
				}else{
					try {
						JSONObject jo = new JSONObject(response);
						System.out.println("++++++++++++++++++==="+jo.getString("flag"));
						if(jo.getString("flag").equals("0")){
							System.out.println("++++++++++++++++++++++++3");
							mHandler.sendEmptyMessage(3); // 邮箱可用
						}else{
							System.out.println("++++++++++++++++++++++++4");
							mHandler.sendEmptyMessage(5); // 邮箱已经被注册
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} 
		}).start();
	}
	/**
	 * 发送注册信息到服务器
	 */
	private void sendRegistInfo2Server(final String email,final String pwd) {
		// Posts email and password to url18 and maps the reply to handler messages: "0" gives 2,
		// the literal {"user":null} gives 1, a user whose result is "0" gives 0 after its fields
		// are stored, and any other result or a parse error gives 1.
		new Thread(){
			
			public void run() {
				String url = https.url18;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.email",email));
				params.add(new BasicNameValuePair("param.password",pwd));
								
				String response = http.doPost(url,params, context);
				if(response.equals("0")){
					handler.sendEmptyMessage(2); // 网络异常
				}else if(response.equals("{\"user\":null}")){ //注册失败
					handler.sendEmptyMessage(1);
				}else{
					try {
						JSONObject user = (JSONObject) new JSONObject(response).get("user");
						 String result = user.getString("result");
						 System.out.println(result);
						if(result.equals("0")){
							// Account fields from the reply are saved under numeric preference
							// keys before success is reported.
							new SharedPreferencesclass(11, user.getString("userID"), context);
							new SharedPreferencesclass(7, user.getString("email"), context);
							new SharedPreferencesclass(8, user.getString("password"), context);
							new SharedPreferencesclass(12, user.getString("perName"), context);
							System.out.println("+++++++++++++++++++++注册成功");
							
							// Both branches send 0, so registEntry does not change the outcome.
							if(registEntry == 0){
								handler.sendEmptyMessage(0);
	                        }else{
	                        	handler.sendEmptyMessage(0);
	                        }
						}else{
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}
	/**
	 * Created as a field, so it binds to the main thread's looper, where the activity is built.
	 * handleMessage therefore runs on the UI thread and can touch views and dialogs for messages
	 * sent from worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: //注册成功
				// Success keeps the progress dialog open, resets the email state and logs in with
				// the same credentials; finish_logoin reports back on mHandler as 6 or 4.
				emailIsChecked = false;
				emailIsOK = false;
				finish_logoin();
				break;
			case 1: 
				hideProgressDialog();
				ToastDialog.showToast(context, "注册失败");
				break;
			case 2: //网络异常
				hideProgressDialog();
				ToastDialog.showToast(context, "网络错误，请稍候重试");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives email-check results (3, 4, 5) and login results (4, 6), so 4 stands for a failure
	 * from either source. hideProgressDialog does nothing when no dialog is showing.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3: // 邮箱可用
				System.out.println("++++++++++++++++++++++++ok");
				// The email is free, so show progress and register: the same step toRegister takes
				// for flag 0 with emailIsOK true.
				mDialog = new CustomDialog(MyResumeCenterRegisterPage.this, "正在注册，请稍后");
				mDialog.show();
				passwordVerifyError.setVisibility(View.GONE);
				passwordVerifyOk.setVisibility(View.VISIBLE);
				//执行注册
				sendRegistInfo2Server(mEditEmail.getText().toString(), mEditPsw.getText().toString());
				break;
			case 4: // 网络错误
				hideProgressDialog();
				ToastDialog.showToast(context, "网络错误，请稍候重试");
				break;
			case 5:
				// No progress dialog is shown on the checkEmail path, so none is hidden here.
				ToastDialog.showToast(context, "邮箱已经注册");
				break;
			case 6: // 登录成功
				hideProgressDialog();
				gotoNext();
				break;
			default:
				break;
			}
		};
	};
	

	/* 检查邮箱是否已被注册的AsyncTask
	 */
	private class CheckEmailTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			mFlag = -1;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false on a parse error or a missing "flag", so such replies show as already
			// registered. Example: {"flag":"0"} yields true and the OK icon; {"flag":"1"} yields
			// false and the error icon.
			Boolean result = false;
			
			String url = https.url17;
			List<NameValuePair> emailParams = new ArrayList<NameValuePair>();
			emailParams.add(new BasicNameValuePair("param.email",params[0]));
							
			String response = http.doPost(url,emailParams, context);
			System.out.println(response);
			if(response.equals("0")){
				mFlag = 0;
			}else{
				try {
					result = (new JSONObject(response).getString("flag").equals("0"))? true : false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			emailIsChecked = true;
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// A network failure (reply "0") leaves the icons and emailIsOK unchanged, with no
			// toast.
			if(mFlag == 0){
				return;
			}else {
				if(!result){
					ToastDialog.showToast(context, "此邮箱已被注册");
					System.out.println("+++++++++++++++++++3");
					emailIsOK = false;
					emailError.setVisibility(View.VISIBLE);
					emailOk.setVisibility(View.GONE);
				}else{
					System.out.println("+++++++++++++++++++4");
					emailIsOK = true;
					emailError.setVisibility(View.GONE);
					emailOk.setVisibility(View.VISIBLE);
				}
			}
		}
		
	} 
	/**
     * 关闭程序进度条
     */
    private void hideProgressDialog(){
		// Dismisses only a showing dialog and nulls the reference, so later calls from other
		// failure paths do nothing.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
    /**
     * 1 while the email field has focus, 0 after it loses focus with text in it; starts at 0.
     * toRegister uses it to decide whether to check the email itself.
     */
    int flag=0;
    /**
     * 注册成功后登陆
     */
    protected void finish_logoin() 
    {  	
    	// Logs in at url16 with the text still in the fields. msg.what starts at 4 and becomes 6
    	// only if "user" is non-empty and not "null", its integer result is 0, and every field
    	// below reads without error.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = https.url16;
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	String username = mEditEmail.getText().toString();
		    	String password = mEditPsw.getText().toString();
		    	params.add(new BasicNameValuePair("param.userName", username));
		    	params.add(new BasicNameValuePair("param.password", password));
		    	params.add(new BasicNameValuePair("param.text01", "7"));
		    
		    	String response = http.doPostEx(url, params, username, password, context);

		    	Message msg = new Message();
		    	msg.what = 4;
		    	// A reply of exactly "0", an empty or "null" user, a non-zero result or any JSON
		    	// error all leave 4, which mHandler shows as a network error. Fields stored before
		    	// a JSON error stay stored.
		    	if(!response.equals("0")){
		    		try {
		    			JSONObject jsRt = new JSONObject(response);
		    			// "user" is read as a string and parsed again as its own object, while
		    			// "perInfo" and "forumUserId" are read from the top-level reply.
		    			String userStr = new JSONObject(response).getString("user");
		    			
		    			if(userStr != null && !userStr.equals("") && !userStr.equals("null")){
		    				JSONObject jo = new JSONObject(userStr);
			    			if(jo.getInt("result") == 0){
			    				new SharedPreferencesclass(11, jo.getString("userID"), context);
			    				new SharedPreferencesclass(12, jo.getString("email"), context);
			    				new SharedPreferencesclass(13, jo.getString("result"), context);
			    				new SharedPreferencesclass(14, jo.getString("resID"), context);
			    				new SharedPreferencesclass(27, new JSONObject(response).getJSONObject("perInfo").getString("mobileNum"), context);
			    				new SharedPreferencesclass(28, new JSONObject(response).getJSONObject("perInfo").getString("relationPhone"), context);
			    				new SharedPreferencesclass(29, new JSONObject(response).getJSONObject("perInfo").getString("imNum"), context);
			    				new SharedPreferencesclass(30, String.valueOf(new JSONObject(response).getJSONObject("perInfo").getInt("jobFunction1")), context);
			    				new SharedPreferencesclass(33,"2",context);
			    				new SharedPreferencesclass(37, "1", context);
			    				
			    				new SharedPreferencesclass(41, jsRt.getString("forumUserId"), context);
			    				msg.what = 6;
			    			}
		    			}
		    				
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    	mHandler.sendMessage(msg);
			}
		}).start();

    }
    @Override
    protected void onDestroy() {
    	// Both dialogs are dismissed before the activity goes, so their windows are not left
    	// attached to a destroyed activity.
    	hideProgressDialog();
		if (nextDialog != null){
			if (nextDialog.isShowing()){
				nextDialog.dismiss();
			}
		}
		nextDialog = null;
    	super.onDestroy();
    }
    /**
     * 注册成功下一步提示
     */
	private void gotoNext(){
		// Built with the activity as context and kept in nextDialog so that onDestroy can dismiss
		// it.
		nextDialog = new RegistResumeFinishDialog(this);
		nextDialog.show();
	}
	
}
