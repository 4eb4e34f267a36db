/*
 * Shows the resume's highlights and sells a paid promotion. It is also a base class whose setUp,
 * intro and onClick subclasses override. onCreate calls setUp, sets the first text and starts post
 * for the highlights. post runs on a background thread and reports to mHandler with one of three
 * message codes. A purchase is posted for recording only after BillingAgent.pay returns true.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import billing.BillingAgent;
import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历推广 (the home tab's "resume highlight", the centre view's "spread resume"): shows the
 * resume's highlights, which the server draws from the resume (url38, {"brightSpot":[..]}), and
 * sells the promotion that puts the resume and its highlights before employers first. The payment
 * goes through BillingAgent; only a paid one is recorded with VLAD3 ({"flag":"0"}).
 */
public class MyResumeSpreadActivity extends Activity implements View.OnClickListener {
	/**
	 * HIGHLIGHTS carries the brightSpot JSONArray, or null on failure; BOUGHT and BUY_FAILED carry
	 * nothing.
	 */
	private static final int HIGHLIGHTS = 1, BOUGHT = 2, BUY_FAILED = 3;
	protected Context context;
	protected TextView text, title;
	protected Button first, second;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.my_resume_spread);
		title = (TextView) findViewById(R.id.activity_title);
		text = (TextView) findViewById(R.id.spread_text);
		first = (Button) findViewById(R.id.spread_first_btn);
		second = (Button) findViewById(R.id.spread_second_btn);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		// setUp must run after the views are found, because overrides set their texts, and before
		// intro is first shown.
		setUp();
		text.setText(intro() + "正在获取简历亮点...");
		post(https.url38, null);
	}

	protected void setUp() {
		title.setText("简历推广");
		first.setText("开通简历推广");
	}

	protected String intro() {
		return "开通简历推广后，您的简历及其亮点将优先推荐给企业。\n\n";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.spread_first_btn) {
			if (BillingAgent.pay(this, "resume_spread")) {
				// The product is posted to the server only after pay reports success; an
				// unfinished payment only shows a toast.
				post(https.VLAD3, "resume_spread");
			} else {
				ToastDialog.showToast(this, "未完成支付，简历推广未开通");
			}
		} else {
			finish();
		}
	}

	/** url38 (product null) loads the highlights; VLAD3 records a paid product. */
	private void post(final String url, final String product) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", SharedPreferencesclass.getUserID(context)));
				if (product != null) {
					params.add(new BasicNameValuePair("perParam.product", product));
				}
				String response = http.doPostEx(url, params, SharedPreferencesclass.getEmail(context),
						SharedPreferencesclass.getPassword(context), context);
				// The message starts as the failure result for its kind and is changed only on a
				// good reply. For the highlights, obj stays null unless brightSpot parses. For a
				// purchase, what becomes BOUGHT only when the flag is "0".
				Message msg = mHandler.obtainMessage(product == null ? HIGHLIGHTS : BUY_FAILED);
				try {
					JSONObject reply = new JSONObject(response);
					if (product == null) {
						msg.obj = reply.getJSONArray("brightSpot");
					} else if (reply.getString("flag").equals("0")) {
						msg.what = BOUGHT;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HIGHLIGHTS) {
				JSONArray spots = (JSONArray) msg.obj;
				StringBuilder sb = new StringBuilder(intro()).append("简历亮点：");
				// A null array skips the loop and the text ends with the failure note, and an
				// empty array ends with "暂无". Otherwise each highlight is one bulleted line, so
				// ["A","B"] gives "…简历亮点：\n· A\n· B".
				for (int i = 0; spots != null && i < spots.length(); i++) {
					sb.append("\n· ").append(spots.optString(i));
				}
				text.setText(spots == null ? sb.append("获取失败") : spots.length() == 0 ? sb.append("暂无") : sb);
			} else {
				// Any message other than HIGHLIGHTS is the result of a purchase.
				ToastDialog.showToast(context, msg.what == BOUGHT ? "简历推广已开通" : "开通失败，请稍后重试");
			}
		}
	};
}
