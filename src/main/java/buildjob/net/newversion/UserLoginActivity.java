/*
 * Signs the user in with a name and password. It checks both fields, shows a progress dialog and
 * posts the credentials on a background thread. If the response's "user" object has result 0, the
 * thread writes the returned user details into SharedPreferencesclass entries and sends a
 * broadcast. It then posts one message to the handler. On the main thread, the handler either
 * stores the checkbox flag, shows a toast and finishes with RESULT_OK, or dismisses the dialog and
 * resets entries. toLogin creates the dialog before starting login, so the failure branch always
 * has a dialog to dismiss.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.fragment.NewMainActivity;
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
 * 用户登录
 *
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes posted from the login thread; the handler acts only on LOGIN_SUCCESS and
	 * LOGIN_FAIL.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	private static final int WEIBO_NET_ERROR = 3;
	private static final int WEIBO_HAS_BINED = 4;
	private static final int WEIBO_NON_BINED = 5;
	private static final int WEIBO_SEND_ERROR = 6;

	// 初始化所有控件
	private EditText nameEt;// 用户名
	private EditText pwdEt;// 密码
	private TextView findPwd;// 找回密码
	private Button loginBtn;// 登录按钮
	private Button leftBtn;// 返回按钮
	private CheckBox rememberCb;// 记住登录
	private CustomDialog dialog;
	private String userName;
	private String password;
	private View contentView;
	private Activity activity;
	private String SinaWeibo_Uid = "";		// 已绑定的新浪微博UID
    private Tencent mTencent;
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views and finish the activity.
	 */
	private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN_SUCCESS:
					// The success branch does not dismiss the dialog; onDestroy closes it after
					// finish.
					if (rememberCb.isChecked()) {
						new SharedPreferencesclass(19,"true", activity);
					} else {
						new SharedPreferencesclass(19,"false", activity);
					}
					ToastDialog.showToast(activity, getString(R.string.login_success));
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case LOGIN_FAIL:
					dialog.dismiss();
					showToastMsg(activity.getResources().getString(R.string.login_network_err));
					// Entry 13 is the one that receives the server's "result" value on success, so
					// a failure overwrites it with "-1".
					new SharedPreferencesclass(13,"-1", activity);
					new SharedPreferencesclass(19,"false", activity);
					break;
				default:
					break;
				}
			}
		};

	private void init() {
		activity = this;
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		((TextView)findViewById(R.id.activity_title)).setText(R.string.user_login);
		nameEt = (AutoCompleteTextView) findViewById(R.id.et_login_name);
		pwdEt = (EditText) findViewById(R.id.et_login_pw);
		loginBtn = (Button) findViewById(R.id.btn_login);
		findPwd = (TextView) findViewById(R.id.forget_password_text);
		rememberCb = (CheckBox) findViewById(R.id.auto_login_flag);
		// The checkbox and both fields are filled from stored values, so a returning user can tap
		// login at once.
		if (SharedPreferencesclass.getAutoLoginFlag(activity)) {
			rememberCb.setChecked(true);
		} else {
			rememberCb.setChecked(false);
		}
		nameEt.setText(SharedPreferencesclass.getEmail(this));
		pwdEt.setText(SharedPreferencesclass.getPassword(this));

		leftBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		// Takes whatever instance NewMainActivity's static field holds at this moment.
		mTencent=NewMainActivity.mTencent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_bar_back_btn:
			finish();
			break;

		case R.id.btn_login: // 登录
			toLogin();
			break;

		case R.id.forget_password_text: // 找回密码
			Intent intent = new Intent(activity, MyResumeCenterFindPswPage.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 简易登录
	 */
	private void toLogin() {
		if (checkUserNameAndPwd()) {
			userName = nameEt.getText().toString().trim();
			password = pwdEt.getText().toString().trim();

			SharedPreferences sharedPreferences = activity.getSharedPreferences(
					"search", Context.MODE_PRIVATE);
			// Compares the entered credentials with those stored under "count" and "password" in
			// the "search" preferences; if either differs, entries 16 and 17 are reset to "0"
			// before logging in.
			String countStr = sharedPreferences.getString("count", ""); // 用户名
			String pwdStr = sharedPreferences.getString("password", ""); // 密码
			if (!userName.equals(countStr) || !password.equals(pwdStr)) {
				Log.d("service", "登录人 改变 面试条数 谁看过我的简历清零");
				new SharedPreferencesclass(16,"0", activity);
				new SharedPreferencesclass(17,"0", activity);
			}

			// The dialog stays up until the handler dismisses it on failure, or until onDestroy
			// closes it after a successful finish.
			dialog = new CustomDialog(activity, 180, 180,R.layout.layout_dialog, R.style.Theme_dialog);
			dialog.show();
			TextView mMessage = (TextView) dialog.findViewById(R.id.message);
			mMessage.setText(getString(R.string.is_logining));
			
			login(userName, password);
		}
	}

	/**
	 * 登录
	 * 
	 * @param name
	 *            用户名或邮箱
	 * @param password
	 *            密码
	 */
	private void login(final String name, final String password) {
		// The network call blocks, and Android does not allow network access on the main thread,
		// so it runs here and reports back only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage();
				boolean isSuccess = false;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userName", name));
					params.add(new BasicNameValuePair("param.password", password));
					params.add(new BasicNameValuePair("param.text01", "7"));
					String result=http.doPost(https.url16, params);
					// A null response or the literal "0" is treated as a failure without parsing.
					if (result != null && !"0".equals(result)) {

						try {
							JSONObject jsRt = new JSONObject(result);
							String userStr = jsRt.getString("user");// 获取user
							System.out.println("++++++++++++++++++++userStr="+userStr);
							// The "user" field contains JSON text that is parsed a second time; an
							// empty string or the text "null" counts as a failure.
							if (userStr != null && !"".equals(userStr)
									&& !"null".equals(userStr)) {
								JSONObject jo = new JSONObject(userStr);
								// Only result 0 counts as success. Any missing key throws, and the
								// catch leaves isSuccess false, but entries already written before
								// the throw remain.
								if (jo.getInt("result") == 0) {
									new SharedPreferencesclass(7, userName, activity);
									new SharedPreferencesclass(8, password,activity);
									new SharedPreferencesclass(11, jo.getString("userID"),activity);
									new SharedPreferencesclass(12, jo.getString("email"),activity);
									new SharedPreferencesclass(13, jo.getString("result"),activity);
									new SharedPreferencesclass(14, jo.getString("resID"),activity);
									new SharedPreferencesclass(39, jo.getString("perName"));
									// The contact fields come from the "perInfo" object of the
									// full response, not from the "user" object.
									new SharedPreferencesclass(27, new JSONObject(result).getJSONObject("perInfo").getString("mobileNum"),activity);
									new SharedPreferencesclass(28,new JSONObject(result).getJSONObject("perInfo").getString("relationPhone"),activity);
									new SharedPreferencesclass(29,new JSONObject(result).getJSONObject("perInfo").getString("imNum"),activity);
									new SharedPreferencesclass(33,"2", activity);
									new SharedPreferencesclass(30,String.valueOf(new JSONObject(result).getJSONObject("perInfo").getInt("jobFunction1")),activity);
									
									// 存储论坛的用户id
									new SharedPreferencesclass(41,jsRt.getString("forumUserId"),activity);
									new SharedPreferencesclass(42,"1");
									new SharedPreferencesclass(44,"1");
									isSuccess = true;
									
									// 发广播通知论坛同步登录
									Intent i = new Intent("android.cn.UPDATEBBSRECEIVER");
									sendBroadcast(i);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("---error---", "-"+e.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Exactly one message is sent per attempt, whatever path the parsing took.
				if (isSuccess) {
					handler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					handler.sendEmptyMessage(LOGIN_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 验证用户名和密码
	 * 
	 * @return 用户名和密码都不为空时返回true
	 */
	public boolean checkUserNameAndPwd() {
		boolean isgood = false;
		// Both values are trimmed first, so input made only of spaces counts as empty.
		if (nameEt.getText().toString().trim().equals("")) {
			showToastMsg("邮箱/用户名不能为空！");
		} else if (pwdEt.getText().toString().trim().equals("")) {
			showToastMsg("密码不能为空！");
		} else {
			isgood = true;
		}
		return isgood;
	}

	/**
	 * 显示提示
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void showToastMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login2);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a successful login, this is where the progress dialog is closed, because the
		// handler finishes without dismissing it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
