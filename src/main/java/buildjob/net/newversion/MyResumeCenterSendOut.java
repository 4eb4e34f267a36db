/*
 * Sends the user's resume by email to one or more typed addresses, with an optional note. onClick
 * splits and checks the addresses, then joins the valid ones with ";" and passes them to send.
 * send posts them on a background thread, together with the stored user id, email and password.
 * mHandler then closes the progress dialog and either toasts success and finishes or toasts a
 * failure and stays open.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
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
import org.json.JSONObject;

/**
 * 邮件群发: sends the user's resume by email to the addresses typed (separated by ";") with an
 * optional note, through url28 (perParam.email, perParam.content; {"flag":"0"} is success).
 */
public class MyResumeCenterSendOut extends Activity implements View.OnClickListener {
	private Context context;
	private EditText emails, message;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.my_resume_send_out);
		((TextView) findViewById(R.id.activity_title)).setText("邮件群发简历");
		emails = (EditText) findViewById(R.id.send_out_emails);
		message = (EditText) findViewById(R.id.send_out_message);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.send_out_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the send button, which here is the back button, closes the screen.
		if (v.getId() != R.id.send_out_btn) {
			finish();
			return;
		}
		StringBuilder to = new StringBuilder();
		for (String address : emails.getText().toString().split("[;；]")) {
			address = address.trim();
			if (address.equals("")) {
				continue;
			}
			// One malformed address stops the whole send and is named in the toast, so no partial
			// list is ever posted.
			if (!CheckUtil.checkEmail(address)) {
				ToastDialog.showToast(this, "邮箱格式不正确：" + address);
				return;
			}
			// The separator goes only between addresses, never in front of the first one.
			to.append(to.length() == 0 ? "" : ";").append(address);
		}
		// This catches input that holds only separators or spaces.
		if (to.length() == 0) {
			ToastDialog.showToast(this, "请填写收件邮箱");
			return;
		}
		send(to.toString(), message.getText().toString().trim());
	}

	private void send(final String to, final String content) {
		mDialog = new CustomDialog(this, "正在发送，请稍候");
		mDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", SharedPreferencesclass.getUserID(context)));
				params.add(new BasicNameValuePair("perParam.email", to));
				params.add(new BasicNameValuePair("perParam.content", content));
				String response = http.doPostEx(https.url28, params, SharedPreferencesclass.getEmail(context),
						SharedPreferencesclass.getPassword(context), context);
				// sent stays false unless the reply parses and its flag is "0"; any exception
				// while parsing is caught and counts as a failure.
				boolean sent = false;
				try {
					sent = new JSONObject(response).getString("flag").equals("0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 1 means sent and 0 means failed; mHandler handles the result on the UI thread.
				mHandler.sendEmptyMessage(sent ? 1 : 0);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 1) {
				ToastDialog.showToast(context, "简历已发送");
				finish();
			} else {
				ToastDialog.showToast(context, "发送失败，请稍后重试");
			}
		}
	};
}
