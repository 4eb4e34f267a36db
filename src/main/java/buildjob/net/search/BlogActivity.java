/*
 * Presents share choices for the text passed in the text extra: SMS, Sina Weibo or Tencent Weibo
 * through UMSnsService, or cancel. Every button closes this screen after acting.
 */
package buildjob.net.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import buildjob.net.R;

import com.umeng.api.sns.UMSnsService;

import java.util.HashMap;

public class BlogActivity extends Activity {
	private Button dialog_bt_fx_sina;
	/** 腾讯微博 */
	private Button dialog_bt_fx_tencent;
	/** 短信 */
	private Button dialog_bt_fx_sms;
	/** 取消 */
	private Button dialog_bt_cancel;
	/**
	 * Holds this activity for use inside the click listeners.
	 */
	private Context _context;
	/**
	 * Read once in onCreate from the launching intent; null when the extra is absent.
	 */
	private String text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fx);
		_context = this;
		dialog_bt_fx_sina = (Button) findViewById(R.id.dialog_bt_fx_sina);
		dialog_bt_fx_tencent = (Button) findViewById(R.id.dialog_bt_fx_tencent);
		dialog_bt_fx_sms = (Button) findViewById(R.id.dialog_bt_fx_sms);
		dialog_bt_cancel = (Button) findViewById(R.id.dialog_bt_cancel);
		getIntent();
		text = getIntent().getStringExtra("text");
		dialog_bt_fx_sms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// SMS needs non-empty text; otherwise a failure toast shows and the screen still
				// closes. The message body is the localized share prefix followed by the text.
				if(text!=null && !"".equals(text)) {
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", _context.getResources().getString(R.string.cn_share)+text);
					startActivity(it);
					finish();
				} else {
					Toast.makeText(_context,
							_context.getResources().getString(R.string.forwarding_fails),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
		dialog_bt_fx_sina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Both Weibo shares put the text under the key zhiweiinfo, pass a null third
				// argument and close the screen right after the call.
				map.put("zhiweiinfo", text);
				UMSnsService.shareToSina(BlogActivity.this, map, null);
				finish();
			}
		});
		dialog_bt_fx_tencent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zhiweiinfo", text);
				UMSnsService.shareToTenc(BlogActivity.this, map, null);
				finish();
			}
		});
		dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
