/*
 * Shared base for the record screens. A subclass passes a title and a url and may change listKey,
 * unreadKey and the three row hooks. onCreate builds the list and starts load, whose worker thread
 * posts the user id with the stored email and password to url. It turns each element under listKey
 * into a row with parseRow and, when unreadKey is set, clears that counter through url49 and in
 * prefs. mHandler then, on the main thread, fills rows and the adapter or shows an empty,
 * parse-failure or network message.
 */
package buildjob.net.myresume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.companybean;
import buildjob.net.newversion.PostDetail;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职记录列表（面试邀请、谁看过我、申请记录、职位收藏）的共同部分：用登录账号向 url 查询当前用户的记录，
 * 回复 {"ps":[{posId,posName,cusName,updatetime}, …]}（或 {"ps":null}）列成职位行，点击打开职位详情。
 */
public abstract class RecordListActivity extends Activity {

	/**
	 * Codes for mHandler: LOAD_SUCCESS carries the parsed list in obj, LOAD_FAIL means the reply
	 * did not parse, and NET_ERROR means the reply was "0".
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAIL = 2;
	private static final int NET_ERROR = 3;

	private final String title;
	private final String url;
	/** 回复中列表的键。 */
	protected String listKey = "ps";
	/** 查看后清零的未读计数（search 中的键，同时作为 url49 的 param.type），null 表示没有。 */
	protected String unreadKey;

	/**
	 * Only the main thread touches rows; the worker builds its own list and hands it over in a
	 * message, so the adapter never sees a half-filled list.
	 */
	private final List<Object> rows = new ArrayList<Object>();
	private ProgressBar prg;
	private TextView msg;
	private BaseAdapter adapter;

	/**
	 * Protected so only subclasses call it; each subclass supplies the public no-argument
	 * constructor Android uses to create the activity and passes its fixed title and url.
	 */
	protected RecordListActivity(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/** 把回复中的一项转成一行。 */
	protected Object parseRow(JSONObject o) {
		// Gson fills companybean by matching JSON key names, so extra keys are ignored and absent
		// ones keep their defaults.
		return new Gson().fromJson(o.toString(), companybean.class);
	}

	/** 填写一行（listview_item_layout_one）。 */
	protected void bindRow(View row, Object item) {
		// The cast relies on the default parseRow; a subclass that changes parseRow overrides this
		// and openRow too, as WhoSeeMe does.
		companybean job = (companybean) item;
		((TextView) row.findViewById(R.id.tv_post)).setText(job.getPosName());
		((TextView) row.findViewById(R.id.tv_cpy)).setText(job.getCusName());
		((TextView) row.findViewById(R.id.tv_date)).setText(job.getUpdatetime());
	}

	/** 点击一行：打开职位详情。 */
	protected void openRow(Object item) {
		Intent intent = new Intent(this, PostDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("posId", ((companybean) item).getPosId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_list);
		((TextView) findViewById(R.id.activity_title)).setText(title);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		prg = (ProgressBar) findViewById(R.id.record_prg);
		msg = (TextView) findViewById(R.id.record_msg);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled, so bindRow has to set every field on each call, not only
					// after inflation.
					convertView = getLayoutInflater().inflate(R.layout.listview_item_layout_one, parent, false);
				}
				bindRow(convertView, rows.get(position));
				return convertView;
			}
		};
		ListView list = (ListView) findViewById(R.id.record_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openRow(rows.get(position));
			}
		});
		// Data loads once per onCreate; coming back to the screen does not refresh it.
		load();
	}

	private void load() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.userID", SharedPreferencesclass.getUserID(null)));
				String response = http.doPostEx(url, params, SharedPreferencesclass.getEmail(null),
						SharedPreferencesclass.getPassword(null), RecordListActivity.this);
				// A reply of exactly "0" is treated as a network error and stops before parsing.
				if (response.equals("0")) {
					mHandler.sendEmptyMessage(NET_ERROR);
					return;
				}
				try {
					List<Object> loaded = new ArrayList<Object>();
					// optJSONArray gives null for a missing key or a null value; the loop's null
					// check then yields an empty list, which is shown as 暂无记录.
					JSONArray array = new JSONObject(response).optJSONArray(listKey);
					for (int i = 0; array != null && i < array.length(); i++) {
						// One bad element throws into the catch, so the whole load becomes
						// LOAD_FAIL rather than a partial list.
						loaded.add(parseRow(array.getJSONObject(i)));
					}
					// The counter is cleared only after the list parsed, so a failed load leaves
					// it in place.
					if (unreadKey != null) {
						// The same params, already holding param.userID, gain param.type for
						// url49; that reply is ignored and the local value is set to "0"
						// regardless.
						params.add(new BasicNameValuePair("param.type", unreadKey));
						http.doPostEx(https.url49, params, SharedPreferencesclass.getEmail(null),
								SharedPreferencesclass.getPassword(null), RecordListActivity.this);
						SharedPreferencesclass.saveValue(unreadKey, "0");
					}
					mHandler.sendMessage(mHandler.obtainMessage(LOAD_SUCCESS, loaded));
				} catch (Exception e) {
					mHandler.sendEmptyMessage(LOAD_FAIL);
				}
			}
		}.start();
	}

	/**
	 * Built on the main thread with the activity, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message m) {
			// Hidden for every outcome; load runs once, so the bar never shows again.
			prg.setVisibility(View.GONE);
			switch (m.what) {
			case LOAD_SUCCESS:
				rows.clear();
				rows.addAll((List<Object>) m.obj);
				adapter.notifyDataSetChanged();
				if (rows.isEmpty()) {
					showMsg("暂无记录");
				}
				break;
			case LOAD_FAIL:
				showMsg(getString(R.string.load_data_fail));
				break;
			case NET_ERROR:
				showMsg(getString(R.string.network_err));
				break;
			}
		}
	};

	private void showMsg(String text) {
		msg.setText(text);
		msg.setVisibility(View.VISIBLE);
	}
}
