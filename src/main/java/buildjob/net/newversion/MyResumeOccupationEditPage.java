/*
 * Edits the job-seeking part of a résumé: desired positions, regions, salary, start date, housing
 * need and a free-text career direction. On creation the activity binds a profile JSON that
 * MyResumeActivity has already cached, or fetches one on a worker thread; either path ends in
 * mHandler, which binds it to the views and snapshots the form. Position and region are picked in
 * popups, and salary and start date in sub-activities whose results return through
 * onActivityResult. Saving validates the four picked fields and then posts everything on a worker
 * thread, whose reply again goes through mHandler. Back compares the form with the snapshot to
 * decide between leaving and a confirm dialog.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.base.BaseActivity;
import buildjob.net.dialog.BackDialog;
import buildjob.net.dialog.MyBackListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.MulPosPopupWindowUtil;
import buildjob.net.util.MyPopupWindowUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeOccupationEditPage extends BaseActivity {

	private static final String TAG = "MyResumeOccupationEditPage===>>";
	/**
	 * Cap on the career-direction text, in the units counted by calculateLength. It is applied
	 * when loaded text is bound, and when typing if a MyTextWatcher with counting on is attached.
	 */
	private static final int MAXLENGTH = 500;
	
	private View occupation_root_layout;
	private LinearLayout occupation_expect_layout;
	private LinearLayout occupation_region_layout;
	private LinearLayout occupation_salary_layout;
	private LinearLayout start_work_time_layout;
	private TextView text_occupation_expect;
	private TextView text_occupation_region;
	private TextView text_occupation_salary;
	private TextView text_start_worktime;
	private EditText edit_occupation_passageway;
	private RadioButton house_radio_button_yes;
	private RadioButton house_radio_button_no;
	private TextView word_num_notify;
	private Button clean_edit_occupation_passageway_btn;
	private Button saveBtn;
	/**
	 * Start date in the short form sent to the server as checkinDate: a date or a month count
	 * without its display suffix, or the literal "随时到岗". The value here is the one saved if
	 * nothing is loaded or picked.
	 */
	private String coming_date = "随时到岗";
	
	private BackDialog backDialog;
	private MyBackListener backListener;
	
	/**
	 * Salary amount handed to MyResumeOccuSalary so the picker opens on the current choice; it is
	 * empty when no amount is set.
	 */
	private String send_salary = "";
	/**
	 * "1" marks the salary as negotiable and "0" does not; it is passed to the salary picker with
	 * send_salary.
	 */
	private String send_salary_flag = "0";
	/**
	 * Salary as last split from the picker or the loaded profile: index 0 is the amount and index
	 * 1 the negotiable marker. saveDataToServer builds its salary parameters from this array, not
	 * from send_salary.
	 */
	String temp_salary[] = {"",""};
	
	/**
	 * Baseline values captured by getdata right after loading; check_edit compares the live views
	 * against them to detect unsaved edits.
	 */
	private String string_occupation_expect = "";
	private String string_occupation_region = "";
	private String string_occupation_salary = "";
	private String string_start_worktime = "";
	private boolean bool_house = true;
	private String string_occupation_passageway = "";
	/**
	 * Space-separated ids of the loaded positions, stored as the tag of text_occupation_expect,
	 * which is where saveDataToServer reads them.
	 */
	private String job_id;
	
	private static final int OCCUPATION_EXPECT_POSITION = 54;//待定
	/**
	 * Request codes that let onActivityResult tell the start-date picker's result from the salary
	 * picker's.
	 */
	private static final int OCCUPATION_DAOGANG_REQUESTCODE = 52;
	private static final int OCCUPATION_SALARY_REQUESTCODE = 53;
	
	/**
	 * Message codes for mHandler: loads post success or failure, saves post success, and a save
	 * that fails posts NET_ERROR.
	 */
	private static final int LOAD_DATA_SUCCESS = 35;
	private static final int LOAD_DATA_FAILED = 34;
	private static final int NET_ERROR = 33;
	private static final int SAVE_DATA_SUCCESS = 36;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private Activity context;
	
	/**
	 * Profile object whose fields bindDataToUI reads. It stays null when the server returns an
	 * empty profile.
	 */
	private JSONObject jo;
	private View.OnClickListener myOnClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initMainUI();
		initMainUIListener();
		// A profile cached by MyResumeActivity is reused without a request. Binding still goes
		// through mHandler so that it runs after onCreate has returned, on the same path as a
		// server load.
		jo = MyResumeActivity.jo;
		if(jo != null){
			Message m = mHandler.obtainMessage(LOAD_DATA_SUCCESS);
			mHandler.sendMessage(m);
		}else{
			loadUserDetailInfo();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Inflates the layout and looks up the views. The top-bar buttons and title are null-checked,
	 * so layouts without them still work, but the clear button is used unchecked.
	 */
	private void initMainUI(){		
		setContentView(R.layout.my_resume_occupation_detail);
		occupation_root_layout = findViewById(R.id.occupation_root_layout);
		leftBtn = (Button)findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button)findViewById(R.id.top_bar_right_btn);
		if(rightBtn != null){
			rightBtn.setText(R.string.resume_btn_save);
			rightBtn.setVisibility(View.VISIBLE);
		}
		title = (TextView)findViewById(R.id.activity_title);
		if(title != null){
			title.setText(R.string.resume_title_my_occupation);
		}
		occupation_expect_layout = (LinearLayout)findViewById(R.id.occupation_expect_layout);
		occupation_region_layout = (LinearLayout)findViewById(R.id.occupation_region_layout);
		occupation_salary_layout = (LinearLayout)findViewById(R.id.occupation_salary_layout);
		start_work_time_layout = (LinearLayout)findViewById(R.id.start_work_time_layout);
		text_occupation_expect = (TextView)findViewById(R.id.text_occupation_expect);
		text_occupation_region = (TextView)findViewById(R.id.text_occupation_region);
		text_occupation_salary = (TextView)findViewById(R.id.text_occupation_salary);
		text_start_worktime = (TextView)findViewById(R.id.text_start_worktime);
		house_radio_button_yes = (RadioButton)findViewById(R.id.house_radio_button_yes);
		house_radio_button_no = (RadioButton)findViewById(R.id.house_radio_button_no);
		word_num_notify = (TextView)findViewById(R.id.word_num_notify);
		clean_edit_occupation_passageway_btn = (Button)findViewById(R.id.clean_edit_occupation_passageway_btn);
		edit_occupation_passageway = (EditText)findViewById(R.id.edit_occupation_passageway);
		clean_edit_occupation_passageway_btn.setOnClickListener(new MyCleanBtnListener(edit_occupation_passageway));
		saveBtn = (Button)findViewById(R.id.save_jobwanted_btn);
		// The dialog shown when leaving with unsaved edits; MyBackListener gets both the dialog
		// and this activity.
		backDialog = new BackDialog(this);
		backListener = new MyBackListener(backDialog, this);
		backDialog.setListner(backListener);
	}
	
	private void initMainUIListener(){
		// A single listener serves every clickable view and dispatches on the view id. The top-bar
		// save button and the bottom save button run the same save.
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.top_bar_back_btn:
					// Leaves at once only when check_edit finds no change from the snapshot;
					// otherwise the back dialog asks first. This is the same rule as
					// onBackPressed.
					if(check_edit()){
						new SharedPreferencesclass(37, "0", context);
						finish();
					}else{
						backDialog.show();
					}
					break;
				case R.id.occupation_expect_layout:
					// The position popup writes its choice into text_occupation_expect.
					// saveDataToServer later reads the ids from that view's tag, so the popup has
					// to leave the tag in the same space-separated form that bindDataToUI uses.
					MulPosPopupWindowUtil pop = new MulPosPopupWindowUtil(context, text_occupation_expect, true, true);	
					pop.setHy_tag("buildjob");
				    pop.showListPopupWindow(text_occupation_expect, R.layout.fullscreen_expandlistview);
					break;
				case R.id.occupation_region_layout:
			    	// The region picker is anchored on the root layout and writes into
			    	// text_occupation_region; its tag is read on save in the same way.
			    	MyPopupWindowUtil popWindowUtil = new MyPopupWindowUtil(context, 2, true, false);	
				    popWindowUtil.setContent_text(text_occupation_region);
				    popWindowUtil.showListPopupWindow(occupation_root_layout, R.layout.fullscreen_expandlistview);
					break;
				case R.id.occupation_salary_layout:
					Intent salaryIntent = new Intent(MyResumeOccupationEditPage.this, MyResumeOccuSalary.class);
					// The current amount and flag are passed so the salary screen opens on them.
					// Its reply comes back in onActivityResult as "salary_expection".
					salaryIntent.putExtra("salary", send_salary);
					salaryIntent.putExtra("flag", send_salary_flag);
					startActivityForResult(salaryIntent, OCCUPATION_SALARY_REQUESTCODE);
					break;
				case R.id.start_work_time_layout:
					Intent workTimeIntent = new Intent(MyResumeOccupationEditPage.this, MyResumeOccuDaoGangTime.class);
					// The picker gets the displayed text, including its suffix, and replies with
					// "beginworktime".
					workTimeIntent.putExtra("worktime", text_start_worktime.getText().toString());
					startActivityForResult(workTimeIntent, OCCUPATION_DAOGANG_REQUESTCODE);
					break;
				case R.id.save_jobwanted_btn:
					saveOccupationInfo();
					break;
				case R.id.top_bar_right_btn:
					saveOccupationInfo();
					break;
				}
			}
		};
		// Each view is wired only if the layout has it.
		if(leftBtn != null){
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if(rightBtn != null){
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if(occupation_expect_layout != null){
			occupation_expect_layout.setOnClickListener(myOnClickListener);
		}
		if(occupation_region_layout != null){
			occupation_region_layout.setOnClickListener(myOnClickListener);
		}
		if(occupation_salary_layout != null){
			occupation_salary_layout.setOnClickListener(myOnClickListener);
		}
		if(start_work_time_layout != null){
			start_work_time_layout.setOnClickListener(myOnClickListener);
		}
		if(saveBtn != null){
			saveBtn.setOnClickListener(myOnClickListener);
		}
	}
	
	
	
	/**
	 * resultCode is not checked, so a result without an intent makes data null. The resulting
	 * exception is caught and logged, and the fields keep their old values.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(requestCode == OCCUPATION_DAOGANG_REQUESTCODE){
			try {
				// The picker text is reduced to the short form the server takes. Text containing a
				// dash loses "后到岗", and "随时到岗" is kept whole. Any other text loses "个月内到岗", so
				// "3个月内到岗" becomes "3". The view always shows the full text.
				if(data.getStringExtra("beginworktime").contains("-")){
					coming_date = data.getStringExtra("beginworktime");
					coming_date = coming_date.replace("后到岗", "");
				}else if(data.getStringExtra("beginworktime").contains("随时到岗")){
					coming_date = data.getStringExtra("beginworktime");
				}else{
					coming_date = data.getStringExtra("beginworktime");
					coming_date = coming_date.replace("个月内到岗", "");
				}
				text_start_worktime.setText(data.getStringExtra("beginworktime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if(requestCode == OCCUPATION_SALARY_REQUESTCODE){
        	try {
        		// Example: "5000 可面议" splits into ["5000", "可面议"], and text with no space, such as
        		// "面议", stays one element.
        		temp_salary = split(data.getStringExtra("salary_expection"), " ");
        		// A single element means no amount. The picker text is shown as it is and the
        		// salary is sent as negotiable.
        		if(temp_salary.length == 1){
        			text_occupation_salary.setText(temp_salary[0]);
        			send_salary = "";
        			send_salary_flag = "1";
        		}else if(temp_salary.length == 2){
        			send_salary = temp_salary[0];
        			// Only the exact marker "可面议" sets the flag; any other second word counts as
        			// not negotiable.
        			if(temp_salary[1].equals("可面议")){
        				send_salary_flag = "1";
        			}else{
        				send_salary_flag = "0";
        			}
        			// The view shows the amount with its unit, for example "5000元/月 可面议".
        			text_occupation_salary.setText(temp_salary[0] + "元/月 " + temp_salary[1]);
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
	
	 
	public void showToastMsg(String msg){
		Toast.makeText(MyResumeOccupationEditPage.this, msg, Toast.LENGTH_SHORT).show();
	}
		
	/**
	 * The progress dialog opened here is closed by mHandler, which dismisses it for every message
	 * the save thread posts.
	 */
	private void saveOccupationInfo(){
		if(checkInfoIntegrated()){
			showProgressDialog("正在提交，请稍候");
			saveDataToServer();
		}
	}
	
	
	/**
	 * Only the four picked fields are required. The career direction and the housing choice may be
	 * left at their current state. The first empty field gets a toast and stops the check.
	 */
	private boolean checkInfoIntegrated(){
		if(text_occupation_expect.getText().toString().equals("")){
			ToastDialog.showToast(getApplicationContext(), "请输入职位");
			return false;
		}else if(text_occupation_region.getText().toString().equals("")){
			ToastDialog.showToast(getApplicationContext(), "请输入地区");
			return false;
		}else if(text_occupation_salary.getText().toString().equals("")){
			ToastDialog.showToast(getApplicationContext(), "请输入薪资");
			return false;
		}else if(text_start_worktime.getText().toString().equals("")){
			ToastDialog.showToast(getApplicationContext(), "请输入到岗时间");
			return false;
		}
		return true;
	}
	
	/**
	 * Both branches add 1, so every UTF-16 char counts once, and the result equals text.length();
	 * for example "ab职位" gives 4.
	 */
	protected long calculateLength(CharSequence text) {  //返回字符串的长度，每个字符算一个
		float len = 0;              
		for (int i = 0; i < text.length(); i++) {
			int tmp = text.charAt(i);
			if (tmp > 0 && tmp < 127) {               
				len += 1;
			} else {                  
				len += 1;    
			}  
		}       
		return Math.round(len);       
	}  
	
	/**
	 * Fills the form from jo. All fields are read with getString, so the first missing key throws
	 * a JSONException, which is logged, and the fields after it stay unset.
	 */
	private void bindDataToUI(){			
		try {
			String s_occupation_salary = "";
			// A salary of "0" means no amount. The view is then left for the negotiable branch to
			// fill, and temp_salary[0] still records "0".
			if(!jo.getString("salary").equals("0")){
				s_occupation_salary = jo.getString("salary");
				temp_salary[0] = jo.getString("salary");
				s_occupation_salary = s_occupation_salary + "元/月 ";
				text_occupation_salary.setText(s_occupation_salary);
				send_salary = jo.getString("salary");
				
			}else{
				temp_salary[0] = "0";
				send_salary = "";
			}
			// With amount "3000" and negotiable "1", the view shows "3000元/月  可面议" with two
			// spaces, because both pieces carry one. With no amount it shows just " 可面议".
			if(jo.getString("salaryNegotiable").equals("1")){
				s_occupation_salary = s_occupation_salary + " 可面议";
				temp_salary[1] = "可面议";
				text_occupation_salary.setText(s_occupation_salary);
				send_salary_flag = "1";
			}else{
				temp_salary[1] = "";
				send_salary_flag = "0";
			}
			// Overlong loaded text is cut to MAXLENGTH chars. Since calculateLength equals the
			// length, the substring is within range.
			if(calculateLength(jo.getString("careerDirection"))> MAXLENGTH){
				edit_occupation_passageway.setText((jo.getString("careerDirection")).substring(0, MAXLENGTH));
			}else{
				edit_occupation_passageway.setText(jo.getString("careerDirection"));
			}		
			// The same three forms as in onActivityResult. The display suffix is stripped first
			// and then added back, so the stored value, with or without the suffix, shows the same
			// text while coming_date keeps the short form.
			if(jo.getString("checkinDate").contains("-")){
				coming_date = jo.getString("checkinDate");
				coming_date = coming_date.replace("后到岗", "");
				text_start_worktime.setText(coming_date + "后到岗");
			}else if (jo.getString("checkinDate").contains("随时到岗")){
				coming_date = jo.getString("checkinDate");
				text_start_worktime.setText(coming_date);
			}else{
				coming_date = jo.getString("checkinDate");
				// An empty checkinDate leaves both the view and coming_date as "" rather than
				// "个月内到岗".
				if(!"".equals(coming_date)){
					coming_date = coming_date.replace("个月内到岗", "");
					text_start_worktime.setText(coming_date + "个月内到岗");
				}				
			}
			// Only 0 and 1 select a button; any other number leaves the radio group as it is, and
			// text that is not a number throws NumberFormatException.
			switch(Integer.parseInt(jo.getString("houseNeeded"))){
				case 0:
					house_radio_button_no.setChecked(true);
					break;
				case 1:
					house_radio_button_yes.setChecked(true);
					break;
			}
			
			// Up to three positions, each kept only if its name is non-empty. Names are joined
			// with commas for display and ids with spaces for the tag, and the trailing comma is
			// removed afterwards.
			StringBuilder posExpectBuilder = new StringBuilder();
			StringBuilder posExpectIdBuilder = new StringBuilder();
			if(!jo.getString("jobFunction1_Name").equals("")){
				posExpectBuilder.append(jo.getString("jobFunction1_Name")).append(",");
				posExpectIdBuilder.append(jo.getString("jobFunction1")).append(" ");
			}
			if(!jo.getString("jobFunction2_Name").equals("")){
				posExpectBuilder.append(jo.getString("jobFunction2_Name")).append(",");
				posExpectIdBuilder.append(jo.getString("jobFunction2")).append(" ");
			}
			if(!jo.getString("jobFunction3_Name").equals("")){
				posExpectBuilder.append(jo.getString("jobFunction3_Name")).append(",");
				posExpectIdBuilder.append(jo.getString("jobFunction3")).append(" ");
			}
			String posExpection = posExpectBuilder.toString();
			job_id = posExpectIdBuilder.toString().trim(); 
			if(posExpection.endsWith(",")){
				posExpection = posExpection.substring(0, posExpection.length()-1);
			}
			text_occupation_expect.setText(posExpection);
			text_occupation_expect.setTag(job_id);
			
			// Regions are kept by a non-empty id rather than a non-empty name. Names and ids are
			// both joined with spaces, and both end up without a trailing space.
			StringBuilder cityExpectBuilder = new StringBuilder();
			StringBuilder cityExpectIdBuilder = new StringBuilder();
			if(!jo.getString("jobLocation1").equals("")){
				cityExpectBuilder.append(jo.getString("jobLocation1_Name")).append(" ");
				cityExpectIdBuilder.append(jo.getString("jobLocation1")).append(" ");
			}
			if(!jo.getString("jobLocation2").equals("")){
				cityExpectBuilder.append(jo.getString("jobLocation2_Name")).append(" ");
				cityExpectIdBuilder.append(jo.getString("jobLocation2")).append(" ");
			}
			if(!jo.getString("jobLocation3").equals("")){
				cityExpectBuilder.append(jo.getString("jobLocation3_Name")).append(" ");
				cityExpectIdBuilder.append(jo.getString("jobLocation3")).append(" ");
			}
			String cityExpection = cityExpectBuilder.toString();
			String cityExpectionId = cityExpectIdBuilder.toString().trim();
			if(cityExpection.endsWith(" ")){
				cityExpection = cityExpection.substring(0, cityExpection.length()-1);
			}
			if(cityExpectionId.endsWith(" ")){
				cityExpectionId = cityExpectionId.substring(0,cityExpectionId.length()-1);
			}
			text_occupation_region.setText(cityExpection);
			text_occupation_region.setTag(cityExpectionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The request runs on a new thread. Looper.prepare gives it a message queue so that
	 * ToastDialog can show a toast from it.
	 */
	protected void saveDataToServer() {
		new Thread(){
			public void run() {
				Looper.prepare();
				String userID = context.getSharedPreferences("search", Context.MODE_PRIVATE).getString("userID", "");
				String url = https.url20;
				// The tags set by bindDataToUI or by the pickers hold space-separated ids, so "12
				// 15" yields two position ids.
				String[] temp_job = split(text_occupation_expect.getTag().toString(), " ");
				String[] temp_local = split(text_occupation_region.getTag().toString(), " ");
				int houseNeeded;
				if(house_radio_button_yes.isChecked()){
					houseNeeded = 1;
				}else{
					houseNeeded = 0;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", userID));
				// Up to three ids are sent, and unused slots are sent empty. Any other count sends
				// all three empty. Whenever at least one id exists, the first is also passed to
				// SharedPreferencesclass with code 30.
				if(temp_job.length == 1){
					new SharedPreferencesclass(30, temp_job[0], context);
					params.add(new BasicNameValuePair("perParam.jobFunction1",temp_job[0]));
					params.add(new BasicNameValuePair("perParam.jobFunction2",""));
					params.add(new BasicNameValuePair("perParam.jobFunction3",""));
				}else if(temp_job.length == 2){
					new SharedPreferencesclass(30, temp_job[0], context);
					params.add(new BasicNameValuePair("perParam.jobFunction1",temp_job[0]));
					params.add(new BasicNameValuePair("perParam.jobFunction2",temp_job[1]));
					params.add(new BasicNameValuePair("perParam.jobFunction3",""));
				}else if(temp_job.length == 3){
					new SharedPreferencesclass(30, temp_job[0], context);
					params.add(new BasicNameValuePair("perParam.jobFunction1",temp_job[0]));
					params.add(new BasicNameValuePair("perParam.jobFunction2",temp_job[1]));
					params.add(new BasicNameValuePair("perParam.jobFunction3",temp_job[2]));
				}else{
					params.add(new BasicNameValuePair("perParam.jobFunction1",""));
					params.add(new BasicNameValuePair("perParam.jobFunction2",""));
					params.add(new BasicNameValuePair("perParam.jobFunction3",""));
				}
				if(temp_local.length == 1){
					params.add(new BasicNameValuePair("perParam.jobLocation1", temp_local[0]));
					params.add(new BasicNameValuePair("perParam.jobLocation2", ""));
					params.add(new BasicNameValuePair("perParam.jobLocation3", ""));
				}else if(temp_local.length == 2){
					params.add(new BasicNameValuePair("perParam.jobLocation1", temp_local[0]));
					params.add(new BasicNameValuePair("perParam.jobLocation2", temp_local[1]));
					params.add(new BasicNameValuePair("perParam.jobLocation3", ""));
				}else if(temp_local.length == 3){
					params.add(new BasicNameValuePair("perParam.jobLocation1", temp_local[0]));
					params.add(new BasicNameValuePair("perParam.jobLocation2", temp_local[1]));
					params.add(new BasicNameValuePair("perParam.jobLocation3", temp_local[2]));
				}else{
					params.add(new BasicNameValuePair("perParam.jobLocation1", ""));
					params.add(new BasicNameValuePair("perParam.jobLocation2", ""));
					params.add(new BasicNameValuePair("perParam.jobLocation3", ""));	
				}
				// One element, as after a salary with no amount, sends an empty salary marked
				// negotiable. Two elements send the amount and mark it negotiable only when a
				// marker is present. Any other length sends "0" marked negotiable.
				if(temp_salary.length == 1){
					params.add(new BasicNameValuePair("perParam.salary", ""));
					params.add(new BasicNameValuePair("perParam.salaryNegotiable", "1"));
				}else if(temp_salary.length == 2){
					params.add(new BasicNameValuePair("perParam.salary", temp_salary[0]));
					if(temp_salary[1].equals("")){
						params.add(new BasicNameValuePair("perParam.salaryNegotiable", "0"));
					}else{
						params.add(new BasicNameValuePair("perParam.salaryNegotiable", "1"));
					}
				}else{
					params.add(new BasicNameValuePair("perParam.salary", "0"));
					params.add(new BasicNameValuePair("perParam.salaryNegotiable", "1"));
				}
				// coming_date is already in short form, and the housing radio is mapped to 1 or 0.
				params.add(new BasicNameValuePair("perParam.checkinDate", coming_date));
				params.add(new BasicNameValuePair("perParam.houseNeeded", Integer.toString(houseNeeded)));
				params.add(new BasicNameValuePair("perParam.careerDirection",edit_occupation_passageway.getText().toString()));
				
				// doPostEx is given the stored email and password together with the parameters. A
				// reply of "0" is treated as a network failure.
				String result = http.doPostEx(url, params,SharedPreferencesclass.getEmail(context), SharedPreferencesclass.getPassword(context), context);
				Message m = new Message();
				if(result.equals("0")){//网络存在异常
					m.what = NET_ERROR;
				}else{//服务端有返回
					try {						
						JSONObject op = new JSONObject(result);
						// Only a "flag" of "0" counts as saved. Any other flag, or a reply that is
						// not JSON, is reported as a network error.
						if(op.getString("flag").equals("0")){
							m.what = SAVE_DATA_SUCCESS;
							ToastDialog.showToast(getApplicationContext(), getString(R.string.resume_success_message));
						}else{
							m.what = NET_ERROR;
						}
					} catch (JSONException e) {
						m.what = NET_ERROR;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(m);
				// Runs this thread's message queue so the toast queued above can be displayed. The
				// call does not return until the looper is quit, which it is after 7 s: time for a
				// long toast (3.5 s) and for one still queued before it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Looper.myLooper().quit();
					}
				}, 7000);
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * Created as a field of the activity, so its messages are handled on the thread that created
	 * the activity. That is why the worker threads can hand their results to the views through it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			// Every message first closes the progress dialog; when no dialog is open, as on the
			// cached path from onCreate, this is harmless.
			switch(msg.what){
			case LOAD_DATA_SUCCESS:
				Log.i(TAG, "获取数据成功！");
				// The snapshot must be taken after binding so the baseline holds the loaded
				// values. Otherwise any loaded profile would count as an edit on back. An empty
				// profile ({"perInfo":null}) leaves the form empty.
				if(jo != null){
					bindDataToUI();
				}
				// The snapshot is also taken after a failed load, so the form as it stands counts
				// as unchanged.
				getdata();
				break;
			case SAVE_DATA_SUCCESS:
				MyResumeActivity.jo = null;//保存成功后，数据重新加载开关
				((MyApplication)getApplication()).setJsonIdoneityJob(null);
				finish();
				// When the first-login flag is "1", saving continues the résumé flow on the
				// education page, with "flag" set to false.
				if(SharedPreferencesclass.getFirst_login(context).equals("1")){
					Intent it = new Intent(MyResumeOccupationEditPage.this, MyResumeEduEditPage.class);
					Bundle b = new Bundle();
					b.putBoolean("flag", false);
					it.putExtras(b);
					startActivity(it);
				}
				break;
			case LOAD_DATA_FAILED:
				Log.i(TAG, "获取数据失败！！");
				// During first login a failed load stays silent; otherwise a failure toast is
				// shown.
				if(!SharedPreferencesclass.getFirst_login(context).equals("1")){
					ToastDialog.showToast(MyResumeOccupationEditPage.this, getString(R.string.failed));
				}
				getdata();
				break;
			case NET_ERROR:
				// On a save failure the activity stays open so the user can retry.
				ToastDialog.showToast(MyResumeOccupationEditPage.this, getString(R.string.networ_er_back));
				Log.i(TAG, "网路错误！");
				break;
			}
		}
	};
	
	/**
	 * Splits on one char. Each char is compared with regex, so a longer separator never matches.
	 * The text after the last separator is always appended, even when empty, because lastIndexOf
	 * never equals the length: "a b" gives ["a", "b"] and "a " gives ["a", ""].
	 */
	protected String[] split(String source, String regex) {
		// Sized by the length of source, which is at least the number of pieces for any non-empty
		// text.
		String[] newStr = new String[source.length()];
		int start = 0;
		int end = -1;
		int j = 0;
		for (int i = 0; i < source.length(); i++) {
			String temp = source.substring(i, i + 1);
			if (temp.equals(regex)) {
				end = i;
				newStr[j] = source.substring(start, end);
				start = end + 1;
				j++;
			}
		}
		if (source.lastIndexOf(regex) != source.length()) {
			newStr[j] = source.substring(start, source.length());
			j++;
		}
		String[] result = new String[j];
		System.arraycopy(newStr, 0, result, 0, j);
		return result;
	}
	
	/**
	 * Mirrors the top-bar back button: unchanged forms pass code 37 and "0" to
	 * SharedPreferencesclass and close, and changed ones open the dialog.
	 */
	@Override
	public void onBackPressed() {
		if(check_edit()){
			new SharedPreferencesclass(37, "0", this);
			finish();
		}else{
			backDialog.show();
		}
	}
	
	/**
	 * True only when every tracked field matches the snapshot from getdata. Of the two housing
	 * terms, the first fails when "yes" is checked and the snapshot had "no", and the second fails
	 * when "no" is checked and the snapshot had "yes".
	 */
	private boolean check_edit(){
		if(string_occupation_expect.equals(text_occupation_expect.getText()) &&
			string_occupation_region.equals(text_occupation_region.getText()) && 
			string_occupation_salary.equals(text_occupation_salary.getText()) && 
			string_start_worktime.equals(text_start_worktime.getText()) && 
			(!house_radio_button_yes.isChecked() || bool_house) && 
			(!house_radio_button_no.isChecked() || !bool_house) && 
			string_occupation_passageway.equals(edit_occupation_passageway.getText().toString())
				){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Records the baseline for check_edit. It must run after the form has been filled, or loaded
	 * values would count as edits.
	 */
	private void getdata(){
		string_occupation_expect = (String) text_occupation_expect.getText();
		string_occupation_region = (String) text_occupation_region.getText();
		string_occupation_salary = (String) text_occupation_salary.getText();
		string_start_worktime = (String) text_start_worktime.getText();
		if(house_radio_button_yes.isChecked()){
			bool_house = true;
		}else{
			bool_house = false;
		}
		string_occupation_passageway = edit_occupation_passageway.getText().toString();
	}
	
	//从服务器获取用户信息
	public void loadUserDetailInfo(){
		// The profile is fetched on a worker thread, and the result comes back to mHandler, which
		// closes this dialog.
		showProgressDialog("正在加载...");
		new Thread(){
			public void run() {
				//从服务器获取用户信息
				String userID = context.getSharedPreferences("search", Context.MODE_PRIVATE).getString("userID", "");
				String url = https.url10;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", userID));
				
				Log.i(TAG, url+"  "+params.toString());				
				
				String result = http.doPostEx(url, params, SharedPreferencesclass.getEmail(context), SharedPreferencesclass.getPassword(context), context);
				// "0" from doPostEx means no reply. The exact text {"perInfo":null} is a user with
				// no profile yet; it loads as a success with jo still null, so the form stays
				// empty.
				if(result.equals("0")){
					mHandler.sendEmptyMessage(LOAD_DATA_FAILED);			
				}else{
					if(result.equals("{\"perInfo\":null}")){
						Message msg = mHandler.obtainMessage(LOAD_DATA_SUCCESS);
						mHandler.sendMessage(msg);
					}else{
						try {										
							JSONObject jo_re = new JSONObject(result);
							// On this path jo is replaced by the server's perInfo object. A parse
							// error instead reports a failed load.
							jo = (JSONObject)jo_re.get("perInfo");
							Log.i(TAG, jo.toString());
							Message m = mHandler.obtainMessage(LOAD_DATA_SUCCESS);
							mHandler.sendMessage(m);
						} catch (JSONException e) {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FAILED);
							mHandler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * Optional watcher for an EditText. When counting is on, it trims input beyond MAXLENGTH,
	 * clears input that starts with a space and updates the word counter.
	 */
	class MyTextWatcher implements TextWatcher{
		
		private EditText edit;
		private int editStart;
		private int editEnd;
		private Button cleanbtn;
		/**
		 * Off by default; only the three-argument constructor turns on trimming and counting.
		 */
		private boolean calc_word_num = false;
		
		public MyTextWatcher(){}
		
		public MyTextWatcher(EditText edit,Button cleanbtn){
			this.edit = edit;
			this.cleanbtn = cleanbtn;
		}
		
		public MyTextWatcher(EditText edit,Button cleanbtn, boolean c){		
			this(edit, cleanbtn);
			calc_word_num = c;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(calc_word_num){
				edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				editStart = edit.getSelectionStart();
				editEnd = edit.getSelectionEnd();
				// The listener is removed while the text is rewritten, so that setText below does
				// not call this method again.
				edit.removeTextChangedListener(this);
				calculateLength(s.toString());
				// Chars before the cursor are deleted one at a time until the text fits. For
				// example, 503 chars with the cursor at the end lose the last three, and the
				// cursor moves to 500.
				while (calculateLength(s.toString()) > MAXLENGTH) { 
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				// Writes the trimmed text back and restores the cursor before the listener is
				// re-attached.
				edit.setText(s);
				edit.setSelection(editStart);
				edit.addTextChangedListener(this);
				//以空格开头时清空输入
				if(edit.getText().toString().startsWith(" ")){
					edit.setText("");
				}
				// Shows the count against the cap, for example "120/500".
				if(word_num_notify != null){
					word_num_notify.setText(calculateLength(s.toString()) + "/" + MAXLENGTH);
				}
			}
		}
		
	}
	
	/**
	 * Clears its field, focuses it and asks the input method to show the soft keyboard so the user
	 * can retype at once.
	 */
	class MyCleanBtnListener implements View.OnClickListener{
		
		private EditText edit;
		
		public MyCleanBtnListener(){}
		
		public MyCleanBtnListener(EditText edit){
			this.edit = edit;
		}
		
		@Override
		public void onClick(View v) {
			edit.setText("");
			edit.requestFocus();
			InputMethodManager mm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			mm.showSoftInput(edit, 0);
		}
		
	}
}
