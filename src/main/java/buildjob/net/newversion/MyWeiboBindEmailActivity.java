/*
 * Links a third-party account id to an email and password, either to an existing account or to a
 * newly registered one. Two endpoints share one bind method. bind checks the inputs, then posts
 * the id, type, email and password on a background thread. On success it stores the login details
 * through SharedPreferencesclass before it messages mHandler. The handler closes the dialog. On
 * success it sends 3 to MyResumeCenterPage's static handler, which switches that page to its
 * logged-in view, and then finishes.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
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

/**
 * 把尚未绑定的微博/QQ/微信账号绑定到已有账号（weiboBound.do），或注册新账号并绑定（url37）。
 * extras: WeiboId；WeiboType（sina/qq/wx）；from（0 微博，1 QQ，3 微信），WeiboType缺少时由它推出
 */
public class MyWeiboBindEmailActivity extends Activity implements View.OnClickListener {
	private String weiboId;
	private String weiboType;
	private EditText mEditEmail;
	private EditText mEditPsw;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuzhi_weibo_bind);
		weiboId = getIntent().getStringExtra("WeiboId");
		weiboType = getIntent().getStringExtra("WeiboType");
		// An explicit WeiboType wins. Otherwise "from" is mapped: "1" gives qq, "3" gives wx, and
		// any other value, none included, gives sina.
		if (weiboType == null) {
			String from = getIntent().getStringExtra("from");
			weiboType = "1".equals(from) ? "qq" : "3".equals(from) ? "wx" : "sina";
		}
		((TextView) findViewById(R.id.activity_title)).setText("绑定账号");
		mEditEmail = (EditText) findViewById(R.id.et_bind_email);
		mEditPsw = (EditText) findViewById(R.id.et_bind_pw);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		findViewById(R.id.btn_bind_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.btn_bind:
			// Both buttons send the same parameters; only the endpoint and the failure text
			// differ.
			bind(https.weiboBindUrl, "绑定失败，请检查邮箱和密码");
			break;
		case R.id.btn_bind_register:
			bind(https.url37, "注册失败，该邮箱可能已被注册");
			break;
		default:
			break;
		}
	}

	private void bind(final String url, final String failMessage) {
		final String email = mEditEmail.getText().toString().trim();
		final String password = mEditPsw.getText().toString().trim();
		if (!CheckUtil.checkEmail(email)) {
			ToastDialog.showToast(this, "请输入正确的邮箱");
			return;
		}
		// The length is counted after trimming, and 6 to 20 characters are allowed inclusive. For
		// example, "  abc12  " counts as 5 and is refused.
		if (password.length() < 6 || password.length() > 20) {
			ToastDialog.showToast(this, "密码长度只能是6-20位字符");
			return;
		}
		mDialog = new CustomDialog(this, "正在绑定，请稍候...");
		mDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("WeiboId", weiboId));
				params.add(new BasicNameValuePair("WeiboType", weiboType));
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("password", password));
				String response = http.doPost(url, params, MyWeiboBindEmailActivity.this);
				// The message starts as a failure (what 1) carrying the caller's failure text. The
				// literal reply "0" swaps in a network-error text, and only a successful parse
				// sets what to 0.
				Message msg = mHandler.obtainMessage(1, failMessage);
				if (response.equals("0")) {
					msg.obj = "网络错误，请稍候重试";
				} else {
					try {
						JSONObject jm = new JSONObject(response);
						// Success needs "message" equal to "1" and a userId above 0. Any other
						// message, or a userId of 0 or less, keeps the failure; a missing field
						// throws and is caught.
						int userId = jm.getString("message").equals("1") ? jm.getInt("userId") : 0;
						if (userId > 0) {
							// All these writes finish on the worker thread before the message is
							// sent, so whatever reacts to message 3 finds them already stored. The
							// type code stored follows the onCreate mapping: qq 1, wx 3, any other
							// 0.
							new SharedPreferencesclass(13, "0", null);
							new SharedPreferencesclass(11, userId + "", null);
							new SharedPreferencesclass(33, "qq".equals(weiboType) ? "1" : "wx".equals(weiboType) ? "3" : "0", null);
							new SharedPreferencesclass(41, jm.getString("forumUserId"), null);
							new SharedPreferencesclass(36, weiboId, null);
							new SharedPreferencesclass(7, email, null);
							new SharedPreferencesclass(8, password, null);
							new SharedPreferencesclass(12, email, null);
							// what becomes 0 only after every write has run. A JSONException
							// partway, for example with no forumUserId, leaves what at 1, while
							// the writes made before it stay.
							msg.what = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastDialog.showToast(MyWeiboBindEmailActivity.this, "绑定成功");
				MyResumeCenterPage.mHandler.sendEmptyMessage(3);
				finish();
			} else {
				ToastDialog.showToast(MyWeiboBindEmailActivity.this, (String) msg.obj);
			}
		}
	};
}
