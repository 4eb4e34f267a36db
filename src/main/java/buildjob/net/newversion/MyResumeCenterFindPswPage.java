/*
 * Asks the server to mail a forgotten password to the address the user types. onClick checks the
 * address, shows a progress dialog and posts the address on a background thread. That thread
 * reduces the reply to a code of 0, 1 or 2 and sends it to mHandler. The handler runs on the
 * activity's thread, closes the dialog and shows the matching toast, finishing the screen only on
 * code 0.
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
 * 找回密码：把密码发送到注册邮箱
 */
public class MyResumeCenterFindPswPage extends Activity implements View.OnClickListener {
	private EditText mEditEmail;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuzhi_find_password);
		((TextView) findViewById(R.id.activity_title)).setText("找回密码");
		mEditEmail = (EditText) findViewById(R.id.et_find_email);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_find_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_back_btn) {
			finish();
			return;
		}
		// The address is trimmed before it is checked, so surrounding spaces never make a valid
		// address fail.
		final String email = mEditEmail.getText().toString().trim();
		if (!CheckUtil.checkEmail(email)) {
			ToastDialog.showToast(this, "请输入正确的邮箱");
			return;
		}
		// mDialog is a field because mHandler, not this method, has to dismiss it once the reply
		// arrives.
		mDialog = new CustomDialog(this, "正在提交，请稍候");
		mDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("email", email));
				String response = http.doPost(https.url27, params, MyResumeCenterFindPswPage.this);
				// Code 1 (network error) stays when http.doPost answers the literal "0". Any other
				// reply is parsed: a "flag" of "0" gives 0, and any other flag or an unparsable
				// reply gives 2, the not-registered toast.
				int what = 1;
				if (!response.equals("0")) {
					try {
						what = new JSONObject(response).getString("flag").equals("0") ? 0 : 2;
					} catch (JSONException e) {
						what = 2;
					}
				}
				// The worker thread must not touch views, so only the code crosses to the UI
				// thread, as the message's what.
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog may already be gone, for example if the activity was closed, so it is
			// dismissed only while it is showing.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastDialog.showToast(MyResumeCenterFindPswPage.this, "密码已发送到您的邮箱，请查收");
				finish();
			} else if (msg.what == 1) {
				ToastDialog.showToast(MyResumeCenterFindPswPage.this, "网络错误，请稍候重试");
			} else {
				ToastDialog.showToast(MyResumeCenterFindPswPage.this, "该邮箱尚未注册");
			}
		}
	};
}
