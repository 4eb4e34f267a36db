/*
 * Shows the signed-in user's resume and leads to its editors. onResume reloads it through load
 * when jo is null or a refresh flag is set, and otherwise redraws from the cached jo. load and
 * delete run their requests on worker threads and report to mHandler. The handler hides the
 * progress dialog, then stores jo and calls show, toasts, or reloads after a delete. show rebuilds
 * the text blocks and adds one row per education and work entry through addRow, which links the
 * row to its editor and the delete button to a confirm dialog.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历: the resume loaded with url10, its basic information, job intention, education
 * and work-experience entries (perInfo's arrays "eduList" and "workList", each entry holding the
 * keys its editor reads as extras), each opening its editor; entries are deleted with url23 /
 * url24. Extras from the centre view: int resumeStatus and relationFlag (0
 * open, otherwise hidden) and String partComName (the companies the resume is hidden from).
 */
public class MyResumeActivity extends Activity implements View.OnClickListener {
	/**
	 * The url10 perInfo, shared with the editors; null until loaded, and set back to null by
	 * every save so that the next visit reloads.
	 */
	public static JSONObject jo;
	/** Set to 1 after a favourite or an application: the resume is reloaded on the next visit. */
	public static int refrushinfo = 0;
	/** Set to 1 after a log-in elsewhere: the resume is reloaded on the next visit. */
	public static int refrushCount = 0;

	/**
	 * Handler codes: LOAD_OK carries perInfo in obj, LOAD_EMPTY means the reply had no perInfo,
	 * and NET_ERROR covers a "0" reply or unparsable JSON.
	 */
	private static final int LOAD_OK = 1, LOAD_EMPTY = 2, NET_ERROR = 3, DELETE_OK = 4, DELETE_FAILED = 5;
	/**
	 * Kept so the worker threads and listeners can reach the activity as a Context.
	 */
	private Context context;
	private CustomDialog mDialog;
	private TextView basicText, occupationText;
	private LinearLayout eduList, workList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.my_resume);
		((TextView) findViewById(R.id.activity_title)).setText("我的简历");
		basicText = (TextView) findViewById(R.id.my_resume_basic_text);
		occupationText = (TextView) findViewById(R.id.my_resume_occupation_text);
		eduList = (LinearLayout) findViewById(R.id.my_resume_edu_list);
		workList = (LinearLayout) findViewById(R.id.my_resume_work_list);
		int[] buttons = { R.id.top_bar_back_btn, R.id.my_resume_basic_edit, R.id.my_resume_occupation_edit,
				R.id.my_resume_edu_add, R.id.my_resume_work_add };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		Intent it = getIntent();
		// The blocked-companies line is added only when partComName is present and non-empty; a
		// missing resumeStatus or relationFlag reads as 0, shown as 公开.
		String partComName = it.getStringExtra("partComName");
		((TextView) findViewById(R.id.my_resume_setting_text)).setText("简历状态："
				+ (it.getIntExtra("resumeStatus", 0) == 0 ? "公开" : "保密") + "    联系方式："
				+ (it.getIntExtra("relationFlag", 0) == 0 ? "公开" : "保密")
				+ (partComName == null || partComName.equals("") ? "" : "\n屏蔽企业：" + partComName));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are cleared before load so the reload happens once; with jo cached and no
		// flag set, the cached data is redrawn without a request.
		if (jo == null || refrushinfo == 1 || refrushCount == 1) {
			refrushinfo = 0;
			refrushCount = 0;
			load();
		} else {
			show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still showing when the activity goes away, e.g. when the user
		// leaves during a load.
		hideProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.my_resume_basic_edit:
			startActivity(new Intent(this, MyResumeBasicInfoPage.class));
			break;
		case R.id.my_resume_occupation_edit:
			startActivity(new Intent(this, MyResumeOccupationEditPage.class));
			break;
		case R.id.my_resume_edu_add:
			// flag false opens the editor for a new entry; rows opened from the list pass true.
			startActivity(new Intent(this, MyResumeEduEditPage.class).putExtra("flag", false));
			break;
		case R.id.my_resume_work_add:
			startActivity(new Intent(this, MyResumeWorkExEditPage.class).putExtra("flag", false));
			break;
		}
	}

	private void load() {
		showProgress("正在加载简历，请稍候");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", SharedPreferencesclass.getUserID(context)));
				String response = http.doPostEx(https.url10, params, SharedPreferencesclass.getEmail(context),
						SharedPreferencesclass.getPassword(context), context);
				// msg starts as NET_ERROR and keeps it when the reply is "0" or not JSON, so a
				// malformed reply also shows the network toast.
				Message msg = mHandler.obtainMessage(NET_ERROR);
				if (!response.equals("0")) {
					try {
						msg.obj = new JSONObject(response).optJSONObject("perInfo");
						// A reply without perInfo, or with perInfo null, becomes LOAD_EMPTY, which
						// the handler turns into the empty-resume prompt.
						msg.what = msg.obj == null ? LOAD_EMPTY : LOAD_OK;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** Deletes an entry: url23 with eduParam.*, or url24 with workParam.*; {"flag":"0"} is success. */
	private void delete(final String url, final String prefix, final String id) {
		showProgress("正在删除，请稍候");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// prefix picks the parameter family, e.g. "eduParam." gives eduParam.myUserID and
				// eduParam.id.
				params.add(new BasicNameValuePair(prefix + "myUserID", SharedPreferencesclass.getUserID(context)));
				params.add(new BasicNameValuePair(prefix + "id", id));
				String response = http.doPostEx(url, params, SharedPreferencesclass.getEmail(context),
						SharedPreferencesclass.getPassword(context), context);
				int what = DELETE_FAILED;
				try {
					// Only flag "0" succeeds; any other flag, a missing flag or a reply that isn't
					// a JSON object leaves DELETE_FAILED.
					if (new JSONObject(response).getString("flag").equals("0")) {
						what = DELETE_OK;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message hides the progress dialog first, since each load or delete opened one.
			hideProgress();
			switch (msg.what) {
			case LOAD_OK:
				jo = (JSONObject) msg.obj;
				show();
				break;
			case LOAD_EMPTY:
				// Clearing jo makes the next resume request the resume again instead of showing
				// the prompt from cache.
				jo = null;
				show();
				break;
			case NET_ERROR:
				ToastDialog.showToast(context, "获取简历失败，请检查网络");
				break;
			case DELETE_OK:
				ToastDialog.showToast(context, "删除成功");
				// The cache is dropped and load runs again, so the rows reflect the server after
				// the deletion.
				jo = null;
				load();
				break;
			case DELETE_FAILED:
				ToastDialog.showToast(context, "删除失败");
				break;
			}
		}
	};

	private void show() {
		// Both lists are emptied first, so each call rebuilds them instead of appending
		// duplicates; show runs on every resume that uses the cache.
		eduList.removeAllViews();
		workList.removeAllViews();
		// With no resume, the education and work sections stay empty and only the prompt shows.
		if (jo == null) {
			basicText.setText("还没有填写简历，请点击“编辑”填写基本信息");
			occupationText.setText("");
			return;
		}
		// sex "2" shows 女; any other value, including a missing one, shows 男.
		basicText.setText(jo.optString("userName") + "  " + ("2".equals(jo.optString("sex")) ? "女" : "男") + "  "
				+ jo.optString("degreeScript") + "  " + jo.optString("workedYear") + "年工作经验\n现居："
				+ jo.optString("location_Name") + "\n手机：" + jo.optString("mobileNum") + "\n邮箱："
				+ jo.optString("email"));
		String salary = jo.optString("salary");
		String checkin = jo.optString("checkinDate");
		occupationText.setText("期望职位：" + join("jobFunction%d_Name", ",") + "\n期望地区："
				+ join("jobLocation%d_Name", " ") + "\n期望薪资："
				+ (salary.equals("0") || salary.equals("") ? "面议" : salary + "元/月"
						+ ("1".equals(jo.optString("salaryNegotiable")) ? " 可面议" : ""))
				+ "\n到岗时间：" + checkin
				+ (checkin.contains("-") ? "后到岗" : checkin.matches("\\d+") ? "个月内到岗" : ""));
		JSONArray edus = jo.optJSONArray("eduList");
		// A missing eduList or workList is skipped by the null check in the loop condition.
		for (int i = 0; edus != null && i < edus.length(); i++) {
			JSONObject e = edus.optJSONObject(i);
			// Education rows open MyResumeEduEditPage and delete through url23 with eduParam.;
			// work rows below use MyResumeWorkExEditPage, url24 and workParam.
			addRow(eduList, e, e.optString("beginDate") + " 至 " + e.optString("endDate") + "\n"
					+ e.optString("schoolName") + "  " + e.optString("speciality") + "  " + e.optString("degreeName"),
					MyResumeEduEditPage.class, https.url23, "eduParam.");
		}
		JSONArray works = jo.optJSONArray("workList");
		for (int i = 0; works != null && i < works.length(); i++) {
			JSONObject w = works.optJSONObject(i);
			addRow(workList, w, w.optString("beginDate") + " 至 " + w.optString("endDate") + "\n"
					+ w.optString("memName") + "  " + w.optString("otherPosition"),
					MyResumeWorkExEditPage.class, https.url24, "workParam.");
		}
	}

	/** The non-empty names of jobFunction1..3 / jobLocation1..3, joined. */
	private String join(String keyFormat, String sep) {
		StringBuilder sb = new StringBuilder();
		// Example: jobFunction1_Name "A", jobFunction2_Name "" and jobFunction3_Name "B" with ","
		// give "A,B".
		for (int i = 1; i <= 3; i++) {
			String name = jo.optString(String.format(keyFormat, i));
			if (!name.equals("")) {
				// The separator goes only between names already added, so empty slots never leave
				// a stray separator.
				sb.append(sb.length() == 0 ? "" : sep).append(name);
			}
		}
		return sb.toString();
	}

	/**
	 * One entry: a tap opens its editor with flag=true and every key of the entry as a String
	 * extra; "删除" asks, then deletes it.
	 */
	private void addRow(LinearLayout list, final JSONObject entry, String text, final Class<?> editor,
			final String deleteUrl, final String prefix) {
		View row = LayoutInflater.from(this).inflate(R.layout.my_resume_item, list, false);
		((TextView) row.findViewById(R.id.my_resume_item_text)).setText(text);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Every key of the entry becomes a String extra through optString, so numbers and
				// nested values arrive as their text.
				for (Iterator<String> keys = entry.keys(); keys.hasNext();) {
					String key = keys.next();
					b.putString(key, entry.optString(key));
				}
				b.putBoolean("flag", true);
				startActivity(new Intent(context, editor).putExtras(b));
			}
		});
		row.findViewById(R.id.my_resume_item_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确定删除这条记录吗？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The entry's id names the record to delete; the rows change only
								// after the server confirms and the resume reloads.
								delete(deleteUrl, prefix, entry.optString("id"));
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		list.addView(row);
	}

	private void showProgress(String message) {
		// Each call creates a new CustomDialog and replaces the reference, so hideProgress closes
		// only the latest one.
		mDialog = new CustomDialog(this, message);
		mDialog.show();
	}

	private void hideProgress() {
		// isShowing keeps a dialog the handler already hid from being dismissed a second time in
		// onDestroy.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
