/*
 * Runs the screen that adds or edits one education entry of a resume. onCreate lays out the views
 * and, when the launch extras carry flag true, fills them from those extras and keeps an id that
 * switches saving into edit mode. Taps go through one shared listener. Dates come back from
 * MyDatePickDialogActivity through onActivityResult, and the degree comes from a popup list.
 * Saving checks that the required fields are filled, posts them on a worker thread, and hands the
 * outcome to mHandler on the main thread. Leaving with changed fields asks for confirmation
 * through backDialog.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.dialog.BackDialog;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.dialog.MyBackListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.PopupWindowUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.VerificationUtil;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeEduEditPage extends Activity {
	/** 教育经历编辑界面 **/
	protected Context context;
	
	private Button leftBtn;
	private TextView rightBtn;
	private TextView title;
	private EditText edit_edu_school_name, edit_edu_profession;
	private TextView text_edu_degree;
	private EditText edit_edu_certificate;
	private TextView text_edu_start, text_edu_end;
	private static final String TAG = "MyResumeEduEditPage====>>";
	/**
	 * Static, so it is shared by every instance of this page; both mHandler and onDestroy dismiss
	 * it and set it back to null.
	 */
	private static CustomDialog mCustomDialog;
	/**
	 * These two values are the request codes for the date picker, and onActivityResult receives
	 * them back as requestCode.
	 */
	private static final int EDUCATION_START_TIME = 1000;
	private static final int EDUCATION_END_TIME = 1001;
	/**
	 * These two values are the msg.what codes that the save thread sends to mHandler.
	 */
	private static final int SAVE_DATA_SUCCESS = 16;
	private static final int SAVE_DATA_FAILED = 17;
	/**
	 * These hold dates as "year-month" with an unpadded month and are used for the date-order
	 * checks; the text fields show the padded form.
	 */
	String beginDate, endDate;
	/**
	 * Holds the launch extras; checkContentIsChange reads them again to see whether the user
	 * edited anything, and both read them without a null check.
	 */
	Bundle temp;
	private BackDialog backDialog;
	private MyBackListener backListener;
	private OnClickListener myOnClickListener;


	// 学历
	protected String[] edu_degree_name = new String[] { "初中", "高中", "中技", "中专",
			"大专", "本科", "硕士", "博士", "其他" };
	/**
	 * Matches edu_degree_name by index, for example "本科" at index 5 pairs with "50". Both arrays
	 * go to PopupWindowUtil together with text_edu_degree.
	 */
	protected String[] edu_degree_value = new String[] { "10", "20", "25", "30",
			"40", "50", "60", "70", "80" };
	/**
	 * An empty id makes save add a new entry; an id from the extras makes it update that entry.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;// 异步请求使用
		initMainUI();
		
		// Read after initMainUI because bindDataToUI writes into the views that initMainUI looks
		// up.
		temp = getIntent().getExtras();
		if(temp.getBoolean("flag")){
			bindDataToUI(temp);
		}

		initMainUIListener();

	}

	/**
	 * 将数据填充到界面上
	 * 
	 * @param b
	 */
	public void bindDataToUI(Bundle b) {
		this.id = b.getString("id");
		edit_edu_school_name.setText(b.getString("schoolName"));
		edit_edu_profession.setText(b.getString("speciality"));
		// 教育信息的学历关联
		text_edu_degree.setTag(b.getString("degreeID"));
		text_edu_degree.setText(b.getString("degreeName"));

		edit_edu_certificate.setText(b.getString("certificate"));
		text_edu_start.setText(b.getString("beginDate"));
		text_edu_end.setText(b.getString("endDate"));
		// Seeding beginDate lets an end date picked alone be checked against the stored start;
		// endDate is not seeded.
		beginDate = b.getString("beginDate");
	}

	// 初始化主界面UI
	private void initMainUI() {
		// The layout must be set before any findViewById call below, or the lookups return null.
		setContentView(R.layout.my_resume_edu_experience_detail);

		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (TextView) findViewById(R.id.top_bar_right_img);
		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_save);
			rightBtn.setVisibility(View.VISIBLE);
		}

		title = (TextView) findViewById(R.id.activity_title);
		if (title != null) {
			title.setText(R.string.resume_title_my_eduex);
		}

		edit_edu_school_name = (EditText) findViewById(R.id.edit_edu_school_name);
		edit_edu_profession = (EditText) findViewById(R.id.edit_edu_profession);
		text_edu_degree = (TextView) findViewById(R.id.text_edu_degree);
		edit_edu_certificate = (EditText) findViewById(R.id.edit_edu_certificate);
		text_edu_start = (TextView) findViewById(R.id.text_edu_start);
		text_edu_end = (TextView) findViewById(R.id.text_edu_end);

		// Built here so both the back button and onBackPressed can show the same confirm dialog.
		backDialog = new BackDialog(this);
		backListener = new MyBackListener(backDialog, MyResumeEduEditPage.this);
		backDialog.setListner(backListener);

	}

	// 初始化UI监听器
	private void initMainUIListener() {
		// 新建监听器
		myOnClickListener = new OnClickListener() {

			public void onClick(View v) {

				if (v.getId() == R.id.top_bar_back_btn) {
					// A result of 0 means the fields differ from what the page opened with.
					if (checkContentIsChange() == 0) { // 表述信息内容已经更改了,也就是现在的信息和解析出来的数据不相等
						backDialog.show();
					} else {
						// onBackPressed makes the same call before leaving an unchanged page.
						new SharedPreferencesclass(37, "0", MyResumeEduEditPage.this);
						finish();
					}
				} else if (v.getId() == R.id.top_bar_right_img) {
					saveEduExInfo();
				} else if (v.getId() == R.id.text_edu_start) {
					displayDatePickDialog(EDUCATION_START_TIME);
				} else if (v.getId() == R.id.text_edu_end) {
					displayDatePickDialog(EDUCATION_END_TIME);
				} else if (v.getId() == R.id.text_edu_degree) {
					// The popup receives both the names and the values, plus the view it fills.
					PopupWindowUtil pwu = new PopupWindowUtil(context,
							text_edu_degree, edu_degree_name, edu_degree_value);
					pwu.showListPopupWindow(text_edu_degree,
							R.layout.fullscreen_listview, "学历");
				}

			}

		};

		// 设置监听器
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}

		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (text_edu_start != null) {
			text_edu_start.setOnClickListener(myOnClickListener);
		}
		if (text_edu_end != null) {
			text_edu_end.setOnClickListener(myOnClickListener);
		}
		if (text_edu_degree != null) {
			text_edu_degree.setOnClickListener(myOnClickListener);
		}

	}

	/*
	 * 保存教育经历信息
	 */
	private void saveEduExInfo() {
		// 获取用户输入的信息
		String schoolNameStr = edit_edu_school_name.getText().toString();
		String professionStr = edit_edu_profession.getText().toString();
		String degreeStr = text_edu_degree.getText().toString();
		String certificate = edit_edu_certificate.getText().toString();
		String startTimeStr = text_edu_start.getText().toString();
		String endTimeStr = text_edu_end.getText().toString();

		// 判断信息是否填写完整
		String[] strs = new String[] { schoolNameStr, professionStr, degreeStr,
				startTimeStr, endTimeStr };
		if (!isCompleteOfEduInfo(strs)) {
			Toast.makeText(this, "信息填写不完整！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 由save根据id判断当前是添加还是修改操作
		save(strs, id);
	}

	/**
	 * 调用日期选择控件
	 */
	private void displayDatePickDialog(final int code) {
		// 获取日期
		Intent intent = new Intent(getApplicationContext(),
				MyDatePickDialogActivity.class);
		// The field's current text goes to the picker under the key "birthday", and code comes
		// back as requestCode.
		switch (code) {
		case EDUCATION_START_TIME:// 教育时间
			intent.putExtra("birthday", text_edu_start.getText().toString()
					.trim());
			break;
		case EDUCATION_END_TIME:// 教育结束时间
			intent.putExtra("birthday", text_edu_end.getText().toString()
					.trim());
			break;
		}
		startActivityForResult(intent, code);
	}

	/**
	 * 获取子Dialog返回值
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception is swallowed, such as data being null when the picker returns nothing or a
		// non-numeric extra, so the fields stay as they were.
		try {
			int mYear = Integer.parseInt(data.getStringExtra("year"));
			int mMonth = Integer.parseInt(data.getStringExtra("month"));
			int mDay = Integer.parseInt(data.getStringExtra("day"));
			if (requestCode == EDUCATION_START_TIME) {
				// 获取教育开始时间
				if (text_edu_start != null) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
					String date1 = format.format(
							Calendar.getInstance().getTime()).toString();// 当前时间
					// beginDate keeps the month unpadded, while the field shows it padded. For
					// example, mMonth 8 gives beginDate "2010-9" and the text "2010-09". The text
					// and beginDate are set only when compare_date(current "yyyy-MM", chosen) is true.
					String picked = mYear + "-" + (mMonth + 1);
					if (VerificationUtil.compare_date(date1, picked)) {
						beginDate = picked;
						// month的值比实际月份少一 : 0-11
						if (mMonth < 9) {
							text_edu_start.setText(new StringBuilder().append(
									mYear).append("-").append(0).append(mMonth + 1));
						} else {
							text_edu_start.setText(new StringBuilder().append(
									mYear).append("-").append(mMonth + 1));
						}
					} else {
						ToastDialog.showToast(MyResumeEduEditPage.this, "请输入正确的日期");
						return;
					}
				}
			} else if (requestCode == EDUCATION_END_TIME) {
				// 获取教育结束时间
				if (text_edu_end != null) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
					String date1 = format.format(
							Calendar.getInstance().getTime()).toString();// 当前时间
					// endDate is set before either check runs, so it changes even when the pick is
					// rejected.
					endDate = mYear + "-" + (mMonth + 1);
					// An end date must pass two checks in turn: first against the current month,
					// then against beginDate. Failing either shows a toast and leaves the field
					// unchanged.
					if (VerificationUtil.compare_date(date1, endDate)) {
						// beginDate holds the start date picked on this page, or else the one
						// loaded from the extras.
						if (VerificationUtil.compare_date(endDate, beginDate)) {
							// month的值比实际月份少一
							if (mMonth < 9) {
								text_edu_end.setText(new StringBuilder().append(
										mYear).append("-").append("0").append(mMonth + 1));
							} else {
								text_edu_end.setText(new StringBuilder().append(
										mYear).append("-").append(mMonth + 1));
							}
						} else {
							ToastDialog.showToast(MyResumeEduEditPage.this,
									"请输入正确的日期");
							return;
						}
					} else {
						ToastDialog.showToast(MyResumeEduEditPage.this,
								"请输入正确的日期");
						return;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 判断教育经历信息是否填写完整
	 * 
	 * @param infos
	 * @return true：完整，false：不完整
	 */
	public boolean isCompleteOfEduInfo(String[] infos) {
		// A null array counts as complete. A null or empty entry fails, but whitespace counts as
		// filled in.
		if (infos != null) {
			for (String string : infos) {
				if (string == null || string.equals("")) {
					return false;
				}
			}
		}
		return true;
	}
	
	//保存通过异步任务来执行
	protected void save(final String[] infos, final String eduid) {
		// Every save replaces the shared static dialog with a new one.
		mCustomDialog = new CustomDialog(context, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		mCustomDialog.show();
		TextView message = (TextView) mCustomDialog.findViewById(R.id.message);
		message.setText("正在保存...");
		new Thread() {
			public void run() {
				// Gives this worker thread a Looper before the request runs; the looper is quit
				// and entered at the end of run.
				Looper.prepare();
				SharedPreferences settings = getSharedPreferences(
						"search", Context.MODE_PRIVATE);
				// If no user ID is stored, an empty string is sent.
				String userID = settings.getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("eduParam.myUserID", userID));
				params.add(new BasicNameValuePair("eduParam.beginDate",
						infos[3]));
				params.add(new BasicNameValuePair("eduParam.endDate", infos[4]));
				params.add(new BasicNameValuePair("eduParam.schoolName",
						infos[0]));
				params.add(new BasicNameValuePair("eduParam.speciality",
						infos[1]));
				// The certificate is read directly from its view on this thread, not from infos,
				// and is sent as "" when empty.
				if (edit_edu_certificate != null
						&& !edit_edu_certificate.getText().toString()
								.equals("")) {
					params.add(new BasicNameValuePair("eduParam.certificate",
							edit_edu_certificate.getText().toString()));
				} else {
					params.add(new BasicNameValuePair("eduParam.certificate",
							""));
				}
				// This needs the degree tag to be set, either by bindDataToUI or by the degree
				// popup.
				params.add(new BasicNameValuePair("eduParam.degreeID",
						text_edu_degree.getTag().toString()));
				String url;
				// In add mode the request goes to url14 without an id; in edit mode it goes to
				// url19 and also sends eduParam.id.
				if (eduid.equals("")) {
					url = https.url14;
				} else {
					url = https.url19;
					params.add(new BasicNameValuePair("eduParam.id", eduid));
				}

				// 调用传递数据并返回结果
				String result = http.doPostEx(url, params,
						SharedPreferencesclass.getEmail(context),
						SharedPreferencesclass.getPassword(context), context);
				Log.i(TAG, "编辑简历界面请求结果：" + result);
				Message msg = new Message();
				// doPostEx returning "0" is treated as a failed request.
				if (result.equals("0")) {// 异常访问
					msg.what = SAVE_DATA_FAILED;
				} else {
					// The two modes check their replies differently. An add succeeds when the JSON
					// flag is "0", for example {"flag":"0"}. An edit succeeds when eduInfo.id
					// equals eduid. A parse error counts as failure.
					if (eduid.equals("")) {// 添加（主要由于两个添加时返回的数据格式不一样）
						String res = "";
						try {
							JSONObject test = new JSONObject(result);
							res = test.getString("flag");
							if (res.equals("0")) {// 插入成功
								msg.what = SAVE_DATA_SUCCESS;
							} else {
								msg.what = SAVE_DATA_FAILED;
							}
						} catch (JSONException e) {
							msg.what = SAVE_DATA_FAILED;
							e.printStackTrace();
						}
					} else { // 编辑
						String res = "";
						try {
							JSONObject test = new JSONObject(result);
							JSONObject obj = (JSONObject) test.get("eduInfo");
							res = obj.getString("id");
							if (eduid.equals(res)) {
								msg.what = SAVE_DATA_SUCCESS;
							} else {
								msg.what = SAVE_DATA_FAILED;
							}
						} catch (JSONException e) {
							msg.what = SAVE_DATA_FAILED;
							e.printStackTrace();
						}
					}
				}
				// The message is only sent from here; mHandler handles it on the main thread,
				// where touching the views is allowed.
				mHandler.sendMessage(msg);
				// Nothing more is posted to this thread, so its looper quits at once: loop() then
				// returns and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	// 保存填写的信息,若是调用的是添加
	public void addEducationExperience() {

	}

	// 若是调用的是修改
	public void updateEducationExperience() {

	}

	/**
	 * This field is initialised while the activity is being constructed on the main thread, so the
	 * handler belongs to the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog closes on any message, whether success or failure.
			if (mCustomDialog != null && mCustomDialog.isShowing()) {
				mCustomDialog.dismiss();
				mCustomDialog = null;
			}
			switch (msg.what) {
			// 保存成功
			case SAVE_DATA_SUCCESS:
				MyResumeActivity.jo = null;
				finish();
				// When getFirst_login is "1", a successful save moves on to MyResumeWorkExEditPage
				// in add mode (flag false).
				if(SharedPreferencesclass.getFirst_login(context).equals("1")){
				Intent intent = new Intent(MyResumeEduEditPage.this,MyResumeWorkExEditPage.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("flag", false);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case SAVE_DATA_FAILED:
				Toast.makeText(MyResumeEduEditPage.this, "保存失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog here, because a dialog still showing after its activity is
		// destroyed leaks its window.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
	}
	@Override
	public void onBackPressed() {
		// This uses the same change check as the top-bar back button, so both ways of leaving
		// behave alike.
		if(checkContentIsChange() == 0) {  // 表述信息内容已经更改了,也就是现在的信息和解析出来的数据不相等
			backDialog.show();
		}else{
			new SharedPreferencesclass(37, "0", MyResumeEduEditPage.this);
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns 0 if anything changed and 1 if nothing did. In edit mode each field is compared with
	 * its extra, and a missing key gives null, which no text equals. In add mode, any non-empty
	 * field counts as a change.
	 */
	private int checkContentIsChange() {
		int i = 1;  // 相等
		if(temp.getBoolean("flag")){
		  if( !(edit_edu_school_name.getText().toString().equals(temp.getString("schoolName")))
				  || !(edit_edu_profession.getText().toString().equals(temp.getString("speciality")))
				  ||!(text_edu_degree.getText().toString().equals(temp.getString("degreeName")))
				  || !(edit_edu_certificate.getText().toString().equals(temp.getString("certificate")))
				  || !(text_edu_start.getText().toString().equals(temp.getString("beginDate")))
				  || !(text_edu_end.getText().toString().equals(temp.getString("endDate")))
				  ){
			  i=0;
		  }
		}else{
			// The certificate counts here even though saving does not require it.
			if( !(edit_edu_school_name.getText().toString().equals(""))
					  || !(edit_edu_profession.getText().toString().equals(""))
					  ||!(text_edu_degree.getText().toString().equals(""))
					  || !(edit_edu_certificate.getText().toString().equals(""))
					  || !(text_edu_start.getText().toString().equals(""))
					  || !(text_edu_end.getText().toString().equals(""))
					  ){
				  i=0;
			  }
		}
		return i;
	}
}
