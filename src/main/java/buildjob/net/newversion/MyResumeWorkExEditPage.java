/*
 * Lets the user add a new work-experience entry to their resume, or edit an existing one, and save
 * it to the server. onCreate builds the views, fills them from the launching Intent's extras when
 * the "flag" extra is true (edit mode), and then wires one shared click listener. Dates and
 * company type come back through onActivityResult, while industry and position are picked in popup
 * windows that write the chosen name as text and the id as the view's tag. Saving checks the
 * fields on the UI thread, posts them from a worker thread, and returns a result code to mHandler.
 * The beginDate field links the start and end date checks.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.dialog.BackDialog;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.dialog.MyBackListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.HyPopupWindowUtil;
import buildjob.net.util.MyPopupWindowUtil;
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
 * 编辑工作经验信息 (进入都需要把编辑和新增区分开来)
 * 
 */
public class MyResumeWorkExEditPage extends Activity {
	/**
	 * Empty means the entry is new; sendWorkData2Server picks the add or update URL from this
	 * value and sends it as workParam.id only when it is not empty.
	 */
	private String workExpId = ""; //工作经验信息ID
	private TextView mRuzhiTime; //入职时间
	private TextView mLizhiTime; //离职时间
	private EditText mCompanyNameEdit; //公司名称
	private TextView  mCompanyTypeTxt; //公司类型
	private TextView mHangyeTxt; //行业选择
	private EditText mZhiweiEdit; //职位
	private TextView mGangweiTxt; //岗位选择
	private EditText mWorkDescriptionEdit; //工作描述
	private EditText mLizhiReasonEdit; //离职原因

	private Button backBtn;
	private TextView saveBtn;
	private TextView titleTxt;
	private BackDialog backDialog;
	private CustomDialog mDialog; //转圈对话框
	private MyBackListener backListener;
    private View.OnClickListener myOnClickListener;
    /**
     * These three constants double as request codes for startActivityForResult, so
     * onActivityResult can tell which picker answered.
     */
    private static final int WORK_START_TIME_TYPE = 1;
    private static final int WORK_FINISH_TIME_TYPE = 2;
    private static final int SELECT_COMPANY_TYPE = 3;
    /**
     * Index into typeArray, also sent to the server as memType; 0 is the first entry, which
     * haveEditInfo treats as the unedited default.
     */
    private int companyType=0;
    private static final String TAG = "MyResumeWorkExEditPage====>";
    private Button upLoadButton;
    private String[] typeArray = new String[]
    		{"不限","国有企业","外资企业","合资企业","私营企业","民营企业","股份制企业","集体企业","集体事业",
    		 "乡镇企业","行政机关","社会团体","事业单位","跨国公司(集团)","其他"};
    String jobFunctionID = ""; //岗位ID
    int flag = 1; //flag = 1添加  flag = 0修改
    
    /**
     * 响应消息主线程，接受工作线程发送过来的信息
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			//关闭对话框
			if(mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// msg.what is set by the save thread: 1 when the post returned "0", 2 on success, 3
			// when the server reply says it failed or cannot be parsed.
			switch(msg.what) {
			case 1: //提交表单不成功
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_err_networek));
				break;
			case 2: //更新成功
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_succese));
				// Clears the cached resume object held in MyResumeActivity before this page
				// closes.
				MyResumeActivity.jo = null;
		    	finish();	
		    	// When the stored first-login value is "1", saving goes on to the next resume page
		    	// instead of only closing.
		    	if (SharedPreferencesclass.getFirst_login(MyResumeWorkExEditPage.this).equals("1")){
					Intent it = new Intent(MyResumeWorkExEditPage.this,
							MyResumeSuperiority.class);
					startActivity(it);
				}
				break;
			case 3: //更新失败
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_failed));
				break;
			default: 
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initMainUI();
        // The extras must exist, since getBoolean is called on them directly; a true "flag" means
        // an existing entry is being edited.
        Bundle temp = this.getIntent().getExtras();
		if (temp.getBoolean("flag")) {  
		    flag = 0;
			// Runs after initMainUI because it writes into the views found there, and before the
			// listeners are set.
			bindDataToUI(temp);
		}
        initMainUIListener();
	}
	
/**
 * Each view gets the display name as text; industry and position also keep their ids as tags,
 * because sendWorkData2Server sends the tags, not the texts.
 */
public void bindDataToUI(Bundle bundle) {
		
		workExpId = bundle.getString("id");
    	//开始时间
    	mRuzhiTime.setText(bundle.getString("beginDate"));
    	// Seeds the shared beginDate so that an end date picked while editing is checked against
    	// the stored start date.
    	beginDate = bundle.getString("beginDate");
    	//结束时间 
    	mLizhiTime.setText(bundle.getString("endDate"));
    	//公司名称
    	mCompanyNameEdit.setText(bundle.getString("memName"));
    	//工作类型
    	mCompanyTypeTxt.setText(bundle.getString("memType_Name"));
    	//所在行业
    	mHangyeTxt.setText(bundle.getString("memCalling_Name"));
    	//保存行业ID以方便提交
    	mHangyeTxt.setTag(bundle.getString("memCalling"));
    	//公司类型
    	companyType = Integer.valueOf(bundle.getString("memType"));
    	//得到所选岗位ID
    	mGangweiTxt.setTag(bundle.getString("jobFunctionID"));
    	Log.e(TAG,"55555555:"+bundle.getString("jobFunctionID"));
        //岗位
    	mGangweiTxt.setText(bundle.getString("jobFunctionID_Name"));
    	//职位
    	mZhiweiEdit.setText(bundle.getString("otherPosition"));
    	//工作经历
    	mWorkDescriptionEdit.setText(bundle.getString("description"));
    	//离职理由
    	mLizhiReasonEdit.setText(bundle.getString("leftReason"));
	}
	
	private void initMainUI() {
	    MyResumeWorkExEditPage.this.setContentView(R.layout.qiuzhi_resume_workex_info_edit);
	    //标题栏
	    backBtn = (Button)findViewById(R.id.top_bar_back_btn);
	    saveBtn = (TextView)findViewById(R.id.top_bar_right_img);
	    if(saveBtn != null) {
	    	saveBtn.setText(R.string.resume_btn_save);
	    	saveBtn.setVisibility(View.VISIBLE);
	    }
	    titleTxt = (TextView)findViewById(R.id.activity_title);
	    if(titleTxt != null) {
		    titleTxt.setText(R.string.resume_title_my_workex);
	    }
	    //入职时间
	    mRuzhiTime = (TextView)findViewById(R.id.edit_work_ruzhi_time);
	    //离职时间 
	    mLizhiTime = (TextView)findViewById(R.id.edit_work_lizhi_time);
	    //公司名称
	    mCompanyNameEdit = (EditText)findViewById(R.id.edit_work_company_name);
	    //公司类型
	    mCompanyTypeTxt = (TextView)findViewById(R.id.tv_work_company_type);
	    // companyType is still 0 here, so the type text starts as typeArray[0]; bindDataToUI may
	    // overwrite it later.
	    if(mCompanyTypeTxt != null)
	    	mCompanyTypeTxt.setText(typeArray[companyType]);
	    //所在行业
	    mHangyeTxt = (TextView)findViewById(R.id.tv_work_hangye_type);
	    //岗位
	    mGangweiTxt = (TextView)findViewById(R.id.tv_work_gangwei_type);
	    //职位
	    mZhiweiEdit = (EditText)findViewById(R.id.edit_work_play_role);
	    //工作经历
	    mWorkDescriptionEdit = (EditText)findViewById(R.id.edit_work_detail_info);
	    //离职理由
	    mLizhiReasonEdit = (EditText)findViewById(R.id.edit_work_lizhi_reason);
	    
	    // The dialog shown when leaving with unsaved changes; MyBackListener receives the dialog
	    // and this activity.
	    backDialog = new BackDialog(this); //创建离开编辑对话框
		backListener = new MyBackListener(backDialog,this);
		backDialog.setListner(backListener);
		
		upLoadButton = (Button) findViewById(R.id.basic_upload_btn);
	}

	private void initMainUIListener() {
		// One listener serves every clickable view and dispatches on the view id.
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.top_bar_back_btn) {
					if(isChanged()){//判断是否又更改
						backDialog.show();
					}else {
						// Constructed with 37 and "0" before closing when nothing changed;
						// onBackPressed does the same.
						new SharedPreferencesclass(37, "0", MyResumeWorkExEditPage.this);
						finish();
					}
				} else if(v.getId() == R.id.top_bar_right_img) {
					// The top-bar save text and the upload button both lead to the same save path.
					saveWorkExInfo(workExpId);
				} else if(v.getId() == R.id.edit_work_ruzhi_time) {
					toSelectTime(WORK_START_TIME_TYPE);  //入职时间
				} else if(v.getId() == R.id.edit_work_lizhi_time) {
					toSelectTime(WORK_FINISH_TIME_TYPE); //离职时间
				} else if (v.getId() == R.id.tv_work_company_type) {
					toSelectCompanyType(); //所在公司
				} else if (v.getId() == R.id.tv_work_hangye_type) {
					toSelectHangye();
				} else if (v.getId() == R.id.tv_work_gangwei_type) {
					toSelectGangwei();
				}else if(v.getId() == R.id.basic_upload_btn){
					saveWorkExInfo(workExpId);
				}
			}
		};
		
		if(backBtn != null) {
			backBtn.setOnClickListener(myOnClickListener);
		}
		if(saveBtn != null) {
			saveBtn.setOnClickListener(myOnClickListener);
		}
		if(mRuzhiTime != null) {
			mRuzhiTime.setOnClickListener(myOnClickListener);
		}
		if(mLizhiTime != null) {
			mLizhiTime.setOnClickListener(myOnClickListener);
		}
		if(mCompanyTypeTxt != null) {
			mCompanyTypeTxt.setOnClickListener(myOnClickListener);
		}
		if(mHangyeTxt != null) {
			mHangyeTxt.setOnClickListener(myOnClickListener);
		}
		if(mGangweiTxt != null) {
			mGangweiTxt.setOnClickListener(myOnClickListener);
		}
		if(upLoadButton !=null){
			upLoadButton.setOnClickListener(myOnClickListener);
		}
	}
	
	/**
	 * 保存数据到服务端
	 */
	private void saveWorkExInfo(String workId) {
		//检测所填写的项
		sendWorkData2Server(workId);
	}
	

	private void toSelectTime(int type) {
		// The picker gets the current text under "birthday" so it can start from the shown value;
		// requestTypeTime tells it which of the two times is asked for.
		Intent it = new Intent(getApplicationContext(),MyDatePickDialogActivity.class);
		switch(type) {
		case WORK_START_TIME_TYPE:
			it.putExtra("requestTypeTime", 1);
			it.putExtra("birthday", mRuzhiTime.getText().toString().trim());
			startActivityForResult(it,WORK_START_TIME_TYPE);
			break;
		case WORK_FINISH_TIME_TYPE:
			it.putExtra("requestTypeTime", 2);
			it.putExtra("birthday", mLizhiTime.getText().toString().trim());
			startActivityForResult(it,WORK_FINISH_TIME_TYPE);
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying MyDatePickDialogActivity.RESULT_DATE are handled, so the company
		// type screen must return that same code for its choice to apply.
		if(resultCode == MyDatePickDialogActivity.RESULT_DATE) {
			switch(requestCode) {
			case WORK_START_TIME_TYPE:
                 setWorkStartTime(data);
				break;
			case WORK_FINISH_TIME_TYPE:
                 setWorkEndTime(data);
				break;
			case SELECT_COMPANY_TYPE: 
                 setCompanyType(data);
				break;
			}
		}
	}
	/**
	 * Shared between bindDataToUI, setWorkStartTime and setWorkEndTime; sendWorkData2Server uses
	 * local variables of the same names, read from the views.
	 */
	String beginDate;
	String endDate;
	private void setWorkStartTime(Intent data) {
				  try {
						// The picker's month is zero-based, since one is added before display; the
						// day is parsed but its value is not used.
						int mYear = Integer.parseInt(data.getStringExtra("year"));
						int mMonth = Integer.parseInt(data.getStringExtra("month"));
						Integer.parseInt(data.getStringExtra("day"));

				if (mRuzhiTime != null) {
					String date1 = new SimpleDateFormat("yyyy-MM").format(
							Calendar.getInstance().getTime()).toString();
					// beginDate keeps the unpadded form, so month index 8 stores a value ending in
					// -9 while the text below shows -09.
					String picked = mYear + "-" + (mMonth + 1);
					// The start time changes only when this check passes. Otherwise a toast
					// appears and the old text and beginDate stay.
					if (VerificationUtil.compare_date(date1, picked)) {
						beginDate = picked;
						// Months with index 0 to 8 become 1 to 9 and get a leading zero, so the
						// text always has two month digits.
						if (mMonth < 9) {
							mRuzhiTime.setText(mYear + "-" + "0"
									+ (mMonth + 1));
						} else {
							mRuzhiTime.setText(mYear + "-" + (mMonth + 1));
						}
					} else {
						ToastDialog.showToast(
								MyResumeWorkExEditPage.this,
								"请输入正确的日期");
					}
				}
					} catch (Exception e) {
					}
		
}
	
	private void setWorkEndTime(Intent data) {
		if(mLizhiTime != null) {
			boolean isCheckBox = data.getBooleanExtra("checked", false);
			// A checked box in the picker sets the end time to the "to now" string resource
			// instead of a date.
			if (isCheckBox) {
				mLizhiTime.setText(R.string.resume_work_ex_time_tonow);

			} else {
				int mYear, mMonth;
				try {
					mYear = Integer.parseInt(data.getStringExtra("year"));
					mMonth = Integer.parseInt(data.getStringExtra("month"));
					Integer.parseInt(data.getStringExtra("day"));
				} catch (Exception e) {
					// If the picker's values cannot be parsed, month index 1 of 1980 is used,
					// giving 1980-2 before the checks.
					mYear = 1980;
					mMonth = 1;
				}
				String date1 = new SimpleDateFormat("yyyy-MM").format(
						Calendar.getInstance().getTime()).toString();
				endDate = mYear + "-" + (mMonth + 1);
				// The end time is checked against today and against the beginDate field, set by
				// setWorkStartTime or, for an entry being edited, by bindDataToUI.
				if (VerificationUtil.compare_date(date1, endDate)
						&& VerificationUtil.compare_date(endDate, beginDate)) {
					if (mMonth < 9) {
						mLizhiTime.setText(mYear + "-" + "0"
								+ (mMonth + 1));
					} else {
						mLizhiTime.setText(mYear + "-" + (mMonth + 1));
					}
				} else {
					ToastDialog.showToast(MyResumeWorkExEditPage.this,
							"请输入正确的日期");
				}
			}
		}
	}
	
	private void setCompanyType(Intent data) {
        if (mCompanyTypeTxt != null) {
            // Index 3 is used if the result has no typeIndex; the value must lie inside typeArray,
            // whose 15 entries allow indexes 0 to 14.
            int type = data.getIntExtra("typeIndex", 3);
            mCompanyTypeTxt.setText(typeArray[type]);
            companyType = type;
        }
	}
	
	private void toSelectCompanyType() {
	    Intent it = new Intent(this, MyCompanyTypeSelectActivity.class);
		// The current index is passed so the selection screen can mark it.
		it.putExtra("typeIndex", companyType);
		startActivityForResult(it, SELECT_COMPANY_TYPE);
	}
	
	private void toSelectHangye() {
		HyPopupWindowUtil hpwu = new HyPopupWindowUtil(this);
		// The popup writes the chosen industry into mHangyeTxt; the id it stores as the tag is
		// what gets submitted.
		hpwu.setContent_text(mHangyeTxt);
		hpwu.showListPopupWindow(mHangyeTxt,R.layout.fullscreen_listview);
	}
	
	private void toSelectGangwei() {
		// The popup fills mGangweiTxt the same way, text as name and tag as the position id.
		MyPopupWindowUtil popWindow = new MyPopupWindowUtil(this,2,false);
		popWindow.setHy_tag("buildjob");
		popWindow.setContent_text(mGangweiTxt);
		popWindow.showListPopupWindow(mGangweiTxt,R.layout.fullscreen_expandlistview);
	}
	
	private void sendWorkData2Server(final String workId) {
		// 提交到服务器保存, 如果已经存在 则为更新
				final String memName = mCompanyNameEdit.getText().toString().trim();
				final String beginDate = mRuzhiTime.getText().toString().trim();
				final String endDate = mLizhiTime.getText().toString().trim();
				// A type index of 0 is sent as -1, and the field itself keeps -1 after this call.
				if (companyType == 0) {
					companyType = -1;
				}
				final String memType = Integer.toString(companyType);
				String memCalling1;
				// The tag is read only when the text is not empty; an empty text sends an empty id
				// and fails the industry check below.
				if (mHangyeTxt.getText().toString().equals("")) {
					memCalling1 = "";
				} else {
					memCalling1 = mHangyeTxt.getTag().toString();
				}
				final String memCalling = memCalling1;
				System.out.println("++++++++++++++++++提交时候的行业为="+memCalling);
				System.out.println("++++++++++++++++++++++岗位="+mGangweiTxt.getTag());
				String gangwei1;
				if (mGangweiTxt.getText().toString().equals("")) {
					gangwei1 = "";
				} else {
					gangwei1 = mGangweiTxt.getTag().toString();
				}
				final String gangwei = gangwei1;
				System.out.println("++++++++++++++++++提交时的岗位是="+gangwei);
				final String zhize = mZhiweiEdit.getText().toString().trim();
				final String description = mWorkDescriptionEdit.getText().toString().trim();
				final String leftReason = mLizhiReasonEdit.getText().toString().trim();
				// 判断所要提交的数据合味道不合法

				if (memName.equals("")) { // 单位名称不能为空
					ToastDialog.showToast(this,getString(R.string.enter_company_name));
				}
				else if (beginDate.equals("")) { // 开始时间
					ToastDialog.showToast(this, getString(R.string.enter_time));
				}
				else if (endDate.equals("")) { // 结束时间
					ToastDialog.showToast(this, getString(R.string.enter_end_time));
				}
				else if (memType.equals("")) { // 公司类型不能为空
					ToastDialog.showToast(this, getString(R.string.enter_company_nature));
				} else if (memCalling.equals("")) { // 公司行业
					ToastDialog.showToast(this, getString(R.string.enter_company_sector));
				}
				else if (description.equals("")) { // 工作描述
					ToastDialog.showToast(this, getString(R.string.enter_work_info));
				}
				else {
					// Shown before the thread starts and dismissed by mHandler on every result
					// code.
					mDialog = new CustomDialog(this,"更新中,请稍候...");
					mDialog.show();
					
					
					new Thread() {
						public void run() {
							
							Looper.prepare();
							// The user id comes from the "search" preferences; an empty string is
							// sent if none is stored.
							SharedPreferences sp = getSharedPreferences("search", Context.MODE_PRIVATE);
							String userID = sp.getString("userID", "");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("workParam.myUserID", userID));
							params.add(new BasicNameValuePair("workParam.beginDate", beginDate));
							params.add(new BasicNameValuePair("workParam.endDate", endDate));
							params.add(new BasicNameValuePair("workParam.memName", memName));
							params.add(new BasicNameValuePair("workParam.memType", memType));
							params.add(new BasicNameValuePair("workParam.memCalling", memCalling));
							params.add(new BasicNameValuePair("workParam.jobFunctionID", gangwei));
							params.add(new BasicNameValuePair("workParam.otherPosition", zhize));
							params.add(new BasicNameValuePair("workParam.description", description));
							params.add(new BasicNameValuePair("workParam.leftReason", leftReason));
							// 根据workId判断是更新还是添加,同时改变提交的URL
							String url = "";
							// url21 adds a new entry; url22 updates one and needs the id added
							// just below.
							if (workId.equals(""))
								url = https.url21;
							else
								url = https.url22;
							if(!workId.equals(""))
							 params.add(new BasicNameValuePair("workParam.id",workId));
						
							// Blocking network call, so it runs here off the UI thread; the stored
							// email and password go with the request.
							String data = http.doPostEx(url, params,SharedPreferencesclass.getEmail(MyResumeWorkExEditPage.this), SharedPreferencesclass.getPassword(MyResumeWorkExEditPage.this),MyResumeWorkExEditPage.this);
							System.out.println("++++++++++++++++++++++保存简历返回值="+data);
							Message message = new Message();
							// A reply of "0" means the network request failed and gives result 1.
							if(data.equals("0")) { //网络有问题
								message.what = 1;
							} else {
								if(workId.equals("")) { // 新添加的工作经验
									try {
										JSONObject json = new JSONObject(data);
										// For an add, success is a JSON reply whose "flag" is "0";
										// a missing key throws JSONException and gives result 3.
										String flagStr = json.getString("flag");
										if(flagStr.equals("0")) { // 添加成功
											message.what = 2;
										} else {  // 添加失败
											message.what = 3;
										}
									} catch (JSONException e) {
										message.what = 3;
										e.printStackTrace();
									}
								} else { // 更新工作经验
									String idStr;
									try {
										JSONObject json = new JSONObject(data);
										JSONObject jo = (JSONObject) json.get("workInfo");
										idStr = jo.getString("id");
										// For an update, success means the reply's workInfo object
										// echoes the same id that was sent.
										if(workId.equals(idStr)) { //更新成功
											message.what = 2;
										} else { //更新失败 (未知原因)
											message.what = 3;
										}
									} catch (JSONException e) {
										message.what = 3;
										e.printStackTrace();
									}
								}
							}
							// Hands the result to the main thread, where the dialog is closed and
							// the toast shown.
							mHandler.sendMessage(message);
							// Nothing more is posted to this thread, so its looper quits at once:
							// loop() then returns and the thread ends.
							Looper.myLooper().quit();
							Looper.loop();
						}
					}.start();
				}
	}
	
	
	/**
	 * Fills only the display texts from the extras; the tags, companyType and workExpId are left
	 * as they are, so a later save would not send these values.
	 */
	public void getData(){
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		if(bundle!=null){
			String beginDate=bundle.getString("beginDate");
	    	String endDate=bundle.getString("endDate");
	    	String memName=bundle.getString("memName");
	    	bundle.getInt("memType");
	    	String memType=bundle.getString("memType_Name");
	    	bundle.getInt("memCalling");
	    	String memCalling=bundle.getString("memCalling_Name");
	    	bundle.getInt("jobFunctionID");
	    	String jobFunctionType=bundle.getString("jobFunctionID_Name");
	    	String otherPosition=bundle.getString("otherPosition");
	    	String description=bundle.getString("description");
	    	String leftReason=bundle.getString("leftReason");
	    	//入职时间
	    	mRuzhiTime.setText(beginDate);
	    	//离职时间
	    	mLizhiTime.setText(endDate);
	    	//公司名字
	    	mCompanyNameEdit.setText(memName);
	    	//公司类型
	    	mCompanyTypeTxt.setText(memType);
	    	//所在行业选择
	    	mHangyeTxt.setText(memCalling);
	    	//岗位选择
	    	mGangweiTxt.setText(jobFunctionType);
	    	//职务选择
	    	mZhiweiEdit.setText(otherPosition);
	    	//工作描述
	    	mWorkDescriptionEdit.setText(description);
	    	//离职原因
	    	mLizhiReasonEdit.setText(leftReason);
		
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same as the top-bar back button: ask before leaving only when something changed.
		if(isChanged()) { //判断是否又更改
			 backDialog.show();
		}else {
			new SharedPreferencesclass(37, "0", MyResumeWorkExEditPage.this);
			 finish();
		}
		
		
	}
	
	/**
	 * 判断界面信息是否更改过
	 * @return true-- 则更改过
	 */
	public boolean isChanged() {
		boolean isSaved = false;
		Bundle bundle =getIntent().getExtras();
		// In add mode any filled field counts as a change; in edit mode each text is compared with
		// the extra it was loaded from. A null bundle skips the first test and reaches the
		// comparisons below.
		if(null != bundle && !bundle.getBoolean("flag")){
			// Only display texts are compared, so ids kept in tags and companyType play no part.
			isSaved = haveEditInfo();
		}else if(bundle.getString("memName").equals(mCompanyNameEdit.getText().toString().trim())
				&& bundle.getString("beginDate").equals(mRuzhiTime.getText().toString().trim())
				&& bundle.getString("endDate").equals(mLizhiTime.getText().toString().trim())
				&& bundle.getString("memType_Name").equals(mCompanyTypeTxt.getText().toString().trim())
				&& bundle.getString("memCalling_Name").equals(mHangyeTxt.getText().toString().trim())
				&& bundle.getString("jobFunctionID_Name").equals(mGangweiTxt.getText().toString().trim())
				&& bundle.getString("otherPosition").equals(mZhiweiEdit.getText().toString().trim())
				&& bundle.getString("description").equals(mWorkDescriptionEdit.getText().toString().trim())
				&& bundle.getString("leftReason").equals(mLizhiReasonEdit.getText().toString().trim())){
			isSaved = false;
		}else{
			// Any single differing field is enough to report a change.
			isSaved = true;
		}
		
		return isSaved;
	}
	/**
	 * 判断是否填写
	 * @return  false 没填写
	 */
	public boolean haveEditInfo(){
		boolean isSaved = false;
		// Each view is compared with the text it starts with in add mode: empty for most, the
		// fixed end-time text for mLizhiTime, and typeArray[0] for the company type.
		if(!mCompanyNameEdit.getText().toString().trim().equals("")||!mRuzhiTime.getText().toString().trim().equals("")
				||!mLizhiTime.getText().toString().trim().equals("至今")||!mCompanyTypeTxt.getText().toString().trim().equals("不限")
				||!mHangyeTxt.getText().toString().trim().equals("")||!mGangweiTxt.getText().toString().trim().equals("")
				||!mZhiweiEdit.getText().toString().trim().equals("")||!mWorkDescriptionEdit.getText().toString().trim().equals("")
				||!mLizhiReasonEdit.getText().toString().trim().equals("")){
			isSaved = true;
		}
		return  isSaved;
	}
}
