/*
 * Shows a login screen that checks that name and password are not empty and stores both through
 * SharedPreferencesclass. It then shows a progress dialog and posts the credentials to the server
 * on a background thread. That thread parses the JSON reply, copies the user fields into
 * preferences, and sends LOGIN_SUCCESS or LOGIN_FAIL to the handler. On the handler's thread the
 * handler dismisses the dialog, records the remember-me flag and refreshes the host's current
 * page, or reports the failure. The handler also has cases for Weibo outcomes, and the unbound
 * case opens the bind-email screen.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.listener.UserLoginListener;
import buildjob.net.newversion.MyResumeCenterFindPswPage;
import buildjob.net.newversion.MyResumeCenterRegisterPage;
import buildjob.net.newversion.MyWeiboBindEmailActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户登陆页面
 */
public class UserLoginFragment extends Fragment implements View.OnClickListener {

	/**
	 * Message codes for the handler's switch. The login thread and loginListener only post
	 * LOGIN_SUCCESS or LOGIN_FAIL; the other codes select the Weibo branches.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	private static final int WEIBO_NET_ERROR = 3;
	private static final int WEIBO_HAS_BINED = 4;
	private static final int WEIBO_NON_BINED = 5;
	private static final int WEIBO_SEND_ERROR = 6;
	
	private Button rightBtn;
	private Button loginBtn;
	private TextView findPwd;
	/**
	 * nameEt is assigned an AutoCompleteTextView in init but is held here as a plain EditText.
	 */
	private EditText nameEt, pwdEt;
	private CheckBox rememberCb;

	/**
	 * Set from the trimmed input in toLogin before the request starts. Both parse paths write
	 * these values under keys 7 and 8 again on success.
	 */
	private String userName;
	private String password;
	private View contentView;
	/**
	 * Created and shown in toLogin, then dismissed and set to null by whichever of the handler or
	 * loginListener runs first. Because of the null check, a later message skips the dismiss.
	 */
	private CustomDialog dialog;

	private Tencent mTencent;
	/**
	 * Sent as the "WeiboId" extra when WEIBO_NON_BINED is handled. It stays an empty string unless
	 * something assigns it.
	 */
	private String SinaWeibo_Uid = "";

	private Activity activity;
	
	
	/**
	 * Created when the fragment is constructed, so it is bound to that thread's Looper. Background
	 * results arrive here, so the toasts, the dialog dismissal and startActivity run on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dismiss runs before the switch, so the progress dialog closes for every message
			// type, including the Weibo ones.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
				case LOGIN_SUCCESS: {
					// Key 19 records the remember-me checkbox only after a successful login. The
					// failure branch always writes "false".
					if (rememberCb.isChecked()) {
						new SharedPreferencesclass(19, "true", activity);
					} else {
						new SharedPreferencesclass(19, "false", activity);
					}
					try {
						// Sets the host's current pager to the index it already has. If the host
						// is not a NewMainActivity, the cast throws and the exception is
						// swallowed, so only the flag above is stored.
						int pageIndex = ((NewMainActivity)activity).getCurrentPager();
						((NewMainActivity)activity).setCurrentPager(pageIndex);
					} catch(Exception e) {
						;
					}
					break;
				}
				case LOGIN_FAIL:
	
					// A successful login stores the server's result, which is 0, under key 13. A
					// failure overwrites it with "-1" and clears the remember-me flag.
					showToastMsg(activity.getResources().getString(R.string.login_network_err));
					new SharedPreferencesclass(13, "-1", activity);
	
					new SharedPreferencesclass(19, "false", activity);
					break;
				case WEIBO_NET_ERROR:
					ToastDialog.showToast(activity, "网络出现问题");
					break;
	
				case WEIBO_HAS_BINED:
					// Writes the same "0" under key 13 that a password login stores, then
					// refreshes the page the same way as LOGIN_SUCCESS.
					new SharedPreferencesclass(13, "0", activity);
					try {
						int pageIndex = ((NewMainActivity)activity).getCurrentPager();
						((NewMainActivity)activity).setCurrentPager(pageIndex);
					} catch(Exception e) {
						;
					}
					break;
				case WEIBO_NON_BINED:
					// Opens the bind-email screen with the uid and the fixed type "sina".
					Intent it = new Intent(activity, MyWeiboBindEmailActivity.class);
					it.putExtra("WeiboId", SinaWeibo_Uid);
					it.putExtra("WeiboType", "sina");
					activity.startActivity(it);
					break;
				case WEIBO_SEND_ERROR:
					ToastDialog.showToast(activity, "验证失败，请稍后重试");
					break;
			}
		}
	};

	/**
	 * Callback form of the same reply parsing done in the login thread. It takes the raw response
	 * string and ends by posting exactly one handler message.
	 */
	private UserLoginListener loginListener = new UserLoginListener() {
		@Override
		public void userLogin(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			boolean isSuccess = false;
			// A null reply or the literal "0" counts as failure without any parsing.
			if (result != null && !"0".equals(result)) {
				try {
					JSONObject jsRt = new JSONObject(result);
					String userStr = jsRt.getString("user");
					// A "user" value that is empty or the text "null" leaves isSuccess false, so
					// LOGIN_FAIL is sent.
					if (userStr != null && !"".equals(userStr) && !"null".equals(userStr)) {
						JSONObject jo = new JSONObject(userStr);
						// Only result 0 counts as success. For example, {"user":"{\"result\":1}"}
						// gives LOGIN_FAIL, and a missing key throws and also ends in LOGIN_FAIL.
						if (jo.getInt("result") == 0) {
							new SharedPreferencesclass(7, userName, activity);
							new SharedPreferencesclass(8, password, activity);
							new SharedPreferencesclass(11, jo.getString("userID"), activity);
							new SharedPreferencesclass(12, jo.getString("email"), activity);
							new SharedPreferencesclass(13, jo.getString("result"), activity);
							new SharedPreferencesclass(14, jo.getString("resID"), activity);
							new SharedPreferencesclass(39, jo.getString("perName"), activity);
							// perInfo is read from a fresh parse of the whole reply. If perInfo or
							// one of its keys is missing, the exception stops the sequence: keys
							// already written stay stored while isSuccess stays false.
							new SharedPreferencesclass(27, new JSONObject(result).getJSONObject("perInfo")
									.getString("mobileNum"), activity);
							new SharedPreferencesclass(28, new JSONObject(result).getJSONObject("perInfo")
									.getString("relationPhone"), activity);
							new SharedPreferencesclass(29, new JSONObject(result).getJSONObject("perInfo")
									.getString("imNum"), activity);
							new SharedPreferencesclass(33, "2", activity);
							// jobFunction1 must be an int, and it is stored as its decimal string.
							new SharedPreferencesclass(30, String.valueOf(new JSONObject(result)
									.getJSONObject("perInfo").getInt("jobFunction1")), activity);
							new SharedPreferencesclass(41, jsRt.getString("forumUserId"));
							isSuccess = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("---error---", "-" + e.getMessage());
				}
			}
			if (isSuccess) {
				handler.sendEmptyMessage(LOGIN_SUCCESS);
			} else {
				handler.sendEmptyMessage(LOGIN_FAIL);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for preferences, toasts and intents. It is null until onAttach runs, so the handler
		// and the threads depend on the fragment being attached.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. init must run after this line because it looks up every
		// widget inside contentView.
		contentView = inflater.inflate(R.layout.user_login, null);
		init();
		return contentView;
	}

	private void init() {
		rightBtn = (Button)contentView.findViewById(R.id.title_right_btn);
		rightBtn.setText(R.string.resume_btn_regist);
		rightBtn.setVisibility(View.VISIBLE);
		
		((TextView)contentView.findViewById(R.id.fragment_title)).setText(R.string.user_login);
		
		nameEt = (AutoCompleteTextView) contentView.findViewById(R.id.et_login_name);
		pwdEt = (EditText) contentView.findViewById(R.id.et_login_pw);
		loginBtn = (Button) contentView.findViewById(R.id.btn_login);
		findPwd = (TextView) contentView.findViewById(R.id.forget_password_text);
		rememberCb = (CheckBox) contentView.findViewById(R.id.auto_login_flag);
		// The checkbox starts from the stored auto-login flag. The handler writes that flag back
		// after each login attempt.
		if (SharedPreferencesclass.getAutoLoginFlag(activity)) {
			rememberCb.setChecked(true);
		} else {
			rememberCb.setChecked(false);
		}
		rightBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		findPwd.setOnClickListener(this);

		// Copies the Tencent instance held in NewMainActivity's static field at the time init
		// runs.
		mTencent = NewMainActivity.mTencent;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:	
			Intent it = new Intent(activity, MyResumeCenterRegisterPage.class);
			startActivity(it);
			break;
		case R.id.btn_login:
			toLogin();
			break;
		case R.id.forget_password_text:
			Intent intent = new Intent(activity, MyResumeCenterFindPswPage.class);
			startActivity(intent);
			break;
		}
	}
	
	private void toLogin() {
		// When validation fails, a toast has already been shown, and no preferences, dialog or
		// request are touched.
		if (checkUserNameAndPwd()) {
			userName = nameEt.getText().toString().trim();
			password = pwdEt.getText().toString().trim();
			//若为不为同一个用户，则删除面试条数
			SharedPreferences search = activity.getSharedPreferences("search", Context.MODE_PRIVATE);
			// Compares against the "count" and "password" entries of the "search" preferences
			// file. If either one differs, keys 16 and 17 reset to "0". For example, the same name
			// with a new password still resets them.
			String s = search.getString("count", "");
			String p = search.getString("password", "");
			if (!userName.equals(s) || !password.equals(p)) {
				Log.d("service","登录人 改变 面试条数 谁看过我的简历清零");
				new SharedPreferencesclass(16, "0", activity);
				new SharedPreferencesclass(17, "0", activity);
				
			}
			// Saved before the request, so these values persist even when the login then fails.
			new SharedPreferencesclass(7, userName, activity);
			new SharedPreferencesclass(8, password, activity);
			
			// Shown before the thread starts. The handler dismisses it once the result message
			// arrives.
			dialog = new CustomDialog(activity, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
			dialog.show();
			TextView mMessage = (TextView) dialog.findViewById(R.id.message);
			mMessage.setText(getString(R.string.is_logining));

			// Returns at once. The outcome arrives later as a handler message.
			login(userName, password);
		}
	}

	/**
	 * 用户登陆
	 * 
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void login(final String name, final String password) {
		// The network call runs off the calling thread, and its only output to the UI is the
		// handler message sent at the end.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = https.url16;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.userName", name));
				params.add(new BasicNameValuePair("param.password", password));
				// Three form fields are sent; "param.text01" is always "7".
				params.add(new BasicNameValuePair("param.text01", "7"));
				// http.doPost's reply is checked against null and "0" below before parsing, and
				// the parsing mirrors loginListener.
				String result = http.doPost(url, params, activity);
				boolean isSuccess = false;
				if (result != null && !"0".equals(result)) {
					try {
						JSONObject jsRt = new JSONObject(result);
						String userStr = jsRt.getString("user");
						if (userStr != null && !"".equals(userStr) && !"null".equals(userStr)) {
							JSONObject jo = new JSONObject(userStr);
							if (jo.getInt("result") == 0) {
								// userName is the field, while password here is the method
								// parameter, which shadows the field. Both hold the same trimmed
								// values set in toLogin.
								new SharedPreferencesclass(7, userName, activity);
								new SharedPreferencesclass(8, password, activity);
								new SharedPreferencesclass(11, jo.getString("userID"), activity);
								new SharedPreferencesclass(12, jo.getString("email"), activity);
								new SharedPreferencesclass(13, jo.getString("result"), activity);
								new SharedPreferencesclass(14, jo.getString("resID"), activity);
								new SharedPreferencesclass(39, jo.getString("perName"), activity);
								new SharedPreferencesclass(27, new JSONObject(result).getJSONObject("perInfo")
										.getString("mobileNum"), activity);
								new SharedPreferencesclass(28, new JSONObject(result).getJSONObject("perInfo")
										.getString("relationPhone"), activity);
								new SharedPreferencesclass(29, new JSONObject(result).getJSONObject("perInfo")
										.getString("imNum"), activity);
								new SharedPreferencesclass(33, "2", activity);
								new SharedPreferencesclass(30, String.valueOf(new JSONObject(result)
										.getJSONObject("perInfo").getInt("jobFunction1")), activity);
								new SharedPreferencesclass(41, jsRt.getString("forumUserId"));
								isSuccess = true; 
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("---error---", "-" + e.getMessage());
					}
				}
				// Exactly one message is sent per attempt, whatever happened above.
				if (isSuccess) {
					handler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					handler.sendEmptyMessage(LOGIN_FAIL);
				}

			}
		}).start();
	}

	/**
	 * Values are trimmed, so input that is only whitespace counts as empty. The name is checked
	 * first, so at most one toast appears.
	 */
	public boolean checkUserNameAndPwd() {
		if (nameEt.getText().toString().trim().equals("")) {
			showToastMsg("邮箱/用户名不能为空！");
			return false;
		}
		if (pwdEt.getText().toString().trim().equals("")) {
			showToastMsg("密码不能为空！");
			return false;
		}
		return true;
	}

	/**
	 * 弹出Toast消息
	 * 
	 * @param msg
	 */
	public void showToastMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}


}
