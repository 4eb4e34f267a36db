/*
 * Shows one job posting from the CompanyDetail passed in the launching Intent, and lets the user
 * favourite it, apply to it, share it, dial the contact number or open similar jobs. onResume
 * reloads the saved login values from the "search" SharedPreferences, then calls init to fill the
 * views and bind the buttons. Favourite and apply requests run on background threads: each posts
 * over HTTP, stores an outcome code in the static flag and sends a message to the static mHandler.
 * The handler reads flag on the main thread to choose a toast, a counter update or a redirect to
 * the login screen. Most state is static, so the handler and the static helpers act on whatever
 * context, company and dialog were stored last.
 */
package buildjob.net.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.bean.CompanyDetail;
import buildjob.net.dialog.ResumeDialog;
import buildjob.net.dialog.ShareDialog;
import buildjob.net.info.RemindInfoService;
import buildjob.net.newversion.MyResumeActivity;
import buildjob.net.util.http;
import buildjob.net.util.https;
import buildjob.net.util.reg_user;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity {

	private LinearLayout detail_bt_fx;

	private LinearLayout detail_bt_sc;

	private LinearLayout detail_bt_sq;

	private LinearLayout detail_bt_xs;

	/**
	 * Read from the "detail_bt_xsshow" extra: 0 shows the similar-jobs button, 1 hides it, and any
	 * other value leaves the visibility the layout gives it.
	 */
	private int detail_bt_xsshow = 0;

	// 收藏/申请/登录的结果码，由 mHandler 解释
	static int flag = -1;

	private static final String TAG = "DetailActivity----->";

	/**
	 * Shared progress dialog. onCreate creates it and the login submit replaces it. Worker threads
	 * dismiss it once their request returns, and mHandler cancels or dismisses it again when it
	 * handles a result.
	 */
	private static ProgressDialog Dialog;

	/**
	 * Message codes for mHandler. FAVOR_RESULT and APPLY_RESULT are handled by reading the static
	 * flag, LOGIN_RESULT is handled by reading arg1, ERROR shows the unknown-error toast and
	 * FAILED only dismisses the progress dialog.
	 */
	private static final int FAVOR_RESULT = 0x001;

	private static final int APPLY_RESULT = 0x002;

	private static final int FAILED = 0x003;

	private static final int ERROR = 0x004;

	private static final int LOGIN_RESULT = 0x005;

	private IWXAPI api;

	private View.OnClickListener myOnClickListener;

	/**
	 * 短信分享
	 */
	private View smsShareView;

	/**
	 * 微信分享
	 */
	private View wechatShareView;

	/**
	 * 微信朋友圈分享
	 */
	private View wxCircleShareView;

	/**
	 * 微博分享
	 */
	private View sinaShareView;

	/**
	 * QQ分享
	 */
	private View qqShareView;

	private View postShareView;

	/**
	 * Login dialog built by login. It is static so that mHandler can close it after a successful
	 * login.
	 */
	private static Dialog dialog;

	/**
	 * Login status string. Every check in this class treats "0" as logged in. It is set from
	 * SharedPreferencesclass.getLoginStatus and from the "result" field of a successful login
	 * response.
	 */
	static String result;

	/**
	 * Records which action sent the user to the login screen: 0 for favourite, 1 for apply.
	 */
	static int loginAction;

	static CompanyDetail company;

	String count;

	String passWord;

	/**
	 * Set in onResume. The static helpers and mHandler use it for toasts, resources, preferences
	 * and starting activities.
	 */
	private static Context _context;

	/**
	 * Found in init and shown either there, when already logged in, or by mHandler after a
	 * successful login.
	 */
	private static View contact_layout;

	/**
	 * Value stored under the "webstitekey" preference key, defaulting to the string "null". A
	 * non-empty, non-"null" value makes the login dialog prefill the saved credentials.
	 */
	static String website;

	/**
	 * Value stored under the "website" preference key. sc_zhiwei and sq_zhiwei compare it with
	 * website, and treat the literals "shoucang" and "shenqing" as special cases.
	 */
	static String website1;

	/**
	 * Stored under "resId", default "null". The apply requests send it as param.userID, and when
	 * it is still "null" they skip the request and report flag 5.
	 */
	static String resId;

	static String userID;
	
	

	/**
	 * Static so that mHandler can reveal the contact block after a login, without holding an
	 * instance.
	 */
	private static void showContact(View contact_layout) {
		contact_layout.setVisibility(View.VISIBLE);
	}

	private Activity activity;

	String posId;

	private TextView posName;

	private TextView memName;

	private TextView updateDate;

	private TextView jobLocation;

	private TextView candidatesNum;

	private TextView reqDegreeIDName;

	private TextView reqWorkYear;

	private TextView salary;

	private TextView posDescription;

	String address;

	private TextView reqAgeTxt;

	private TextView sex;

	private View examNotice_layout;

	private TextView examNotice;

	private TextView telTxt;

	private TextView emailTxt;

	private ImageButton contact_phone;

	/**
	 * Short toast on the stored static context. It is only valid once onResume has set _context.
	 */
	public static void showMessage(String mString) {
		Toast.makeText(_context, mString, Toast.LENGTH_SHORT).show();
	}

	String websitename;

	/**
	 * Everything is reloaded on every resume. This means a login finished on another screen, and
	 * saved to preferences, is reflected when the user returns here. getExtras() must be non-null;
	 * a missing "detail_bt_xsshow" key reads as 0.
	 */
	protected void onResume() {
		super.onResume();
		_context = this;
		activity = this;
		// init dereferences company without checking it, so the launching Intent has to carry a
		// "company" extra.
		company = (CompanyDetail) getIntent().getSerializableExtra("company");// 获得传过来的工作信息
		detail_bt_xsshow = getIntent().getExtras().getInt("detail_bt_xsshow");
		SharedPreferences settings = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings.getString("userID", "");
		result = SharedPreferencesclass.getLoginStatus(_context);
		website = settings.getString("webstitekey", "null");
		website1 = settings.getString("website", "null");
		passWord = settings.getString("password", "null");
		count = settings.getString("count", "null");
		resId = settings.getString("resId", "null");
		websitename = settings.getString("webstite", "");
		System.out.println(website1 + "  " + website);
		init();

		System.out.println("FreshRaw:log-result=" + result);

		// When not logged in, flag 4 with FAVOR_RESULT makes mHandler show jobs_favorites_failsab
		// and open the login screen.
		detail_bt_sc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (result.equals("0")) {
					sc_zhiwei_ex();
				} else {
					Message m = new Message();
					m.what = FAVOR_RESULT;
					flag = 4;
					mHandler.sendMessage(m);
				}
			}
		});

		/**
		 * 分享
		 */
		detail_bt_fx.setOnClickListener(new View.OnClickListener() {
			// ShareDialog receives the current posting. A null company makes the button do
			// nothing.
			public void onClick(View v) {
				// 获取指定岗位信息
				if (company != null) {
					ShareDialog dialog = new ShareDialog(DetailActivity.this,
							1);
					dialog.setShareInfo(company);
					dialog.show();
				}

			}
		});

		// When not logged in, flag 3 with APPLY_RESULT makes mHandler show login_application and
		// open the login screen.
		detail_bt_sq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (result.equals("0")) {
					sq_zhiwei_ex();
				} else {
					Message m = new Message();
					m.what = APPLY_RESULT;
					flag = 3;
					mHandler.sendMessage(m);
				}
			}
		});
		// Passes the posting id to SimilarJob as a decimal string under "posId".
		detail_bt_xs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DetailActivity.this,
						SimilarJob.class);
				Bundle bundle = new Bundle();
				bundle.putString("posId", Integer.toString(company.getPosId()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Views are looked up later, in init. onResume calls init, and onResume always follows
	 * onCreate in the activity lifecycle.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		Dialog = new ProgressDialog(this);
	}

	/**
	 * Finds the views, formats each CompanyDetail field into display text with fallbacks for empty
	 * values, and wires the dial button. onResume calls it each time, so the texts and listeners
	 * are rebuilt on every resume.
	 */
	private void init() {

		posName = (TextView) findViewById(R.id.posName1);
		memName = (TextView) findViewById(R.id.memName);
		updateDate = (TextView) findViewById(R.id.updateDate);
		jobLocation = (TextView) findViewById(R.id.jobLocation);
		candidatesNum = (TextView) findViewById(R.id.candidatesNum);
		reqDegreeIDName = (TextView) findViewById(R.id.reqDegreeIDName);
		reqWorkYear = (TextView) findViewById(R.id.reqWorkYear);
		salary = (TextView) findViewById(R.id.salary);
		posDescription = (TextView) findViewById(R.id.posDescription);
		reqAgeTxt = (TextView) findViewById(R.id.age_condition);
		sex = (TextView) findViewById(R.id.sex_condition);
		examNotice_layout = findViewById(R.id.examNotice_layout);
		examNotice = (TextView) findViewById(R.id.examNotice);
		telTxt = (TextView) findViewById(R.id.ContactTel);
		emailTxt = (TextView) findViewById(R.id.emailTxt);
		contact_phone = (ImageButton) findViewById(R.id.contact_phone_num);

		// Only the title is guarded: any exception from getPosName leaves it blank.
		try {
			posName.setText(company.getPosName());
		} catch (Exception e1) {
			posName.setText("");
		}

		// A range is shown only when both bounds are non-empty. For example, "20" and "35" give
		// "20~35岁"; if either bound is missing or empty, the text becomes "不限岁".
		String reqAge1 = company.getReqAge1();
		String reqAge2 = company.getReqAge2();
		String reqAge = "不限";
		if (reqAge1 != null && reqAge2 != null && !reqAge1.equals("")
				&& !reqAge2.equals("")) {
			reqAge = reqAge1 + "~" + reqAge2;
		}
		if (reqAgeTxt != null) {
			reqAgeTxt.setText(reqAge + "岁");
		}

		// 0表示性别不限　1男　2女
		int sexFlag = company.getSex();
		// Codes outside 0 to 2 also keep "不限".
		String sexStr = "不限";
		if (sexFlag == 0) {
			sexStr = "不限";
		} else if (sexFlag == 1) {
			sexStr = "男";
		} else if (sexFlag == 2) {
			sexStr = "女";
		}
		if (sex != null) {
			sex.setText(sexStr);
		}

		memName.setText(company.getMemName());
		// split("T")[0] keeps the part before the first T of each timestamp, so only the date
		// portion shows. A value with no T is kept whole.
		updateDate.setText(company.getPostDate().split("T")[0] + "~"
				+ company.getEndValidDate().split("T")[0]);
		jobLocation.setText(company.getJobLocation());
		// Zero candidates shows the no_condition2 string in parentheses; for example, 5 becomes
		// "(5人)".
		candidatesNum
				.setText(company.getCandidatesNum() == 0 ? "("
						+ _context.getResources().getString(R.string.no_condition2)
						+ ")" : "("
						+ Integer.toString(company.getCandidatesNum()) + "人"
						+ ")");
		// A null degree leaves the layout's text in place. "0" or an empty value shows
		// no_condition2.
		String degreeIdName = company.getReqDegreeIDName();
		if (degreeIdName != null) {
			if (degreeIdName.equals("0")||degreeIdName.equals("")) {
				reqDegreeIDName.setText(R.string.no_condition2);
			} else {
				reqDegreeIDName.setText(degreeIdName);
			}
		}

		
		
		// 0 and -1 both mean no requirement. For example, 3 becomes "3年及以上".
		String workyear = Integer.toString(company.getReqWorkYear());
		if (workyear.equals("0") || workyear.equals("-1")) {
			reqWorkYear.setText(R.string.no_condition2);
		} else {
			reqWorkYear.setText(workyear + "年及以上");
		}
		
		if (salary != null) {
			String salaryOffer = company.getSalaryOffer();
			// An empty or null salary offer displays "面议".
			if (salaryOffer == null || salaryOffer.equals("")) {
				salary.setText("面议");
			} else {
				salary.setText(salaryOffer);
			}
		}
		
		posDescription.setText(company.getPosDescription());

		detail_bt_fx = (LinearLayout) findViewById(R.id.detail_bt_fx);
		detail_bt_sc = (LinearLayout) findViewById(R.id.detail_bt_sc);
		detail_bt_sq = (LinearLayout) findViewById(R.id.detail_bt_sq);
		detail_bt_xs = (LinearLayout) findViewById(R.id.detail_bt_xs);
		if (detail_bt_xsshow == 0) {
			detail_bt_xs.setVisibility(View.VISIBLE);
		} else if (detail_bt_xsshow == 1) {
			detail_bt_xs.setVisibility(View.GONE);
		}
		
		contact_layout = findViewById(R.id.contact_layout);
		TextView Contact = (TextView) findViewById(R.id.Contact);

		String contactPerson = company.getContactPerson();
		Contact.setText(contactPerson);

		String email = company.getEmail();
		final String contactTelZ = company.getContactTelZ();
		// Java string concatenation turns a null part into "null", so contactTel itself is never
		// null. It is empty only when both parts are empty strings.
		final String contactTel = contactTelZ + company.getContactTel();

		// The exam-notice block is hidden unless the notice has text.
		String examNotice_text = company.getExamNotice();
		if (examNotice_text != null && !examNotice_text.equals("")) {
			examNotice.setText(examNotice_text);
			examNotice_layout.setVisibility(View.VISIBLE);
		} else {
			examNotice_layout.setVisibility(View.GONE);
		}

		// 已登录时显示联系方式
		if (result.equals("0")) {
			showContact(contact_layout);
		}

		// 0表示不显示电话，显示“合则约见”
		int telShowFlag = company.getTelShowFlag();
		String phoneNumStr = "合则约见";
		if (telShowFlag == 0||contactTel.equals("")) {
			phoneNumStr = "合则约见";
			contact_phone.setVisibility(View.GONE);
		} else {
			phoneNumStr = contactTel;
			contact_phone.setVisibility(View.VISIBLE);
		}

		if (telTxt != null) {
			telTxt.setText(phoneNumStr);
		}

		// Any flag other than 0 shows the raw email, even if it is null or empty.
		int emailShowFlag = company.getEmailShowFlag();
		String emailStr = "请点击下面“申请职位”按钮申请";
		if (emailShowFlag == 0) {
			emailStr = "请点击下面“申请职位”按钮申请";
		} else {
			emailStr = email;
		}

		if (emailTxt != null) {
			emailTxt.setText(emailStr);
		}

		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		if (contact_phone != null) {
			contact_phone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (contactTel == null || contactTel.equals("")) {
						Toast.makeText(
								_context,
								_context.getResources().getString(
										R.string.phone_err1), Toast.LENGTH_SHORT)
								.show();
					} else {
						Uri uri = Uri.parse("tel:" + contactTel);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				}
			});
		}

	}

	/**
	 * @param i
	 *            =0收藏 ，1申请
	 */
	private void login(final int i) {
		SharedPreferences settings = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings.getString("userID", "");
		result = SharedPreferencesclass.getLoginStatus(_context);
		website = settings.getString("webstitekey", "null");
		website1 = settings.getString("website", "null");
		passWord = settings.getString("password", "null");
		count = settings.getString("count", "null");
		resId = settings.getString("resId", "null");
		websitename = settings.getString("webstite", "");
		LayoutInflater inflater = LayoutInflater.from(_context);
		final View dialogView = inflater.inflate(R.layout.dialog_login, null);
		dialog = new Dialog(_context, R.style.dialog);
		dialog.setContentView(dialogView);

		/**
		 * 获取对话框当前的参数值，如果要改变大小屏幕自适应 ，可按如下方式改变LayoutParams的参数值
		 */
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		// Sizes the dialog relative to the screen. For example, a 1080×1920 display gives
		// (int)(1080×0.88)=950 wide and (int)(1920×0.55)=1056 high.
		p.height = (int) (d.getHeight() * 0.55); // 高度设置为屏幕的0.55
		p.width = (int) (d.getWidth() * 0.88); // 宽度设置为屏幕的0.88
		dialogWindow.setAttributes(p);
		dialog.show();

		final EditText account = (EditText) dialogView
				.findViewById(R.id.phonenum);

		final EditText password = (EditText) dialogView.findViewById(R.id.yhming);

		// This local TextView hides the static field of the same name. The code below therefore
		// writes DetailActivity.website to reach the saved preference value.
		final TextView website = (TextView) dialogView.findViewById(R.id.website);
		website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResumeDialog dialog = new ResumeDialog(_context);
				dialog.setTextview(website);
				dialog.createDialog(11);
			}
		});
		password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		// Saved credentials are prefilled only when the "webstitekey" value is neither empty nor
		// "null". Otherwise the tag is set to the string "null".
		if (!DetailActivity.website.equals("") && !DetailActivity.website.equals("null")) {
			account.setText(count);
			password.setText(passWord);
			website.setText(websitename);
			website.setTag(DetailActivity.website);
		} else {
			website.setTag("null");
		}

		Button dialog_bt_cancel = (Button) dialogView
				.findViewById(R.id.dialog_bt_cancel);
		dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button reg_button = (Button) dialogView.findViewById(R.id.reg_button);
		reg_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (account.getText().toString().equals("")) {
					Toast.makeText(
							_context,
							_context.getResources().getString(
									R.string.account_is_empty),
							1000).show();
					return;
				} 
				else if (password.getText().toString().equals("")) {
					Toast.makeText(
							_context,
							_context.getResources().getString(
									R.string.password_is_empty),
							1000).show();
					return;
				} 
				else {
					// Stored in the instance fields because the login thread in progressshow reads
					// count and passWord, not the EditTexts.
					DetailActivity.this.count = account.getText().toString();
					DetailActivity.this.passWord = password.getText().toString();
					Dialog = new ProgressDialog(_context);
					Dialog.setMessage(_context.getResources().getString(
							R.string.login_wait));
					Dialog.show();
					progressshow(i);
				}
			}
		});

		// Closes the login dialog and hands over to reg_user in mode 2.
		Button reg_button1 = (Button) dialogView.findViewById(R.id.reg_button1);
		reg_button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				reg_user reg_Before = new reg_user(_context, activity, 2);
				reg_Before.reg();
			}
		});
	}

	/**
	 * Only arg 1 does anything: it shows login_after_reg and opens the login screen. The toast
	 * uses the passed context, while toLogin uses the static _context.
	 */
	@SuppressWarnings("static-access")
	public void reg_after(int arg, Context _context) {
		if (arg == 1) {
			Toast.makeText(
					_context,
					_context.getResources()
							.getString(R.string.login_after_reg),
					Toast.LENGTH_SHORT).show();
			toLogin();
		}
	}

	/**
	 * Posts userName and password to https.url16 on a new thread. A response of "0" means failure
	 * (arg1 0). Otherwise the "user" field is parsed as a nested JSON string. Result 0 saves the
	 * user data, sets flag 6 or 7 from i and sends arg1 1. Result -1 sends arg1 2. An empty or
	 * "null" user, or bad JSON, sends arg1 0. Any other result sends no message.
	 */
	public void progressshow(final int i) {
		Dialog.show();
		new Thread() {
			public void run() {
				String url = https.url16;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.userName", count));
				params.add(new BasicNameValuePair("param.password", passWord));
				String response = http.doPost(url, params, _context);
				if (response.equals("0")) {
					Message msg = new Message();
					msg.what = LOGIN_RESULT;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				} else
					try {
						JSONObject object = new JSONObject(response);
						String mStr = object.getString("user");
						if (mStr == null) {
							Message msg = new Message();
							msg.what = LOGIN_RESULT;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} else if (!mStr.equals("") && !mStr.equals("null")) {
							JSONObject jo = new JSONObject(mStr);
							System.out.println(jo.toString());
							// 判断是否登录成功
							if (jo.getInt("result") == 0) {
								// 保存登录返回的用户信息
								new SharedPreferencesclass(11,
										jo.getString("userID"), _context);
								new SharedPreferencesclass(12,
										jo.getString("perName"), _context);
								new SharedPreferencesclass(13,
										jo.getString("result"), _context);
								new SharedPreferencesclass(14,
										jo.getString("resID"), _context);
								new SharedPreferencesclass(7,
										jo.getString("email"), _context);
								new SharedPreferencesclass(8, passWord,
										_context);
								// Updating result makes the favourite and apply buttons take the
								// logged-in path without another resume.
								result = jo.getString("result");
								 Message m = new Message();
					    	     m.what = LOGIN_RESULT;
								 m.arg1=1;
								// flag is set before the message is sent so mHandler can resume
								// the pending action: 6 means favourite, 7 means apply.
								if(i==0){
					    		flag=6;
								}else if(i==1){
								flag=7;
								}
				    	     mHandler.sendMessage(m);
							}
							if (jo.getInt("result") == -1) {
								Message m = new Message();
								m.what = LOGIN_RESULT;
								m.arg1=2;
					    	    mHandler.sendMessage(m);
							}
						} else {
							Message msg = new Message();
							msg.what = LOGIN_RESULT;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = LOGIN_RESULT;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					}
			}
		}.start();
	}

	/**
	 * Favourite variant that uses plain http.doPost and is gated by the two site values. A
	 * "website" of "shoucang" only shows repeat_favorites. "shenqing" is replaced by website
	 * before the comparison. Matching values post the request; a mismatch reports flag 5, which
	 * shows industry_is_inconsistent and opens login.
	 */
	private void sc_zhiwei() {
		SharedPreferences settings = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings.getString("userID", "");
		website = settings.getString("webstitekey", "null");
		website1 = settings.getString("website", "null");
		System.out.println(website1 + "  " + website);
		if ("shoucang".equals(website1)) {
			Toast.makeText(_context,
					_context.getResources().getString(R.string.repeat_favorites),
					Toast.LENGTH_SHORT).show();
		} else {
			if ("shenqing".equals(website1)) {
				website1 = website;
			}
			if (website1.equals(website)) {
				Dialog.setTitle(_context.getResources().getString(R.string.job_collect));
				Dialog.setMessage(_context.getResources().getString(R.string.submitted_to_server));
				Dialog.show();
				new Thread() {
					public void run() {
						String url = https.url4;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("param.userID",
								userID));
						params.add(new BasicNameValuePair("param.posId",
								Integer.toString(company.getPosId())));
						params.add(new BasicNameValuePair("param.note", ""));
						String response = http.doPost(url, params, _context);
						// The progress dialog is dismissed before parsing, so it closes whatever
						// the response holds.
						Dialog.dismiss();
						if (!response.equals("0")) {
							try {
								JSONObject object = new JSONObject(response);
								// The server's "flag" field is passed straight to mHandler. There,
								// 0 is success, 1 a repeat, 2 to 5 specific failures, and anything
								// else the unknown-error toast.
								flag = object.getInt("flag");
								System.out.println(flag);
								Message m1 = new Message();
								m1.what = FAVOR_RESULT;
								mHandler.sendMessage(m1);
							} catch (JSONException e) {
								Message m1 = new Message();
								m1.what = ERROR;
								mHandler.sendMessage(m1);
								e.printStackTrace();
							}
						} else {
							// A raw "0" response is reported as flag 3, which shows
							// jobs_favorites_failsa.
							flag = 3;
							Message m1 = new Message();
							m1.what = FAVOR_RESULT;
							mHandler.sendMessage(m1);
						}

					}
				}.start();
			} else {
				flag = 5;
				Message m = new Message();
				m.what = FAVOR_RESULT;
				mHandler.sendMessage(m);
			}
		}

	}

	/**
	 * Apply variant with the same gating as sc_zhiwei, with the special values swapped. "shenqing"
	 * shows repeat_application. A mismatch reports flag 4, and a missing resume id reports flag 5.
	 */
	private void sq_zhiwei() {
		SharedPreferences settings = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings.getString("userID", "");
		website = settings.getString("webstitekey", "null");
		website1 = settings.getString("website", "null");
		resId = settings.getString("resId", "null");
		System.out.println("resId=" + resId);
		System.out.println(website1 + "  " + website);
		
		if ("shenqing".equals(website1)) {
			Toast.makeText(_context,
					_context.getResources().getString(R.string.repeat_application),
					Toast.LENGTH_SHORT).show();
		} else {
			if ("shoucang".equals(website1)) {
				website1 = website;
			}
			if (website1.equals(website)) {
				if(!resId.equals("null")){
					Dialog.setTitle(_context.getResources().getString(R.string.jobs_application));
					Dialog.setMessage(_context.getResources().getString(R.string.submitted_to_server));
					Dialog.show();
					new Thread() {
						public void run() {
							String url = https.url3;
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("param.userID",
									resId));
							params.add(new BasicNameValuePair("param.posIdStr",
									Integer.toString(company.getPosId())));
							params.add(new BasicNameValuePair("param.reApplyFlag",
									"0"));
							System.out.println(url + "  " + params.toString());
							String response = http.doPost(url, params, _context);
							Dialog.dismiss();
							if (!response.equals("0")) {
								try {
									JSONObject object = new JSONObject(response);
									JSONObject user = object
											.getJSONObject("userPost");
									// passCount becomes the flag. mHandler treats 1 as success and
									// 0 as the "申请失败" toast. A raw "0" response sets flag 2, which
									// has no case and falls to unknown_error.
									flag = user.getInt("passCount");
									System.out.println(flag);
									Message m1 = new Message();
									m1.what = APPLY_RESULT;
									mHandler.sendMessage(m1);
								} catch (JSONException e) {
									Message m1 = new Message();
									m1.what = ERROR;
									mHandler.sendMessage(m1);
									e.printStackTrace();
								}
							} else {
								flag = 2;
								Message m1 = new Message();
								m1.what = APPLY_RESULT;
								mHandler.sendMessage(m1);
							}
						}
					}.start();
				}
				else{
					flag = 5;
					Message m = new Message();
					m.what = APPLY_RESULT;
					mHandler.sendMessage(m);
				}
			} else {
				flag=4;
				Message m = new Message();
				m.what = APPLY_RESULT;
				mHandler.sendMessage(m);
			}
		}
	}

	/**
	 * Favourite path used by the button and by the post-login resume. It posts with no site check,
	 * and authenticates through doPostEx with the email and password saved by
	 * SharedPreferencesclass.
	 */
	private static void sc_zhiwei_ex() {
		SharedPreferences settings = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings.getString("userID", "");
		website = settings.getString("webstitekey", "null");
		website1 = settings.getString("website", "null");
		System.out.println(website1 + "  " + website);
		if ("shenqing".equals(website1)) {
			website1 = website;
		}
			// A failure to show the progress dialog is only logged, and the request thread still
			// starts.
			try {
				Dialog.setTitle(_context.getResources().getString(R.string.job_collect));
				Dialog.setMessage(_context.getResources().getString(R.string.submitted_to_server));
				Dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				public void run() {
					String url = https.url4;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userID", userID));
					params.add(new BasicNameValuePair("param.posId",
							Integer.toString(company.getPosId())));
					params.add(new BasicNameValuePair("param.note", ""));
					String response = http.doPostEx(url, params,
							SharedPreferencesclass.getEmail(_context),
							SharedPreferencesclass.getPassword(_context),
							_context);
					Dialog.dismiss();
					if (!response.equals("0")) {
						try {
							JSONObject object = new JSONObject(response);
							flag = object.getInt("flag");
							System.out.println(flag);
							Message m1 = new Message();
							m1.what = FAVOR_RESULT;
							mHandler.sendMessage(m1);
						} catch (JSONException e) {
							Message m1 = new Message();
							m1.what = ERROR;
							mHandler.sendMessage(m1);
							e.printStackTrace();
						}
					} else {
						flag = 3;
						Message m1 = new Message();
						m1.what = FAVOR_RESULT;
						mHandler.sendMessage(m1);
					}
				}
			}.start();

	}

	/**
	 * Apply path used by the button and after login. It posts only when a resume id is saved;
	 * otherwise it reports flag 5, which shows resume_imperfect.
	 */
	private static void sq_zhiwei_ex() {
		SharedPreferences settings = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings.getString("userID", "");
		website = settings.getString("webstitekey", "null");
		website1 = settings.getString("website", "null");
		resId = settings.getString("resId", "null");
		System.out.println("resId=" + resId);
		System.out.println(website1 + "  " + website);
		
			if ("shoucang".equals(website1)) {
				website1 = website;
			}
			if (!resId.equals("null")) {
				try {
					Dialog.setTitle(_context.getResources().getString(R.string.jobs_application));
					Dialog.setMessage(_context.getResources().getString(R.string.submitted_to_server));
					Dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Thread() {
					public void run() {
						String url = https.url3;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The resume id, not userID, is what this endpoint receives as
						// param.userID.
						params.add(new BasicNameValuePair("param.userID", resId));
						params.add(new BasicNameValuePair("param.posIdStr",
								Integer.toString(company.getPosId())));
						params.add(new BasicNameValuePair("param.reApplyFlag",
								"0"));
						String response = http.doPostEx(url, params,
								SharedPreferencesclass.getEmail(_context),
								SharedPreferencesclass.getPassword(_context),
								_context);
						Dialog.dismiss();
						if (!response.equals("0")) {
							try {
								JSONObject object = new JSONObject(response);
								JSONObject user = object
										.getJSONObject("userPost");
								flag = user.getInt("passCount");
								System.out.println(flag);
								Message m1 = new Message();
								m1.what = APPLY_RESULT;
								mHandler.sendMessage(m1);
							} catch (JSONException e) {
								Message m1 = new Message();
								m1.what = ERROR;
								mHandler.sendMessage(m1);
								e.printStackTrace();
							}
						} else {
							flag = 2;
							Message m1 = new Message();
							m1.what = APPLY_RESULT;
							mHandler.sendMessage(m1);
						}
					}
				}.start();
			} else {
				flag = 5;
				Message m = new Message();
				m.what = APPLY_RESULT;
				mHandler.sendMessage(m);
			}
	}

	/**
	 * Created once at class initialisation and bound to the Looper of that thread. Worker threads
	 * send to it so the toasts and dialog changes happen there. It reads the static flag, which
	 * the senders set just before sending.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message m) {
			if (m.what == FAVOR_RESULT) {	
				Dialog.cancel();
				switch (flag) {
				case 0:
					// A successful favourite marks MyResumeActivity for refresh and increments the
					// stored favouriate_count.
					MyResumeActivity.refrushinfo = 1;
					setSharedPreferences(1);
					showMessage(_context.getResources().getString(
							R.string.favorite_success));
					break;
				case 1:
					showMessage(_context.getResources().getString(
							R.string.repeat_favorites));
					break;
				case 2:
					showMessage(_context.getResources().getString(
							R.string.jobs_favorites_fails));
					break;
				case 3:
					showMessage(_context.getResources().getString(
							R.string.jobs_favorites_failsa));
					break;
				case 4:
					showMessage(_context.getResources().getString(
							R.string.jobs_favorites_failsab));
					loginAction = 0;
					toLogin();
					break;
				case 5:
					showMessage(_context.getResources().getString(
							R.string.industry_is_inconsistent));
					loginAction = 0;
					toLogin();
					break;
				default:
					showMessage(_context.getResources().getString(
							R.string.unknown_error));
					break;
				}
			}

			// flag comes from passCount or from the not-logged-in and gating paths. Case 1 marks
			// MyResumeActivity for refresh and increments apply_count.
			if (m.what == APPLY_RESULT) {	
				Dialog.cancel();
				if (Dialog != null) {
					Dialog.dismiss();
				}
				switch (flag) {
				case 0:
					Toast.makeText(_context, "申请失败，可能您已经申请过或简历不完善", Toast.LENGTH_LONG).show();
					break;
				case 1:
					MyResumeActivity.refrushinfo = 1;
					setSharedPreferences(2);
					showMessage(_context.getResources().getString(
							R.string.job_application_success));
					break;
				case 3:
					showMessage(_context.getResources().getString(
							R.string.login_application));
					loginAction = 1;
					toLogin();
					break;
				case 4:
					showMessage(_context.getResources().getString(
							R.string.industry_is_inconsistent));
					loginAction = 1;
					toLogin();
					break;
				case 5:
					showMessage(_context.getResources().getString(
							R.string.resume_imperfect));
					break;
				default:
					showMessage(_context.getResources().getString(
							R.string.unknown_error));
					break;
				}

			}
			if (m.what == FAILED) {	
				Dialog.dismiss();

			}
			if (m.what == ERROR) {	
				showMessage(_context.getResources().getString(
						R.string.unknown_error));	

			}
			// arg1 0 is a failed request or bad reply, 1 is success and 2 is wrong credentials.
			if (m.what == LOGIN_RESULT) { // 用于处理当点击登入时
				Dialog.dismiss();
				switch (m.arg1) {
				case 0:
					// 判断错误的类型，并显示在屏幕上
					showMessage(_context.getResources().getString(
							R.string.jobs_favorites_failsa));
					break;
				case 1:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// On success this closes the login dialog, shows the contacts, re-reads the login
				// status, starts RemindInfoService and flags MyResumeActivity. It then resumes the
				// pending action from flag 6 or 7. That request later overwrites flag with its own
				// result.
				showContact(contact_layout);
				result = SharedPreferencesclass.getLoginStatus(_context);
				_context.startService(new Intent(_context,
						RemindInfoService.class));
				MyResumeActivity.refrushCount = 1;
				showMessage(_context.getResources().getString(
						R.string.login_success));	
				if (flag == 6) {
					sc_zhiwei_ex();
				}
				else if (flag == 7) {
					sq_zhiwei_ex();
				}
				break;
				case 2:
					showMessage(_context.getResources().getString(
							R.string.login_err));
					break;
				}
			}

		}
	};

	/**
	 * 根据行业TITLE返回内容返回编号
	 */
	public int hyid2hynum(String hy) {
		int i = 0;
		if (!hy.equals("")) {
			while (i < ResumeDialog.hyValue.length) {
				if (hy.equals(ResumeDialog.hyValue[i])) {
					break;
				}
				i++;
			}
		}
		return i;
	}
	/**
	 * 跳转登录页面
	 */
	private static void toLogin() {
		// Starts ApplyToLoginActivity from the static context, so static code such as mHandler can
		// call it.
		Intent intent = new Intent(_context, ApplyToLoginActivity.class);
		_context.startActivity(intent);
	}

	/**
	 * @param n
	 *            1时favouriate_count 加1，2时apply_count加1
	 */
	private static void setSharedPreferences(int n) {
		SharedPreferences search = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
		int favouriate_count = search.getInt("favouriate_count", 0);
		int apply_count = search.getInt("apply_count", 0);
		SharedPreferences.Editor mEditor = search.edit();
		if (n == 1) {
			favouriate_count++;
			mEditor.putInt("favouriate_count", favouriate_count);
		}
		if (n == 2) {
			apply_count++;
			mEditor.putInt("apply_count", apply_count);
		}
		mEditor.commit();
	}
}
