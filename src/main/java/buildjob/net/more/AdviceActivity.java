/*
 * Sends feedback without blocking the screen. The send button trims the input, and send rejects an
 * empty string with a toast. A worker thread then posts the user id and text to url34 and reports
 * the outcome to mHandler, which toasts and finishes on success or toasts a network error.
 */
package buildjob.net.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：用户写下意见，发送到 url34（helpRecord.do，参数 param.userID、param.content）。
 * 空内容不发送；回复 "0" 为失败，其余为成功并关闭本页。
 */
public class AdviceActivity extends Activity {

	private EditText content;

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there, where
	 * toasts and finish are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ToastDialog.showToast(AdviceActivity.this, "提交成功，感谢您的反馈");
				finish();
			} else {
				ToastDialog.showToast(AdviceActivity.this, getString(R.string.network_err));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice);
		((TextView) findViewById(R.id.activity_title)).setText("意见反馈");
		content = (EditText) findViewById(R.id.advice_content);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.advice_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(content.getText().toString().trim());
			}
		});
	}

	private void send(final String text) {
		if (text.equals("")) {
			ToastDialog.showToast(this, "请输入您的意见");
			return;
		}
		// Each tap starts its own thread, so repeated taps send repeated requests.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.userID", SharedPreferencesclass.getUserID(null)));
				params.add(new BasicNameValuePair("param.content", text));
				String response = http.doPost(https.url34, params, AdviceActivity.this);
				// The worker never touches the UI; it only passes 1 for success or 0 for failure
				// to the handler.
				mHandler.sendEmptyMessage(response.equals("0") ? 0 : 1);
			}
		}.start();
	}
}
