/*
 * An Android screen for editing the basic information of a job seeker's résumé. It takes the
 * profile JSON from MyResumeActivity.jo or, when that is null, fetches it on a background thread.
 * Either way it is shown through mHandler message 0. Pickers and a date activity fill the city,
 * degree, marriage and birthday views. Saving checks the fields in a fixed order, then posts them
 * from a second background thread, and mHandler turns the reply codes into toasts or closing the
 * page. Back navigation compares the form with the loaded JSON to decide whether to ask before
 * leaving.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.dialog.BackDialog;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.dialog.MyBackListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.CheckUtil;
import buildjob.net.util.MyPopupWindowUtil;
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

/**
 * 简历基本信息页面
 *
 */
public class MyResumeBasicInfoPage extends Activity{

	/**
	 * Used where a Context is needed inside anonymous classes and background threads.
	 */
	private Context context;
	private View.OnClickListener myOnClickListener;
	/**
	 * Loaded profile JSON. It is both the source for filling the form and the baseline that
	 * checkContentIsChange compares against.
	 */
	private JSONObject jo;
	/**
	 * 1 for male and 2 for female, set by the radio listener and by setContentDisplay, and sent as
	 * perParam.sex.
	 */
	private int sexType=1;
	private BackDialog backDialog;
	private MyBackListener backListener;
	private CustomDialog mDialog;
	/**
	 * Used as an index into marriage_status_name through Integer.valueOf, so it must hold one of
	 * the digit strings in marriage_status_value.
	 */
	private String maritalStatus="3"; //0 未婚;1 已婚;2 离异;3 保密
	/**
	 * Not editable on this screen; the value read from the loaded JSON is sent back unchanged on
	 * save, together with cardNum.
	 */
	private String cardType="1";
	private String cardNum="";
	/**
	 * Default "50", which is the 本科 entry of edu_degree_value; setContentDisplay also falls back
	 * to it when the loaded id is empty or "0".
	 */
	private String  degreeID="50";
	private String degreeScript="";
	private String workExprience_gr =""; 

	// 主界面ui变量定义
	// top bar 部分
	private Button leftBtn; 
	private Button rightBtn; // 顶部保存按钮
	private TextView title; // 顶部标题
	
	private EditText mNameEdit; // 姓名
	private EditText mHeightEdit; // 身高
	private RadioButton mMaleRbtn; // 性别
	private RadioButton mFemaleRbtn;
	private RadioGroup mSexRgroup;
	private EditText mNationEdit; //民族
	
	private TextView mBirthText; // 出生年月
	private TextView mNowCityText; // 现居城市
	private TextView mDocileText; // 籍贯
	private EditText mMobileEdit; // 手机号码
	private EditText mPhoneEdit; // 其他联系电话
	private EditText mEmailEdit; // 邮箱
	private EditText mMySelfEdit; // 自我评价
	private TextView mXueliText; // 学历
	private EditText mWorkyearEdit; // 工作年限
	private TextView marriage; // 婚姻
	private Button mUploadBtn; // 保存
	
	// 性别选择监听
	private RadioGroup.OnCheckedChangeListener myRadioGroupCheckChangeListener;

	//数据资源
	protected String[] edu_degree_name={"初中","高中","中技","中专","大专","本科","硕士","博士","其他"};
	/**
	 * Parallel to edu_degree_name: entry i of one belongs with entry i of the other, and both
	 * arrays go to the picker together, so their order and length must match.
	 */
	protected String[] edu_degree_value={"10","20","25","30","40","50","60","70","80"};
	protected String[] marriage_status_name={"未婚","已婚","离异","保密"};
	/**
	 * Parallel to marriage_status_name; the digit strings are also the array indexes used to turn
	 * a stored status back into its name.
	 */
	protected String[] marriage_status_value={"0","1","2","3"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		initMainUI();
		initMainUIListener();
		// Reuses the profile already held in MyResumeActivity's static field; when it is null, the
		// profile is fetched from the server instead.
		jo=MyResumeActivity.jo;
		System.out.println("");
		if(jo!=null){
			Message m=new Message();
			m.what=0;
			// The form is filled through the handler rather than directly, so the same message-0
			// path serves both the cached and the fetched profile.
			mHandler.sendMessage(m);
		}else{
			progressshow();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initMainUI() {
		// The view lookups below depend on this layout; every view that may be absent is
		// null-checked before its listener is attached.
		setContentView(R.layout.qiuzhi_resume_basic_info);
		
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		
		// top bar 保存按钮
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		if (null != rightBtn) {
			rightBtn.setText(R.string.resume_btn_save);
			rightBtn.setVisibility(View.VISIBLE);
		}

		// 顶部标题
		title = (TextView) findViewById(R.id.activity_title);
		if (null != title) {
			title.setText(R.string.resume_title_basic_info);
		}

		mBirthText = (TextView) findViewById(R.id.edit_basic_info_birthday);
		mDocileText = (TextView) findViewById(R.id.edit_basic_info_domicile);
		mNowCityText = (TextView) findViewById(R.id.edit_basic_info_now_city);
		
		mNameEdit = (EditText) findViewById(R.id.edit_basic_info_name);
		mSexRgroup = (RadioGroup) findViewById(R.id.radiogroup_sex);
		mMaleRbtn = (RadioButton) findViewById(R.id.radiobtn_basic_info_sex_male);
		mFemaleRbtn = (RadioButton) findViewById(R.id.radiobtn_basic_info_sex_female);
		
		mNationEdit = (EditText) findViewById(R.id.edit_basic_info_nation);
		mHeightEdit = (EditText) findViewById(R.id.edit_basic_info_stature);
		mMobileEdit = (EditText) findViewById(R.id.edit_basic_info_mobile);
		mPhoneEdit = (EditText) findViewById(R.id.edit_basic_info_phone);
		mEmailEdit = (EditText) findViewById(R.id.edit_basic_info_email);
		mMySelfEdit = (EditText) findViewById(R.id.edit_basic_info_myself_pingjia);
		mXueliText = (TextView) findViewById(R.id.edit_basic_info_max_xueli);
		mWorkyearEdit = (EditText) findViewById(R.id.edit_basic_info_max_workyear);
		
		// The back-confirmation dialog gets its listener here; it is shown by both back paths when
		// the form differs from the loaded profile.
		backDialog = new BackDialog(this);
		backListener = new MyBackListener(backDialog, this);
		backDialog.setListner(backListener);
		
		mUploadBtn = (Button) findViewById(R.id.basic_upload_btn);
		marriage = (TextView) findViewById(R.id.edit_basic_info_marriage);
	}
	
	private void initMainUIListener() {

		myOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkContentIsChange returns 0 when something differs, so an edited form asks
				// for confirmation and an unchanged one writes "0" under preference code 37 and
				// closes, matching onBackPressed.
				if (v.getId() == R.id.top_bar_back_btn) {
					if(checkContentIsChange()==0){
						backDialog.show();
					}else{
						new SharedPreferencesclass(37, "0", MyResumeBasicInfoPage.this);
						MyResumeBasicInfoPage.this.finish();
					}
				} else if (v.getId() == R.id.top_bar_right_btn) {
					// Both the top-bar button and the bottom upload button lead to the same save
					// path.
					saveBasicInfo();
				} else if (v.getId() == R.id.edit_basic_info_birthday) {
					displayDatePickDialog();
				} else if (v.getId() == R.id.edit_basic_info_domicile) {
					selectDomicileCity();
				} else if (v.getId() == R.id.edit_basic_info_now_city) {
					selectNowCity();
				} else if (v.getId() == R.id.edit_basic_info_max_xueli) {
					setMaxXueli();
				} else if (v.getId() == R.id.edit_basic_info_max_workyear) {
					// 工作年限直接输入，点击不做处理
				} else if(v.getId()==R.id.basic_upload_btn){
					saveBasicInfo();
				}else if(v.getId()==R.id.edit_basic_info_marriage){
					setMarriageStatus();
				}
			}
		};
		
		if(leftBtn!=null){
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if (null != rightBtn) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (null != mBirthText) {
			mBirthText.setOnClickListener(myOnClickListener);
		}
		if (null != mDocileText) {
			mDocileText.setOnClickListener(myOnClickListener);
		}
		if (null != mNowCityText) {
			mNowCityText.setOnClickListener(myOnClickListener);
		}
		if (null != mXueliText) {
			mXueliText.setOnClickListener(myOnClickListener);
		}
		if (null != mWorkyearEdit) {
			mWorkyearEdit.setOnClickListener(myOnClickListener);
		}
		
		if (null != mUploadBtn) {
			mUploadBtn.setOnClickListener(myOnClickListener);
		}
		
		if(null != marriage){
			marriage.setOnClickListener(myOnClickListener);
		}

		// 性别选择监听
		myRadioGroupCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The default branch keeps sexType at 1 for any other id, for example -1 when the
				// group is cleared.
				switch (checkedId) {
				case R.id.radiobtn_basic_info_sex_female: {
					sexType = 2;
					break;
				}
				case R.id.radiobtn_basic_info_sex_male: {
					sexType = 1;
					break;
				}
				default: {
					// 默认为男
					sexType = 1;
					break;
				}
				}
				System.out.println("MyResumeBasicInfo:sex="+sexType);
			}
		};
		
		if (null != mSexRgroup) {
			mSexRgroup.setOnCheckedChangeListener(myRadioGroupCheckChangeListener);
		}
	}
	
	/**
	 * Copies the profile JSON into the form. Display names go into the views' text and codes into
	 * their tags; the tags are what sendBasicInfo2Server later sends.
	 */
	private void setContentDisplay(JSONObject jo){
		// getString throws JSONException for a missing key. That ends the copy at that field, so
		// views filled before it keep their new text while the catch block resets only the
		// non-view fields.
		try {
			if(mNameEdit!=null){
				mNameEdit.setText(jo.getString("userName"));
			}
			if(mMaleRbtn!=null&&mFemaleRbtn!=null){
				// The sex value arrives as a string; values other than 1 or 2 leave both radio
				// buttons as they were.
				sexType=Integer.parseInt(jo.getString("sex"));
				if(sexType==1){
					mMaleRbtn.setChecked(true);
					mFemaleRbtn.setChecked(false);
				}else if(sexType==2){
					mMaleRbtn.setChecked(false);
					mFemaleRbtn.setChecked(true);
				}
			}
			if(mNationEdit!=null){
				mNationEdit.setText(jo.getString("nationality"));
			}
			if(mHeightEdit!=null){
				mHeightEdit.setText(jo.getString("height"));
			}
			if(mBirthText!=null){
				// Keeps only the first 10 characters, so a value such as "1990-05-12 00:00:00"
				// shows as "1990-05-12".
				mBirthText.setText(jo.getString("birthday").substring(0, 10));
			}
			if(mDocileText!=null){
				mDocileText.setText(jo.getString("domicile_Name"));
				mDocileText.setTag(jo.getString("domicile"));
			}
			if(mNowCityText!=null){
				mNowCityText.setText(jo.getString("location_Name"));
				mNowCityText.setTag(jo.getString("location"));
			}
			if(mMobileEdit!=null){
				mMobileEdit.setText(jo.getString("mobileNum"));
			}
			if(mPhoneEdit!=null){
				mPhoneEdit.setText(jo.getString("relationPhone"));
			}
			if(mEmailEdit!=null){
				mEmailEdit.setText(jo.getString("email"));
			}
			if(mMySelfEdit!=null){
				mMySelfEdit.setText(jo.getString("selfDescription"));
			}
			maritalStatus=jo.getString("maritalStatus");
			if(marriage!=null){
				// The stored code picks the display name, for example "1" → 已婚; the code itself is
				// kept in the tag.
				marriage.setText(marriage_status_name[Integer.valueOf(maritalStatus)]);
				marriage.setTag(maritalStatus);
			}
			cardType=jo.getString("cardType");
			cardNum=jo.getString("cardNum");
			degreeID=jo.getString("degreeID");
			degreeScript=jo.getString("degreeScript");
			workExprience_gr =jo.getString("workedYear");
			// An empty or "0" degree id is replaced with "50" before it becomes the tag, so a save
			// always has a degree code.
			if(degreeID.equals("")||degreeID.equals("0")){
				degreeID="50";
			}
			if(mXueliText!=null){
				mXueliText.setText(degreeScript);
				mXueliText.setTag(degreeID);
			}
			if(mWorkyearEdit!=null){
				mWorkyearEdit.setText(workExprience_gr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Resets the values that are sent unchanged on save to the same defaults as their
			// field initialisers.
			maritalStatus="3";
			cardType="1";
			cardNum="";
			degreeID="50";
			degreeScript="";
			workExprience_gr ="";
		}
	}
	
	/**
	 * 保存个人基本信息，存储到服务器和本地
	 */
	private void saveBasicInfo() {
		sendBasicInfo2Server();
	}
	/** 选择生日*/
	private void displayDatePickDialog() {
		Intent it = new Intent(getApplicationContext(),
				MyDatePickDialogActivity.class);
		// The picker gets the first 10 characters of the loaded birthday as its start value; with
		// no loaded profile no extra is passed.
		String birthday="";
		if(jo!=null){
			try {
				birthday=jo.getString("birthday").substring(0, 10);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			it.putExtra("birthday", birthday);
		}
		// Request code 1000 is the one onActivityResult matches.
		startActivityForResult(it, 1000);
	}
	
	/** 选择户籍 */
	private void selectDomicileCity() {
		// The picker fills the given text view; sendBasicInfo2Server refuses to send while this
		// view's tag is null.
		MyPopupWindowUtil popWindow = new MyPopupWindowUtil(
				getApplicationContext(), 2,
				false);

		popWindow.setContent_text(mDocileText);
		popWindow.showListPopupWindow(mDocileText, R.layout.fullscreen_expandlistview);
	}

	/** 选择现居城市 */
	private void selectNowCity() {
		MyPopupWindowUtil popWindow = new MyPopupWindowUtil(
				getApplicationContext(), 2,
				false);
		popWindow.setContent_text(mNowCityText);
		popWindow.showListPopupWindow(mNowCityText, R.layout.fullscreen_expandlistview);
	}
	/** 最高学历选择*/
	private void setMaxXueli(){
		// The picker gets the degree names and values together with the target view, whose tag is
		// read as the degree id on save.
		PopupWindowUtil pwu=new PopupWindowUtil(context, mXueliText, edu_degree_name,edu_degree_value);
		pwu.showListPopupWindow(mXueliText,R.layout.fullscreen_listview,"学历");
	}
	
	/**
	 * 婚姻状况,未婚 已婚 离异 保密
	 */
	private void setMarriageStatus(){
		// The save reads this view's tag as the status code when it is set; otherwise it keeps
		// maritalStatus as loaded.
		PopupWindowUtil pwu=new PopupWindowUtil(context, marriage, marriage_status_name,marriage_status_value);
		pwu.showListPopupWindow(marriage, R.layout.fullscreen_listview,"婚姻状况");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1000) {
				// year, month and day come back as string extras; any missing or non-numeric
				// extra, or a result with no Intent, throws and is swallowed below, which leaves
				// the birthday unchanged.
				int mYear = Integer.parseInt(data.getStringExtra("year"));
				int mMonth = Integer.parseInt(data.getStringExtra("month"));
				int mDay = Integer.parseInt(data.getStringExtra("day"));
				if (null != mBirthText) {
					// 设置日期显示
					String date1 = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()).toString();
					String date2 = mYear + "-" + (mMonth + 1);
					if (VerificationUtil.compare_date(date1, date2)) {
						// Builds an unpadded date such as "1990-5-12", which differs in text from
						// a loaded "1990-05-12", so checkContentIsChange counts re-picking the
						// same day as a change.
						mBirthText.setText(new StringBuilder().append(mYear).append("-")
								.append(mMonth + 1).append("-").append(mDay));
					}else {
						ToastDialog.showToast(this,"请输入正确的出生日期");
					}
				}
			}
		} catch (Exception e) {
			;
		}
	}
	/**
	 * 从服务器读取简历基本信息
	 */
	private void progressshow(){
		new Thread() {
			@Override
			public void run() {
				// The user id comes from the "search" preferences and is empty when none is
				// stored.
				SharedPreferences savePrefs=context.getSharedPreferences("search", Activity.MODE_PRIVATE);
				String userID=savePrefs.getString("userID","");
				String url=https.url10;
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID",userID));
				System.out.println(url+"  "+params.toString());
				String response=http.doPostEx(url, params, SharedPreferencesclass.getEmail(context), SharedPreferencesclass.getPassword(context), context);
				// Reply "0" maps to message 5; the exact text {"perInfo":null} maps to message 4;
				// anything else is parsed for the perInfo object.
				if(response.equals("0")){//连接网络出错
					mHandler.sendEmptyMessage(5);
				}else if(response.equals("{\"perInfo\":null}")){
					Message m=new Message();
					m.what=4;
					mHandler.sendMessage(m);
				}else{
					try {
						// jo is assigned on this background thread and read on the main thread
						// only after message 0 is handled.
						jo=(JSONObject) new JSONObject(response).get("perInfo");
						Message m=new Message();
						m.what=0;
						mHandler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(5);
					}
				}
			}}.start();
	}

	private void showProgress() {
		// A new dialog is made on each save, and hideProgress dismisses whichever one was made
		// last.
		mDialog = new CustomDialog(this, "正在保存，请稍候");
		mDialog.show();
	}
	
	/**
	 * Called for every handler message, including the load results where no dialog was ever shown,
	 * so the null and showing checks are needed.
	 */
	private void hideProgress() {
		if (mDialog != null) {
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}
	
	private void sendBasicInfo2Server(){
		// All values are read on the UI thread into final locals, because the posting thread below
		// cannot touch the views.
		final String userName=mNameEdit.getText().toString().trim();
		final String sex=Integer.toString(sexType);
		final String nationality=mNationEdit.getText().toString().trim();
		final String height=mHeightEdit.getText().toString().trim();
		final String birthday=mBirthText.getText().toString().trim();
		final String domicile=mDocileText.getText().toString().trim();
		final String location=mNowCityText.getText().toString().trim();
		final String mobileNum=mMobileEdit.getText().toString().trim();
		final String relationPhone=mPhoneEdit.getText().toString().trim();
		final String email=mEmailEdit.getText().toString().trim();
		final String selfDescription=mMySelfEdit.getText().toString().trim();
		final String xueliName=mXueliText.getText().toString().trim();
		final String workyear=mWorkyearEdit.getText().toString().trim();
		
		// Domicile and current city are sent as their tag codes, so a missing tag stops the save
		// before any other check.
		if (mDocileText.getTag()==null||mNowCityText.getTag()==null) {
			ToastDialog.showToast(getApplicationContext(), "异常错误，请返回重试");
		}else{
			// Checks run in a fixed order and only the first failure is reported as a toast, for
			// example an empty name is reported even when the email is also empty.
			if (userName.equals("")) {
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.fill_real_name));
			}else if(nationality.equals("")){
					ToastDialog.showToast(getApplicationContext(), "请输入民族");
			} else if (height.equals("")) {// 验证身高
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.fill_height));
			}else{
				try {
					// Height must be an integer from 70 to 255: "170" passes, "60" is out of
					// range, and "17a" fails here and returns at once.
					Integer.parseInt(height);
				} catch (NumberFormatException e) {
					ToastDialog.showToast(getApplicationContext(),
							getString(R.string.height_err));
					return;
				}
				if (Integer.parseInt(height) < 70 || Integer.parseInt(height) > 255) {
					ToastDialog.showToast(getApplicationContext(), getString(R.string.height_err));
				}else if (birthday.equals("")) {// 验证出生年月
					ToastDialog.showToast(getApplicationContext(),
							getString(R.string.select_birthday));
				} else if(!CheckUtil.checkAge(birthday)){
					ToastDialog.showToast(getApplicationContext(), getString(R.string.birthday_err));
				}else if(xueliName==null){
					ToastDialog.showToast(getApplicationContext(), "发生错误，请退出重试");
				}else if(xueliName.equals("")){
					ToastDialog.showToast(getApplicationContext(), "请选择最高学历");
				}else if(workyear.equals("")){
					ToastDialog.showToast(getApplicationContext(), "请输入工作年限");
				}else{
					try {
						// Work years must parse as an integer from 0 to 50; "51" and "-1" are
						// rejected, and non-numeric text is caught below.
						int temp=Integer.parseInt(workyear);
						if(temp>50||temp<0){
							ToastDialog.showToast(getApplicationContext(), "工作年限不合理");
							return;
						}
					} catch (Exception e) {
						ToastDialog.showToast(getApplicationContext(), "工作年限转换错误！");
						return;
					}
				 // The current-city text, mobile number and email are checked only after the
				 // work-year check has passed.
				 if (location.equals("")) {// 验证所在城市
						ToastDialog.showToast(getApplicationContext(),
								getString(R.string.select_now_location));
					} else if (mobileNum.equals("")) {// 验证手机号码
						ToastDialog.showToast(getApplicationContext(),
								getString(R.string.fill_phone_number));
					} else if (!VerificationUtil.isMobileNO(mobileNum)) {
						ToastDialog.showToast(getApplicationContext(), "请输入正确的手机号");
					} else if (email.equals("")) {// 验证email
						ToastDialog.showToast(getApplicationContext(),
								getString(R.string.fill_email));
					} else if (!CheckUtil.checkEmail(email)) {
						ToastDialog.showToast(getApplicationContext(),
								getString(R.string.email_err));
					}  else{
						// Read here rather than in the thread, on the UI thread, after all checks
						// have passed.
						final String domicileTag=mDocileText.getTag().toString();
						final String locationTag=mNowCityText.getTag().toString();
						final String xueliTag=mXueliText.getTag().toString();
						// The marriage tag, not its text, carries the status code that is sent; none
						// picked on a new profile keeps the default "3" (保密).
						if(marriage.getTag()!=null){
							maritalStatus=marriage.getTag().toString();
						}
						
						// The dialog stays up until mHandler receives the result message and calls
						// hideProgress.
						showProgress();
						
						new Thread() {
							@Override
							public void run() {
								// Each save thread prepares its own looper before it makes the
								// request.
								Looper.prepare(); 
								String url="";
								SharedPreferences savePrefs=getApplicationContext().getSharedPreferences("search", Activity.MODE_PRIVATE);
								String userID=savePrefs.getString("userID","");
								url=https.url15;
								
								List<NameValuePair> params=new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("perParam.myUserID", userID));
								params.add(new BasicNameValuePair("perParam.userName", userName));
								params.add(new BasicNameValuePair("perParam.sex", sex));
								params.add(new BasicNameValuePair("perParam.birthday", birthday));
								params.add(new BasicNameValuePair("perParam.nationality", nationality));
								params.add(new BasicNameValuePair("perParam.height", height));
								params.add(new BasicNameValuePair("perParam.maritalStatus", maritalStatus));
								// Domicile, location and degree are sent as tag codes, with the
								// degree text also sent as degreeScript; imNum is always sent
								// empty.
								params.add(new BasicNameValuePair("perParam.domicile", domicileTag));
								params.add(new BasicNameValuePair("perParam.location", locationTag));
								params.add(new BasicNameValuePair("perParam.mobileNum", mobileNum));
								params.add(new BasicNameValuePair("perParam.relationPhone", relationPhone));
								params.add(new BasicNameValuePair("perParam.email", email));
								params.add(new BasicNameValuePair("perParam.imNum", ""));
								params.add(new BasicNameValuePair("perParam.selfDescription", selfDescription));
								params.add(new BasicNameValuePair("perParam.cardNum", cardNum));
								params.add(new BasicNameValuePair("perParam.cardType", cardType));
								params.add(new BasicNameValuePair("perParam.degreeID", xueliTag));
								params.add(new BasicNameValuePair("perParam.degreeScript", xueliName));
								params.add(new BasicNameValuePair("perParam.workedYear", workyear ));
								
								String response=http.doPostEx(url, params, SharedPreferencesclass.getEmail(context), SharedPreferencesclass.getPassword(context), context);
								Message msg=new Message();
								// "0" leads to message 1 (network error); flag "0" in the reply
								// leads to message 2; any other flag, or a reply that is not JSON,
								// leads to message 3.
								if(response.equals("0")){//连接网络出错
									msg.what=1;
									mHandler.sendMessage(msg);
								}else{
									try {
										JSONObject joResult=new JSONObject(response);
										if(joResult.getString("flag").equals("0")){
											// Preference code 7 is written only when the stored
											// "perName" equals the stored email; codes 12, 27, 28
											// and 29 are written on every successful save.
											String oldAccout=getSharedPreferences("search", Activity.MODE_PRIVATE).getString("perName", "");
											if(oldAccout.equals(SharedPreferencesclass.getEmail(MyResumeBasicInfoPage.this))){
												new SharedPreferencesclass(7, email, MyResumeBasicInfoPage.this);
											}
											new SharedPreferencesclass(12, email, MyResumeBasicInfoPage.this);
											new SharedPreferencesclass(27, mobileNum, MyResumeBasicInfoPage.this);
											new SharedPreferencesclass(28, relationPhone, MyResumeBasicInfoPage.this);
											new SharedPreferencesclass(29, "", MyResumeBasicInfoPage.this);
											msg.what=2;
											mHandler.sendMessage(msg);
										}else{
											msg.what=3;
											mHandler.sendMessage(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										msg.what=3;
										mHandler.sendMessage(msg);
									}
								}
								// Nothing more is posted to this thread, so its looper quits at once:
								// loop() then returns and the thread ends.
								Looper.myLooper().quit();
								Looper.loop(); 
						}}.start();
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Built when the activity object is created on the main thread, so handleMessage runs there
	 * even though both worker threads send to it. Codes 0, 4 and 5 come from loading, and 1, 2 and
	 * 3 come from saving.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case 0:
				setContentDisplay(jo);
				break;
			case 1:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_err_networek));
				break;
			case 2://保存成功
				// Clearing the shared profile makes the next screen that opens read fresh data
				// instead of the pre-save copy.
				MyResumeActivity.jo=null;//清空原有数据
				MyResumeBasicInfoPage.this.finish();
				// finish only schedules closing, so starting the occupation page afterwards still
				// works; it opens only when the first-login value is "1".
				String first_login=SharedPreferencesclass.getFirst_login(context);
				//是否第一次登陆
				if(first_login.equals("1")){
					Intent it=new Intent(MyResumeBasicInfoPage.this,MyResumeOccupationEditPage.class);
					startActivity(it);
				}
				break;
			case 3:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_failed));
				break;
			case 4:
				ToastDialog.showToast(getApplicationContext(), "获取数据为空");
				break;
			case 5:
				ToastDialog.showToast(getApplicationContext(), "获取数据失败");
				break;
			default:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_data_err));
			}
		}};
	
	@Override
	public void onBackPressed() {
		// Uses the same decision as the top-bar back button: 0 means the form differs from the
		// loaded profile.
		if(checkContentIsChange()==0){
			backDialog.show();
		}else{
			new SharedPreferencesclass(37, "0", this);
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns 1 when every field matches the loaded profile and 0 at the first difference. With no
	 * loaded profile, or when a key is missing, it returns 1. Text is compared untrimmed, so an
	 * added trailing space counts as a change.
	 */
	private int checkContentIsChange(){
		int flag=1;
		if(jo!=null){
			try {
				if(mNameEdit.getText().toString().equals(jo.getString("userName"))){
					if(sexType==Integer.parseInt(jo.getString("sex"))){
						if(mNationEdit.getText().toString().equals(jo.getString("nationality"))){
							if(mHeightEdit.getText().toString().equals(jo.getString("height"))){
								if(mBirthText.getText().toString().equals(jo.getString("birthday").substring(0, 10))){
									if(mXueliText.getText().toString().equals(jo.getString("degreeScript"))){
										if(mWorkyearEdit.getText().toString().equals(jo.getString("workedYear"))){
											if(mDocileText.getText().toString().equals(jo.getString("domicile_Name"))){
												if(mNowCityText.getText().toString().equals(jo.getString("location_Name"))){
													if(mMobileEdit.getText().toString().equals(jo.getString("mobileNum"))){
														if(mPhoneEdit.getText().toString().equals(jo.getString("relationPhone"))){
															if(mEmailEdit.getText().toString().equals(jo.getString("email"))){
																if(mMySelfEdit.getText().toString().equals(jo.getString("selfDescription"))){
																	// maritalStatus still holds the loaded code here,
																	// because only a save copies the picked tag into it;
																	// picking 离异 over a loaded "1" makes the text differ
																	// and gives 0.
																	if(marriage.getText().toString().equals(marriage_status_name[Integer.valueOf(maritalStatus)])){
																		return 1;
																	}else{
																		flag=0;
																	}
																}else{
																	flag=0;
																}
															}else{
																flag=0;
															}
														}else{
															flag=0;
														}
													}else{
														flag=0;
													}
												}else{
													flag=0;
												}
											}else{
												flag=0;
											}
										}else{
											flag=0;
										}
									}else{
										flag=0;
									}
								}else{
									flag=0;
								}
							}else{
								flag=0;
							}
						}else{
							flag=0;
						}
					}else{
						flag=0;
					}
				}else{
					flag=0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
