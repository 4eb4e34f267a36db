/*
 * Shows one job posting taken from the fragment's arguments. Its contact and exam blocks are shown
 * or hidden by the posting's flags and the stored login status, and its buttons favourite, apply,
 * share or list similar jobs. Favourite, and apply when a resume id is stored, post on a
 * background thread. The server's code goes into the static flag, and a message's what picks the
 * branch in the static mHandler, which turns flag into a toast, a counter update or a login
 * redirect. The handler reads only static fields, so activity, flag, result and contact_layout are
 * shared across instances. initView must run before initData, which fills the views it found.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.base.BaseFragment;
import buildjob.net.bean.CompanyDetail;
import buildjob.net.dialog.ShareDialog;
import buildjob.net.info.RemindInfoService;
import buildjob.net.newversion.MyResumeActivity;
import buildjob.net.newversion.UserLoginActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.search.SimilarJob;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * All static helpers and the handler use this activity. It is set on every attach and on every
	 * click, so a click acts for its own fragment.
	 */
	private static Activity activity;

	/**
	 * Static so the static handler can reveal it after a login; it holds the layout from the most
	 * recently created view.
	 */
	private static View contact_layout;

	/**
	 * Login status string; "0" reveals the contact block in initData, and a successful login
	 * message refreshes it.
	 */
	private static String result;
	private LayoutInflater mainInflater;

	private View mainView;

	private LinearLayout detail_bt_fx;
	private LinearLayout detail_bt_sc;
	private LinearLayout detail_bt_sq;
	private LinearLayout detail_bt_xs;
	private String passWord;
	/**
	 * Read from the arguments: 0 shows the similar-jobs button, 1 hides it, and any other value
	 * leaves the layout's own visibility.
	 */
	private int detail_bt_xsshow = 0;

	/**
	 * Result code written by a worker thread just before it sends a message; the handler reads it
	 * when the message arrives, so it holds whatever the latest request wrote.
	 */
	public static int flag = -1;

	private TextView posName;
	private TextView memName;
	private TextView updateDate;
	private TextView jobLocation;

	public static int loginAction;

	private TextView candidatesNum;
	private TextView reqDegreeIDName;

	private TextView reqWorkYear;
	private TextView salary;
	private TextView posDescription;

	private TextView reqAgeTxt;
	private TextView sex;
	private View examNotice_layout;
	private TextView examNotice;
	private TextView telTxt;
	private TextView emailTxt;
	private ImageButton contact_phone;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		PostInfoFragment.activity = activity;
	}

	/**
	 * Inflates with a null parent, so no layout params from the container are applied, then binds
	 * views before filling them from the arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mainInflater = inflater;
		mainView = inflater.inflate(R.layout.post_info_frg, null);
		initView();
		initData();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the stored status on every resume, so coming back from the login screen after
		// logging in reveals the contact block and starts the reminder service.
		if (SharedPreferencesclass.getLoginStatus(activity).equals("0")) {
			showContact(mainView.findViewById(R.id.contact_layout)); // logged in from this job
			activity.startService(new Intent(activity, RemindInfoService.class)); // 启动提醒服务
		}
	}

	@Override
	public void onDestroyView() {
		// mHandler is static and shared by every instance, so this drops only the pending results
		// that carry this instance as their obj.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(this);
		}
		super.onDestroyView();
	}

	/**
	 * Every action button routes to onClick, and the contact layout is also kept in the static
	 * field for the handler.
	 */
	private void initView() {
		posName = (TextView) mainView.findViewById(R.id.posName1);
		memName = (TextView) mainView.findViewById(R.id.memName);
		updateDate = (TextView) mainView.findViewById(R.id.updateDate);
		jobLocation = (TextView) mainView.findViewById(R.id.jobLocation);
		candidatesNum = (TextView) mainView.findViewById(R.id.candidatesNum);
		reqDegreeIDName = (TextView) mainView.findViewById(R.id.reqDegreeIDName);
		reqWorkYear = (TextView) mainView.findViewById(R.id.reqWorkYear);
		salary = (TextView) mainView.findViewById(R.id.salary);
		posDescription = (TextView) mainView.findViewById(R.id.posDescription);
		reqAgeTxt = (TextView) mainView.findViewById(R.id.age_condition);
		sex = (TextView) mainView.findViewById(R.id.sex_condition);
		examNotice_layout = mainView.findViewById(R.id.examNotice_layout);
		examNotice = (TextView) mainView.findViewById(R.id.examNotice);
		telTxt = (TextView) mainView.findViewById(R.id.ContactTel);
		emailTxt = (TextView) mainView.findViewById(R.id.emailTxt);
		contact_phone = (ImageButton) mainView.findViewById(R.id.contact_phone_num);
		detail_bt_fx = (LinearLayout) mainView.findViewById(R.id.detail_bt_fx);
		detail_bt_sc = (LinearLayout) mainView.findViewById(R.id.detail_bt_sc);
		detail_bt_sq = (LinearLayout) mainView.findViewById(R.id.detail_bt_sq);
		detail_bt_xs = (LinearLayout) mainView.findViewById(R.id.detail_bt_xs);
		detail_bt_fx.setOnClickListener(this);
		detail_bt_sc.setOnClickListener(this);
		detail_bt_sq.setOnClickListener(this);
		detail_bt_xs.setOnClickListener(this);
		contact_layout = mainView.findViewById(R.id.contact_layout);
	}

	private CompanyDetail company;

	private static String userID;
	private static String website, website1, count, resId;
	private String websitename;

	/**
	 * Expects arguments holding a CompanyDetail under "info"; without them the bundle or company
	 * lookups throw.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		company = (CompanyDetail) bundle.getSerializable("info");
		detail_bt_xsshow = bundle.getInt("detail_bt_xsshow");
		SharedPreferences settings_uinf = activity.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings_uinf.getString("userID", "");
		result = SharedPreferencesclass.getLoginStatus(activity);
		// String defaults of "null" act as a sentinel; sq_zhiwei_ex checks resId against exactly
		// "null" to detect a missing resume.
		website = settings_uinf.getString("webstitekey", "null");
		website1 = settings_uinf.getString("website", "null");
		passWord = settings_uinf.getString("password", "null");
		count = settings_uinf.getString("count", "null");
		resId = settings_uinf.getString("resId", "null");
		websitename = settings_uinf.getString("webstite", "");

		posName.setText(company.getPosName());
		String reqAge1 = company.getReqAge1();
		String reqAge2 = company.getReqAge2();
		String age = "不限";
		// A range is shown only when both bounds are non-empty; for example "18" and "35" give
		// "18~35" plus the age suffix, while one empty bound keeps the default text.
		if (reqAge1 != null && reqAge2 != null && !reqAge1.equals("") && !reqAge2.equals("")) {
			age = reqAge1 + "~" + reqAge2;
		}
		if (reqAgeTxt != null) {
			reqAgeTxt.setText(age + "岁");
		}
		// Codes 1 and 2 pick the two sexes; 0 and any other value keep the default text.
		int sexFlag = company.getSex();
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
		// Keeps the part of each timestamp before its first "T" and joins the two parts with "~";
		// both dates must be non-null.
		updateDate.setText(company.getUpdateDate().split("T")[0] + "~" + company.getEndValidDate().split("T")[0]);
		jobLocation.setText(company.getJobLocation());
		// Zero shows the no_condition2 text in parentheses; 5 gives "(5" plus the count suffix and
		// ")".
		String candidates = (company.getCandidatesNum() == 0) ? "(" + getResources().getString(R.string.no_condition2) + ")"
				: "(" + Integer.toString(company.getCandidatesNum()) + "人" + ")";
		candidatesNum.setText(candidates);

		// A null degree leaves the layout's text; "0" or empty shows no_condition2.
		String degree = company.getReqDegreeIDName();
		if (degree != null) {
			if (!degree.equals("0") && !degree.equals("")) {
				reqDegreeIDName.setText(degree);
			} else {
				reqDegreeIDName.setText(R.string.no_condition2);
			}
		}
		// Both 0 and -1 mean no requirement; 3 shows "3" followed by the at-least-years suffix.
		String workyear = Integer.toString(company.getReqWorkYear());
		if (workyear.equals("0") || workyear.equals("-1")) {
			reqWorkYear.setText(R.string.no_condition2);
		} else {
			reqWorkYear.setText(workyear + "年及以上");
		}

		// An empty or null salary shows the fixed fallback text instead.
		if (salary != null) {
			String sal = company.getSalaryOffer();
			if (sal != null && !sal.equals("")) {
				salary.setText(sal);
			} else {
				salary.setText("面议");
			}
		}
		posDescription.setText(company.getPosDescription());
		if (detail_bt_xsshow == 0) {
			detail_bt_xs.setVisibility(View.VISIBLE);
		} else if (detail_bt_xsshow == 1) {
			detail_bt_xs.setVisibility(View.GONE);
		}
		String contactPerson = company.getContactPerson();
		TextView contact = (TextView) mainView.findViewById(R.id.Contact);
		contact.setText(contactPerson);

		String email = company.getEmail();
		final String contactTelZ = company.getContactTelZ();
		// Area part and number are joined without a separator; this combined string is both shown
		// and dialled.
		final String contactTel = contactTelZ + company.getContactTel();
		String examNotice_text = company.getExamNotice();
		if (examNotice_text == null || examNotice_text.equals("")) {
			examNotice_layout.setVisibility(View.GONE);
		} else {
			examNotice.setText(examNotice_text);
			examNotice_layout.setVisibility(View.VISIBLE);
		}
		// A status of "0" shows the contact block straight away. Otherwise it appears after a
		// log-in, when the fragment resumes or a successful login message reaches the handler.
		if (result.equals("0")) {
			showContact(contact_layout);
		}
		// The number is shown only when telShowFlag is non-zero and the combined string is
		// non-empty; otherwise the placeholder text is shown and the dial button is hidden.
		int telShowFlag = company.getTelShowFlag();
		String phoneNumStr = "合则约见";
		if (telShowFlag == 0 || contactTel.equals("")) {
			phoneNumStr = "合则约见";
			contact_phone.setVisibility(View.GONE);
		} else {
			phoneNumStr = contactTel;
			contact_phone.setVisibility(View.VISIBLE);
		}
		if (telTxt != null) {
			telTxt.setText(phoneNumStr);
		}
		// Any non-zero emailShowFlag shows the stored email as is, even when it is null or empty.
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

		if (contact_phone != null) {
			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
			// without the user.
			contact_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (contactTel != null && !contactTel.equals("")) {
						Uri uri = Uri.parse("tel:" + contactTel);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					} else {
						ToastDialog.showToast(activity, getString(R.string.phone_err1));
					}
				}
			});
		}
	}

	/**
	 * Static so the handler can reveal the layout after a login message.
	 */
	private static void showContact(View v) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Apply and favourite need a login status other than "-1"; otherwise they toast and open the
	 * login screen. The similar-jobs screen gets posId as a string, and share runs only when a
	 * posting is loaded.
	 */
	@Override
	public void onClick(View v) {
		activity = getActivity();
		switch (v.getId()) {
		case R.id.detail_bt_sq:
			if (isLogined()) {
				sq_zhiwei_ex();
			} else {
				ToastDialog.showToast(activity, getString(R.string.login_application));
				toLogin();
			}
			break;
		case R.id.detail_bt_sc:
			if (isLogined()) {
				sc_zhiwei_ex();
			} else {
				ToastDialog.showToast(activity, getString(R.string.jobs_favorites_failsab));
				toLogin();
			}
			break;
		case R.id.detail_bt_xs:
			final Intent intent = new Intent(activity, SimilarJob.class);
			Bundle bundle = new Bundle();
			bundle.putString("posId", Integer.toString(company.getPosId()));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.detail_bt_fx:
			if (company != null) {
				ShareDialog shareDialog = new ShareDialog(activity, 1);
				shareDialog.setShareInfo(company);
				shareDialog.show();
			}

			break;
		}
	}

	/**
	 * typenum 1 adds one to the favourite count and 2 to the apply count, so a stored apply_count
	 * of 4 becomes 5; any other value commits without changes. commit writes synchronously.
	 */
	private static void setSharedPreferences(int typenum) {
		SharedPreferences settings_uinf = activity.getSharedPreferences("search", Context.MODE_PRIVATE);
		int favouriate_count = settings_uinf.getInt("favouriate_count", 0);
		int apply_count = settings_uinf.getInt("apply_count", 0);
		SharedPreferences.Editor editor = settings_uinf.edit();
		if (typenum == 1) {
			favouriate_count++;
			editor.putInt("favouriate_count", favouriate_count);
		}
		if (typenum == 2) {
			apply_count++;
			editor.putInt("apply_count", apply_count);
		}
		editor.commit();
	}

	/**
	 * Favourite result codes, compared against the flag parsed from the favourite response.
	 */
	private static final int FAVOR_SUCCESS = 0;// 收藏成功
	private static final int COLLECTION_ALREADY = 1;// 已收藏
	private static final int FAVOR_FAIL_1 = 2;// 收藏失败
	private static final int FAVOR_FAIL_2 = 3;// 收藏失败
	private static final int FAVOR_FAIL_3 = 4;// 收藏失败，需登录
	private static final int APPLY_INDUSTRY_NOT_SAME = 5;// 行业不一致

	/**
	 * Every message first closes the progress dialog. A what of 1 is a favourite result and 2 an
	 * apply result, both read from flag; 4 is a failed parse, and 5 is a login result carried in
	 * arg1.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog(); // 关闭进度条
			if (msg.what == 1) {// 收藏结果
				switch (PostInfoFragment.flag) {
				case FAVOR_SUCCESS:// 收藏成功
					MyResumeActivity.refrushinfo = 1;
					setSharedPreferences(1);
					showMessage(activity.getResources().getString(R.string.favorite_success));
					break;
				case COLLECTION_ALREADY:// 已收藏
					showMessage(activity.getResources().getString(R.string.repeat_favorites));
					break;
				case FAVOR_FAIL_1:// 收藏失败
					showMessage(activity.getResources().getString(R.string.jobs_favorites_fails));
					break;
				case FAVOR_FAIL_2:// 收藏失败
					showMessage(activity.getResources().getString(R.string.jobs_favorites_failsa));
					break;
				case FAVOR_FAIL_3:// 收藏失败，需登录
					showMessage(activity.getResources().getString(R.string.jobs_favorites_failsab));
					// On a favourite-path redirect to login, loginAction is set to 0. On the apply
					// path it is set to 1.
					loginAction = 0;
					toLogin();
					break;
				case APPLY_INDUSTRY_NOT_SAME:// 收藏失败，行业不一致
					showMessage(activity.getResources().getString(R.string.industry_is_inconsistent));
					loginAction = 0;
					toLogin();
					break;
				default:// 收藏失败，未知错误
					showMessage(activity.getResources().getString(R.string.unknown_error));
					break;
				}
			}
			// Here flag is the apply response's passCount. The value 2, set on an empty response,
			// and other unlisted values fall to the unknown-error toast; 5 is also set locally
			// when no resume id is stored.
			if (msg.what == 2) {// 申请结果
				switch (PostInfoFragment.flag) {
				case 0:// 申请失败
					Toast.makeText(activity, "申请失败，可能您已经申请过或简历不完善", Toast.LENGTH_LONG).show();
					break;
				case 1:// 申请成功
					MyResumeActivity.refrushinfo = 1;
					setSharedPreferences(2);
					showMessage(activity.getResources().getString(R.string.job_application_success));
					break;
				case 3:// 申请失败，需登录
					showMessage(activity.getResources().getString(R.string.login_application));
					loginAction = 1;
					toLogin();
					break;
				case 4:// 申请失败，行业不一致
					showMessage(activity.getResources().getString(R.string.industry_is_inconsistent));
					loginAction = 1;
					toLogin();
					break;
				case 5:// 申请失败，简历不完整
					showMessage(activity.getResources().getString(R.string.resume_imperfect));
					break;
				default:// 申请失败，未知错误
					showMessage(activity.getResources().getString(R.string.unknown_error));
					break;
				}
			}
			if (msg.what == 4) {// 请求失败
				showMessage(activity.getResources().getString(R.string.unknown_error));
			}
			// On success arg1 is 1: the login dialog closes, the contact block appears, the cached
			// status is re-read and the reminder service starts.
			if (msg.what == 5) { // 登录结果
				switch (msg.arg1) {
				case 0:
					showMessage(activity.getResources().getString(R.string.jobs_favorites_failsa));
					break;
				case 1: // 登录成功
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					PostInfoFragment.showContact(contact_layout);
					result = SharedPreferencesclass.getLoginStatus(activity);

					activity.startService(new Intent(activity, RemindInfoService.class)); // 启动提醒服务
					MyResumeActivity.refrushCount = 1;
					showMessage(activity.getResources().getString(R.string.login_success));
					break;
				case 2: // 登录失败
					showMessage(activity.getResources().getString(R.string.login_err));
					break;
				}
			}

		};
	};

	/**
	 * Starts the login screen from the static activity, so it works from the static handler.
	 */
	private static void toLogin() {
		Intent it = new Intent(activity, UserLoginActivity.class);
		activity.startActivity(it);
	}

	/**
	 * Reads userID again from preferences, so a login made after initData is used. The thread
	 * posts userID, posId and an empty note with the stored credentials. A response of "0" sets
	 * flag to 3, which the handler shows as FAVOR_FAIL_2. A response that cannot be parsed sends
	 * what 4. Each message carries this fragment as obj, so onDestroyView can drop it.
	 */
	private void sc_zhiwei_ex() {
		SharedPreferences settings_uinf = activity.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings_uinf.getString("userID", "");
		website = settings_uinf.getString("webstitekey", "null");
		website1 = settings_uinf.getString("website", "null");
		System.out.println(website1 + "  " + website);
		if ("shenqing".equals(website1)) {
			website1 = website;
		}
		new Thread() {
			@Override
			public void run() {
				String url = https.url4;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.userID", userID));
				params.add(new BasicNameValuePair("param.posId", Integer.toString(company.getPosId())));
				params.add(new BasicNameValuePair("param.note", ""));
				String temp = http.doPostEx(url, params, SharedPreferencesclass.getEmail(activity), SharedPreferencesclass.getPassword(activity),
						activity);
				if (!temp.equals("0")) {// 成功返回数据
					try {
						JSONObject json = new JSONObject(temp);
						flag = json.getInt("flag");
						System.out.println(flag);
						Message m1 = new Message();
						m1.obj = PostInfoFragment.this;
						m1.what = 1;
						mHandler.sendMessage(m1);
					} catch (JSONException e) {
						Message m1 = new Message();
						m1.obj = PostInfoFragment.this;
						m1.what = 4;
						mHandler.sendMessage(m1);
						L.e(e.toString());
					}
				} else {// 网络异常
					flag = 3;
					Message m1 = new Message();
					m1.obj = PostInfoFragment.this;
					m1.what = 1;
					mHandler.sendMessage(m1);
				}
			};
		}.start();

	}

	/**
	 * With resId still the "null" sentinel, no request is made: flag 5 goes straight to the
	 * handler, which shows the incomplete-resume toast. Otherwise the resume id is posted as
	 * param.userID with reApplyFlag "0". userPost.passCount in the reply becomes flag, and a "0"
	 * response sets flag to 2.
	 */
	private void sq_zhiwei_ex() {
		SharedPreferences settings_uinf = activity.getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = settings_uinf.getString("userID", "");
		website = settings_uinf.getString("webstitekey", "null");
		website1 = settings_uinf.getString("website", "null");
		resId = settings_uinf.getString("resId", "null");
		if ("shoucang".equals(website1)) {
			website1 = website;
		}
		if (!resId.equals("null")) {
			new Thread() {
				@Override
				public void run() {
					String url = https.url3;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userID", resId)); // 简历Id
					params.add(new BasicNameValuePair("param.posIdStr", Integer.toString(company.getPosId())));
					params.add(new BasicNameValuePair("param.reApplyFlag", "0")); // 重新投递
					String temp = http.doPostEx(url, params, SharedPreferencesclass.getEmail(activity),
							SharedPreferencesclass.getPassword(activity), activity);
					if (!temp.equals("0")) {// 成功返回数据
						try {
							JSONObject json = new JSONObject(temp);
							JSONObject res_json = json.getJSONObject("userPost");
							flag = res_json.getInt("passCount");
							System.out.println(flag);
							Message m1 = new Message();
							m1.obj = PostInfoFragment.this;
							m1.what = 2;
							mHandler.sendMessage(m1);
						} catch (JSONException e) {
							Message m1 = new Message();
							m1.obj = PostInfoFragment.this;
							m1.what = 4;
							mHandler.sendMessage(m1);
							L.e(e.toString());
						}
					} else {// 网络异常
						flag = 2;
						Message m1 = new Message();
						m1.obj = PostInfoFragment.this;
						m1.what = 2;
						mHandler.sendMessage(m1);
					}
				};
			}.start();
		} else {
			flag = 5;
			Message m = new Message();
			m.obj = PostInfoFragment.this;
			m.what = 2;
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Any status other than exactly "-1", including null, counts as logged in. initData reveals
	 * contacts only for "0", so other statuses pass here but keep the contact block hidden.
	 */
	private boolean isLogined() {
		boolean isLogined;
		String result = SharedPreferencesclass.getLoginStatus(activity);
		if ("-1".equals(result)) {
			isLogined = false;
		} else {
			isLogined = true;
		}
		return isLogined;
	}

	/**
	 * Shows a short toast on the shared static activity, so it can be called from the static
	 * handler.
	 */
	public static void showMessage(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

}
