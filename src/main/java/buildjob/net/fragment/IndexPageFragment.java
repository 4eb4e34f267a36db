/*
 * Shows a home screen for job seekers: a keyword and voice search bar, up to six positions
 * (recommended ones when the user is logged in, nearby ones otherwise), up to six graduate
 * positions, and counters for interviews, resume views, applications and forum activity. onResume
 * checks the network and the login status. Each list then comes either from JSON cached in the
 * MyApplication object, parsed on the main thread, or from a worker thread that fetches it. Both
 * paths end by posting a message to mHandler, which rebuilds the rows and switches panel
 * visibility. companybeans, freshraw_list and currentState are shared by these paths and the click
 * handlers, and a broadcast receiver registered in onCreateView and removed in onDestroyView
 * triggers a reload.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.bean.CompanyEntity;
import buildjob.net.bean.companybean;
import buildjob.net.myresume.Application_record;
import buildjob.net.myresume.Interview;
import buildjob.net.myresume.WhoSeeMe;
import buildjob.net.newversion.MyResumeSpreadActivity;
import buildjob.net.newversion.PostDetail;
import buildjob.net.search.SearchResultsActivity;
import buildjob.net.search.SeeMoreActivity;
import buildjob.net.search.SeeMoreCommandPosActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.slidemenu.SlidingMenu;
import buildjob.net.util.L;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.google.gson.Gson;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexPageFragment extends Fragment implements SlidingMenu.OnOpenListener{

	public static final String TAG = "HomePageFragment===>";
	private Activity activity;
	private Button voice_search_btn;
	private Button index_advance_search_btn;
	private Button search_btn;
	private EditText index_search_edit_text;

	// 加载数据状态
	public static final int LOAD_IDONEITYJOBDATA_SUCCESS = 1;
	public static final int LOAD_NEARBYJOBDATA_SUCCESS = 2; // 加载附近工作数据成功
	public static final int LOAD_FRESHAW_SUCCESS = 3; // 加载应届生职位数据成功
	public static final int LOAD_DATA_FAIL = 4; // 加载网络数据失败
	public static final int NET_NOT_AVAILABLE = 5; // 网络不可用
	public static final int GOTO_DOWNLOAD_IMAGE = 6; // 下载固定图片页面
	public static final int DOWNLOAD_FAIL = 7; // 下载失败
	public static final int LOAD_COUNT_SUCCESS = 8; // 获取面试信息数目
	public static final int LOAD_FRESHRAW_FAIL = 9; // 应届生职位没有加载到

	private RelativeLayout rl_invite_exam;// 面试通知
	private RelativeLayout rl_resume_check;// 查看简历
	private RelativeLayout rl_apply_pos;// 申请职位
	private TextView tv_pos_title; // 职位标题
	private TextView tv_more_pos; // 查看更多职位
	private TextView tv_invite_num;
	private TextView tv_check_num;
	private TextView tv_apply_num;
	private TextView inviteNewTv;//有新面试通知
	private TextView seeNewTv;//有新隐藏简历查看
	private TextView bbsNewTv;//有新论坛消息
	private TextView bbsTotalTv;//论坛消息数量
	private LinearLayout recommand_result_layout;
	private ProgressBar pb_wait;
	private RelativeLayout rl_unlogin_state; // 未登录状态
	private RelativeLayout rl_check_net; // 检查网络提示
	private RelativeLayout rl_no_data; // 没有工作机会
	private LinearLayout ll_login_state1; // 登录状态--工作通知
	private LinearLayout ll_login_state2; // 登录状态--职位申请
	private TextView tv_more_bbs;
	private LinearLayout freshraw_result_layout;
	private ProgressBar freshraw_pb_wait;

	/**
	 * Rows of the main position list, at most six. It holds recommended positions when
	 * currentState is 0 and nearby ones when it is -1. Loader threads hand over a new list through
	 * mHandler, while the cached-JSON path clears and refills this same list on the main thread.
	 */
	private ArrayList<CompanyEntity> companybeans = new ArrayList<CompanyEntity>();
	private MyApplication mBuildApplication;
	/**
	 * Formats distances with one decimal and at least one integer digit: 3.456 becomes "3.5" and
	 * 0.04 becomes "0.0".
	 */
	private DecimalFormat df = new DecimalFormat("##0.0");
	private UpdateWareInfoReceiver updateReceiver;

	/**
	 * -1 while nearby jobs are shown and 0 while recommended jobs are shown. onResume sets it
	 * before loading, and the fail handler and the more-positions click read it.
	 */
	private int currentState = -1;
	private SharedPreferences search;
	/**
	 * Expected job id, read from the "expect_jobId" preference in each onResume (0 if absent). It
	 * is sent to the server by loadIdoneityJobs and passed to SeeMoreCommandPosActivity.
	 */
	private int jobId = 0;

	private View contentView;
	/**
	 * Runs on the main thread, so every view change happens here; loader threads only post a what
	 * code and, on success, a ready list in obj. Each case sets the whole group of panels
	 * (spinner, network hint, no-data, logged-in and logged-out panels), so the screen matches one
	 * state whatever was visible before.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_IDONEITYJOBDATA_SUCCESS:
				if (msg.obj != null) { // a loader thread's list; initIdoneityJobData fills companybeans itself
					companybeans = (ArrayList<CompanyEntity>) msg.obj;
				}
				pb_wait.setVisibility(View.GONE);
				// Rows are rebuilt only after obj, if present, has replaced companybeans, so they
				// reflect this load.
				initRecommandPositionList();
				// 获取面试信息数目，并更新UI
				if (search != null) {
					tv_invite_num.setText(String.valueOf(search.getInt(
							"exists_letter", 0)));
					tv_check_num.setText(String.valueOf(search.getInt(
							"beseen_count", 0)));
					tv_apply_num.setText(String.valueOf(search.getInt(
							"apply_count", 0)));
					showNew();
				}
				// An empty ps array still counts as success, but it shows the no-data panel
				// instead of rows.
				if (companybeans.size() == 0) {
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					rl_no_data.setVisibility(View.GONE);
				}
				rl_check_net.setVisibility(View.GONE);// 隐藏检查网络提示
				rl_unlogin_state.setVisibility(View.GONE);// 隐藏未登录状态布局
				ll_login_state1.setVisibility(View.VISIBLE); // 显示登录状态界面（面试通知）
				ll_login_state2.setVisibility(View.VISIBLE); // 显示登录状态界面（职位申请）
				recommand_result_layout.setVisibility(View.VISIBLE);
				break;
			case LOAD_NEARBYJOBDATA_SUCCESS:
				if (msg.obj != null) { // a loader thread's list; initNearByJobData fills companybeans itself
					companybeans = (ArrayList<CompanyEntity>) msg.obj;
				}
				initNearByPositionList();
				if (companybeans.size() == 0) {
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					rl_no_data.setVisibility(View.GONE);
				}
				rl_check_net.setVisibility(View.GONE);// 隐藏检查网络提示
				pb_wait.setVisibility(View.GONE);
				// Only the logged-out branch of onResume loads nearby jobs, so this result always
				// pairs with the logged-out panel.
				rl_unlogin_state.setVisibility(View.VISIBLE);// 显示未登录状态布局
				ll_login_state1.setVisibility(View.GONE); // 隐藏登录状态界面（面试通知）
				ll_login_state2.setVisibility(View.GONE); // 隐藏登录状态界面（职位申请）
				recommand_result_layout.setVisibility(View.VISIBLE);
				break;
			case LOAD_FRESHAW_SUCCESS:
				if (msg.obj != null) { // loadFreshraw's list; initFreshraw fills freshraw_list itself
					freshraw_list = (ArrayList<companybean>) msg.obj;
				}
				initFreshrawList();
				freshraw_pb_wait.setVisibility(View.GONE);
				break;
			case LOAD_FRESHRAW_FAIL:
				freshraw_pb_wait.setVisibility(View.GONE);
				break;
			case LOAD_DATA_FAIL:
				// currentState picks which header panels stay. 0 keeps the logged-in counters and
				// refreshes them from preferences; any other value shows the logged-out panel. The
				// no-data panel is shown in both cases.
				if (currentState == 0) {
					rl_unlogin_state.setVisibility(View.GONE);// 隐藏未登录状态布局
					ll_login_state1.setVisibility(View.VISIBLE); // 显示登录状态界面（面试通知）
					ll_login_state2.setVisibility(View.VISIBLE); // 显示登录状态界面（职位申请）
					// 获取面试信息数目，并更新UI
					if (search != null) {
						tv_invite_num.setText(String.valueOf(search.getInt(
								"exists_letter", 0)));
						tv_check_num.setText(String.valueOf(search.getInt(
								"beseen_count", 0)));
						tv_apply_num.setText(String.valueOf(search.getInt(
								"apply_count", 0)));
						showNew();
					}
				} else {
					rl_unlogin_state.setVisibility(View.VISIBLE);// 显示未登录状态布局
					ll_login_state1.setVisibility(View.GONE); // 隐藏登录状态界面（面试通知）
					ll_login_state2.setVisibility(View.GONE); // 隐藏登录状态界面（职位申请）
				}
				pb_wait.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.GONE);// 隐藏检查网络
				rl_no_data.setVisibility(View.VISIBLE);
				break;
			// Posted when onResume finds no network, or when a loader gets the response "0" or
			// throws outside JSON parsing. It shows the check-network hint instead of the no-data
			// panel.
			case NET_NOT_AVAILABLE:
				rl_unlogin_state.setVisibility(View.VISIBLE);// 显示未登录状态布局
				ll_login_state1.setVisibility(View.GONE); // 隐藏登录状态界面（面试通知）
				ll_login_state2.setVisibility(View.GONE); // 隐藏登录状态界面（职位申请）
				pb_wait.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.VISIBLE);// 显示检查网络提示
				rl_no_data.setVisibility(View.GONE);
				break;

			// Received, but leaves the screen unchanged.
			case DOWNLOAD_FAIL:
				break;

			// Posted by the progressshow thread after getNew and getBbsNew finish. The preference
			// handle is fetched again only when one already exists; then the counters and
			// new-badges are redrawn and the top-right spinner is hidden.
			case LOAD_COUNT_SUCCESS:
				if (search != null) {
					search = activity.getSharedPreferences("search",
							Context.MODE_PRIVATE);
					tv_invite_num.setText(String.valueOf(search.getInt(
							"exists_letter", 0)));
					tv_check_num.setText(String.valueOf(search.getInt(
							"beseen_count", 0)));
					tv_apply_num.setText(String.valueOf(search.getInt(
							"apply_count", 0)));
					showNew();
				}
				hideLoading();
				break;

			default:
				break;
			}
		};
	};
	// 收到更新广播（登录或注销）后按当前登录状态重新加载
	private Handler freshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Clearing this cache makes the following onResume call loadIdoneityJobs instead of
			// reparsing the stored response. The nearby and graduate caches are kept.
			mBuildApplication.setJsonIdoneityJob(null); // 换了用户，缓存的不是他的职位
			// onResume is called directly, which reruns the whole load sequence on the main
			// thread.
			onResume();
		};
	};
	/**
	 * One listener shared by every clickable view registered in initControl. It dispatches on view
	 * id, so a view added there needs a case here, or its clicks fall to default and do nothing.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search_btn:

				// Whitespace-only input counts as empty: three spaces show the toast and nothing
				// is launched.
				if (index_search_edit_text.getText().toString().trim()
						.equals("")) {
					Toast.makeText(activity, "关键字不能为空！", Toast.LENGTH_SHORT).show();
				} else {

					// Four SharedPreferencesclass objects are built and discarded before the
					// results screen starts: index -1 with the trimmed keyword, and -2, 0 and 2
					// with fixed values. "nothing" for diqu and zhiwei plus from=homepage travel
					// in the bundle.
					new SharedPreferencesclass(-1,
							index_search_edit_text.getText().toString().trim(),
							activity);// 关键字
					new SharedPreferencesclass(-2,
							"2", activity);
					new SharedPreferencesclass(0,
							"-1", activity);
					new SharedPreferencesclass(2,
							"-1", activity);
					Intent mIntent = new Intent(activity,
							SearchResultsActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("diqu", "nothing");
					bundle.putString("zhiwei", "nothing");
					bundle.putString("from", "homepage");
					mIntent.putExtras(bundle);
					activity.startActivity(mIntent);
				}
				break;

			case R.id.voice_search_btn:
				// A new recognizer dialog is built on every tap. Recognized text lands in the
				// search box and does not start a search by itself.
				showSpeechDialog().show();
				break;

			case R.id.index_advance_search_btn:
				// Because of the instanceof check, the advanced-search button does nothing when
				// the fragment is hosted by another activity.
				if (activity instanceof NewMainActivity) {
					((NewMainActivity) activity)
							.refreshFragmentState(1);
				}
				break;

			// The text and the arrow image both open pager page 2 of the main activity, as the
			// logged-out panel does below.
			case R.id.tv_more_center:
			case R.id.img_more_center:
				gotoCenter();
				break;

			case R.id.rl_unlogin_state:
				gotoCenter();
				break;

			case R.id.rl_invite_exam:
				Intent itInterview = new Intent(activity, Interview.class);
				activity.startActivity(itInterview);
				break;
			case R.id.rl_apply_pos:
				Intent itApplication_record = new Intent(activity,
						Application_record.class);
				activity.startActivity(itApplication_record);
				break;
			case R.id.rl_resume_check:
				Intent itWhoSeeMe = new Intent(activity, WhoSeeMe.class);
				activity.startActivity(itWhoSeeMe);
				break;
			case R.id.rl_bbs_dynamic:
			case R.id.bbs_new_recom:
				gotoBBS();
				break;

			case R.id.resume_highlight:
				gotoResumeSpread();
				break;
			case R.id.tv_more_pos:
			case R.id.img_more_pos:
				// Nothing happens while the list is empty. Otherwise currentState picks the
				// target: -1 opens nearby results with the same 20000 distance that loadNearbyJobs
				// uses, and 0 opens recommended positions for jobId.
				if (companybeans != null) {
					if (companybeans.size() > 0) {
						if (currentState == -1) {
							Intent it = new Intent(activity,
									SeeMoreActivity.class);
							Bundle bundle = new Bundle();

							bundle.putDouble("latA",
									mBuildApplication.getLat());
							bundle.putDouble("lonA",
									mBuildApplication.getLon());
							bundle.putString("distance", "20000");
							it.putExtras(bundle);
							activity.startActivity(it);
						} else if (currentState == 0) {
							Intent itent = new Intent(activity,
									SeeMoreCommandPosActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("jobId", String.valueOf(jobId));
							itent.putExtras(bundle);
							activity.startActivity(itent);
						}
					}
				}
				break;
			case R.id.tv_more_bbs:

				gotoFreshraw();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Graduate positions shown in freshraw_result_layout, at most six. loadFreshraw's message
	 * replaces this list; initFreshraw refills it in place.
	 */
	ArrayList<companybean> freshraw_list = new ArrayList<companybean>();

	/**
	 * Builds one row per entry of companybeans, in order. Old rows are removed first so repeated
	 * calls don't stack, and row ids are list indexes, so they restart at 0 on every rebuild.
	 */
	public void initRecommandPositionList() {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only rows after the first get these params, so the first row sits flush and each later
		// one has an 8-pixel top gap.
		ll.topMargin = 8;
		LayoutInflater flater = LayoutInflater.from(activity);
		if (recommand_result_layout != null) {
			if (recommand_result_layout.getChildCount() > 0) {
				recommand_result_layout.removeAllViews();
			}
		}

		for (int i = 0; i < companybeans.size(); i++) {
			View childView = flater.inflate(R.layout.listview_item_layout_one,
					null);
			childView.setId(i);

			TextView cmyText = (TextView) childView.findViewById(R.id.tv_cpy);
			cmyText.setText(companybeans.get(i).getMemName());

			TextView tv_date = (TextView) childView.findViewById(R.id.tv_date);
			tv_date.setText(companybeans.get(i).getPostDate());

			TextView postTv = (TextView) childView.findViewById(R.id.tv_post);
			postTv.setText(companybeans.get(i).getPosName());
			
			// The new tag is only ever switched on here, never hidden; isNewPost decides by
			// comparing the date with today.
			if (isNewPost(companybeans.get(i).getPostDate())) {
				childView.findViewById(R.id.listview_item_new_tag)
						.setVisibility(View.VISIBLE);
			}

			if (i == 0) {
				recommand_result_layout.addView(childView);
			} else {
				recommand_result_layout.addView(childView, ll);
			}
			// upPos is a numeric string. A null, blank or non-numeric value is logged and counts
			// as 0, which hides the top icon: "2" shows it, "abc" hides it.
			int count = 0;
			try {
				count = Integer.parseInt(companybeans.get(i).getUpPos());
			} catch (Exception e) {
				L.e(e.toString());
			}
			if (count > 0) {
				childView.findViewById(R.id.topIcon).setVisibility(View.VISIBLE);
			} else {
				childView.findViewById(R.id.topIcon).setVisibility(View.GONE);
			}

			// Reset before the second parse so that a failed redPos parse cannot reuse the upPos
			// count; a positive redPos turns the title red.
			count = 0;
			try {
				count = Integer.parseInt(companybeans.get(i).getRedPos());
			} catch (Exception e) {
				L.e(e.toString());
			}
			if (count > 0) {
				postTv.setTextColor(activity.getResources().getColor(R.color.text_red));
			} else {
				postTv.setTextColor(activity.getResources().getColor(R.color.black));
			}

			// The listener keeps the index, not the entity, so it reads companybeans at tap time.
			// An entry without posId shows a toast instead of opening the detail screen.
			final int j = i;
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (companybeans.get(j).getPosId() != null
							&& !companybeans.get(j).getPosId().equals("")) {
						Intent intent = new Intent();
						intent.setClass(activity, PostDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("posId", companybeans.get(j)
								.getPosId());
						bundle.putString("website", "efjob");
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						showToastMsg("测试数据，不能跳转!");
					}
				}
			});
		}
	}

	/**
	 * Same row building as initRecommandPositionList, with two differences: it uses the
	 * listview_item_layout row, which adds the distance label in tv_area, and it opens the detail
	 * screen without the website extra.
	 */
	public void initNearByPositionList() {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;
		LayoutInflater flater = LayoutInflater.from(activity);
		if (recommand_result_layout != null) {
			if (recommand_result_layout.getChildCount() > 0) {
				recommand_result_layout.removeAllViews();
			}
		}

		for (int i = 0; i < companybeans.size(); i++) {
			View childView = flater.inflate(R.layout.listview_item_layout,
					null);
			childView.setId(i);
			TextView cmyText = (TextView) childView.findViewById(R.id.tv_cpy);
			cmyText.setText(companybeans.get(i).getMemName());

			TextView locationText = (TextView) childView
					.findViewById(R.id.tv_area);
			locationText.setText(companybeans.get(i).getJobLocation_Name());

			TextView tv_date = (TextView) childView.findViewById(R.id.tv_date);
			tv_date.setText(companybeans.get(i).getPostDate());

			TextView postTv = (TextView) childView.findViewById(R.id.tv_post);
			postTv.setText(companybeans.get(i).getPosName());
			
			if (isNewPost(companybeans.get(i).getPostDate())) {
				childView.findViewById(R.id.listview_item_new_tag)
						.setVisibility(View.VISIBLE);
			}
			

			if (i == 0) {
				recommand_result_layout.addView(childView);
			} else {
				recommand_result_layout.addView(childView, ll);
			}

			int count = 0;
			try {
				count = Integer.parseInt(companybeans.get(i).getUpPos());
			} catch (Exception e) {
				L.e(e.toString());
			}
			if (count > 0) {
				childView.findViewById(R.id.topIcon).setVisibility(View.VISIBLE);
			} else {
				childView.findViewById(R.id.topIcon).setVisibility(View.GONE);
			}

			count = 0;
			try {
				count = Integer.parseInt(companybeans.get(i).getRedPos());
			} catch (Exception e) {
				L.e(e.toString());
			}
			if (count > 0) {
				postTv.setTextColor(activity.getResources().getColor(R.color.text_red));
			} else {
				postTv.setTextColor(activity.getResources().getColor(R.color.black));
			}
			final int j = i;
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (companybeans.get(j).getPosId() != null
							&& !companybeans.get(j).getPosId().equals("")) {
						Intent intent = new Intent();
						intent.setClass(activity, PostDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("posId", companybeans.get(j)
								.getPosId());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						showToastMsg("测试数据，不能跳转!");
					}
				}
			});
		}
	}

	/**
	 * Must run after contentView is inflated and before initControl, which attaches listeners to
	 * the views found here.
	 */
	private void initView() {
		voice_search_btn = (Button) contentView.findViewById(R.id.voice_search_btn);
		index_advance_search_btn = (Button) contentView.findViewById(R.id.index_advance_search_btn);
		search_btn = (Button) contentView.findViewById(R.id.search_btn);
		index_search_edit_text = (EditText) contentView.findViewById(R.id.index_search_edit_text);
		rl_invite_exam = (RelativeLayout) contentView.findViewById(R.id.rl_invite_exam);
		rl_resume_check = (RelativeLayout) contentView.findViewById(R.id.rl_resume_check);
		rl_apply_pos = (RelativeLayout) contentView.findViewById(R.id.rl_apply_pos);
		tv_pos_title = (TextView) contentView.findViewById(R.id.tv_pos_title);
		tv_more_pos = (TextView) contentView.findViewById(R.id.tv_more_pos);
		tv_invite_num = (TextView) contentView.findViewById(R.id.tv_invite_num);
		tv_check_num = (TextView) contentView.findViewById(R.id.tv_check_num);
		tv_apply_num = (TextView) contentView.findViewById(R.id.tv_apply_num);
		inviteNewTv = (TextView) contentView.findViewById(R.id.tv_invite_new);
		seeNewTv = (TextView) contentView.findViewById(R.id.tv_see_new);
		bbsNewTv = (TextView) contentView.findViewById(R.id.tv_bbs_new);
		bbsTotalTv = (TextView) contentView.findViewById(R.id.tv_bbs_total);
		tv_more_bbs = (TextView) contentView.findViewById(R.id.tv_more_bbs);
		recommand_result_layout = (LinearLayout) contentView.findViewById(R.id.recommand_result_layout);
		pb_wait = (ProgressBar) contentView.findViewById(R.id.pb_wait);
		rl_unlogin_state = (RelativeLayout) contentView.findViewById(R.id.rl_unlogin_state);
		rl_check_net = (RelativeLayout) contentView.findViewById(R.id.rl_check_net);
		rl_no_data = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
		ll_login_state1 = (LinearLayout) contentView.findViewById(R.id.ll_login_state1);
		ll_login_state2 = (LinearLayout) contentView.findViewById(R.id.ll_login_state2);
		freshraw_result_layout = (LinearLayout)contentView.findViewById(R.id.freshraw_result_layout);
		freshraw_pb_wait = (ProgressBar)contentView.findViewById(R.id.freshraw_pb_wait);
	}

	/**
	 * Routes every clickable view to myClickListener, including views looked up only here by id,
	 * such as the more-arrows, resume highlight and forum entries.
	 */
	private void initControl() {
		voice_search_btn.setOnClickListener(myClickListener);
		index_advance_search_btn.setOnClickListener(myClickListener);
		search_btn.setOnClickListener(myClickListener);
		rl_invite_exam.setOnClickListener(myClickListener);
		rl_resume_check.setOnClickListener(myClickListener);
		rl_apply_pos.setOnClickListener(myClickListener);
		tv_more_pos.setOnClickListener(myClickListener);
		tv_more_bbs.setOnClickListener(myClickListener);
		contentView.findViewById(R.id.tv_more_pos).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.img_more_pos).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.tv_more_center).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.img_more_center).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.resume_highlight).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.bbs_new_recom).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.rl_bbs_dynamic).setOnClickListener(
				myClickListener);
		
		rl_unlogin_state.setOnClickListener(myClickListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach(Activity activity)");
		this.activity = activity;
		mBuildApplication = (MyApplication) this.activity.getApplication();
		
		
		search = this.activity.getSharedPreferences("search",
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		contentView = inflater.inflate(R.layout.firstpage, null);
		initView();
		initControl();
		
		// 注册更新广播
		updateReceiver = new UpdateWareInfoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.cn.UPDATEBBSRECEIVER");
		getActivity().registerReceiver(updateReceiver,intentFilter);
		
		
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		if (recommand_result_layout != null) {
			if (recommand_result_layout.getChildCount() > 0) {
				recommand_result_layout.removeAllViews();
			}
		}
		// 检查网络环境
		if (http.NetWorkStatus(activity)) {
			Log.i(TAG, "网络可用，将加载网络数据...");
			pb_wait.setVisibility(View.VISIBLE);
			rl_check_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			if (SharedPreferencesclass.getLoginStatus(activity).equals("0")) // 已登录
			{
				tv_pos_title.setText("可能适合你的职位");
				jobId = search.getInt("expect_jobId", 0);
				currentState = 0;
				if (mBuildApplication.getJsonIdoneityJob() != null) {
					initIdoneityJobData(mBuildApplication.getJsonIdoneityJob());
				} else {
					loadIdoneityJobs();
				}
				// Counters and badges are refreshed only for logged-in users, on a thread that
				// runs alongside the position load.
				progressshow();
			} else {// 未登录
				tv_pos_title.setText("你附近的工作机会");
				currentState = -1;
				if (mBuildApplication.getJsonNearbyJob() != null) {
					initNearByJobData(mBuildApplication.getJsonNearbyJob());
				} else {
					loadNearbyJobs();
				}
			}

			if (mBuildApplication.getJsonFreshraw() != null) {
				initFreshraw(mBuildApplication.getJsonFreshraw());
			} else {
				loadFreshraw();
			}

		} else {
			mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
		}
	}

	/**
	 * Returns a recognizer dialog that is not yet shown; the caller shows it. Each onResults call
	 * joins all result texts in order and appends them to the search box, so several callbacks
	 * accumulate text, and the cursor is moved to the end.
	 */
	public Dialog showSpeechDialog() {
		// 1.创建RecognizerDialog对象
		RecognizerDialog recognizerDialog = new RecognizerDialog(activity,
				"appid=YOUR_APP_ID");
		// 2.设置accent、language等参数
		recognizerDialog.setEngine("sms", "asr_ptt=0", null);
		// 3.设置回调接口
		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				StringBuilder result = new StringBuilder();
				for (RecognizerResult r : results) {
					result.append(r.text);
				}
				index_search_edit_text.append(result.toString());
				index_search_edit_text.setSelection(index_search_edit_text.length());

			}

			@Override
			public void onEnd(SpeechError error) {
			}

		});
		return recognizerDialog;
	}

	/**
	 * Opens FreshrawActivity from the graduate section's more link.
	 */
	protected void gotoFreshraw() {
		startActivity(new Intent(activity, FreshrawActivity.class));
	}

	public void showToastMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	// 加载附近的职位数据
	public void loadNearbyJobs() {

		// Requests page 1 with ten items within distance 20000 around the application's latitude
		// and longitude. "0" means the request failed, and exactly {"memberPostList":null} means
		// no data. Any other text is parsed, trimmed to six items and posted as obj. Parse errors
		// give LOAD_DATA_FAIL; other exceptions, including a null response failing on equals, give
		// NET_NOT_AVAILABLE.
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("latA", String.valueOf(mBuildApplication.getLat()));
					map.put("lonA", String.valueOf(mBuildApplication.getLon()));
					map.put("pageSize", "10");
					map.put("skipToPage", "1");
					map.put("distance", "20000");

					String response = http.doGet(https.url33, map, activity);

					System.out.println("附近的职位 返回数据：" + response);
					if (response.equals("0")) {
						Log.i(TAG, "doGet()方法返回结果为0，响应失败！");
						mHandler.sendMessage(mHandler
								.obtainMessage(NET_NOT_AVAILABLE));
					} else if (response.equals("{\"memberPostList\":null}")) {
						Log.i(TAG, "doGet()方法返回结果为空，没有数据！");
						mHandler.sendMessage(mHandler
								.obtainMessage(LOAD_DATA_FAIL));
					} else {
						try {
							JSONObject jo = new JSONObject(response);
							// The full response is cached before items are read, so the next
							// onResume goes through initNearByJobData with this same JSON even if
							// parsing here fails.
							mBuildApplication.setJsonNearbyJob(jo);
							JSONArray array = jo.getJSONArray("list");

							ArrayList<CompanyEntity> beans = new ArrayList<CompanyEntity>();
							
							// At most six rows: a list of 10 yields items 0 to 5, and a list of 4
							// yields all four.
							for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
								JSONObject object = array.getJSONObject(i);
								CompanyEntity cp = new CompanyEntity();
								cp.setPosName(object.getString("PosName"));
								cp.setMemName(object.getString("memName"));
								// The distance is parsed as a double only to build the label;
								// setDistance keeps the raw string.
								double distance = Double.valueOf(object
										.getString("distance"));
								cp.setJobLocation_Name("附近"
										+ df.format(distance) + "KM");
								cp.setPostDate(object.getString("PostDate"));
								cp.setPosId(object.getString("PosID"));
								cp.setMemId(object.getString("MemID"));
								cp.setDistance(object.getString("distance"));
								cp.setUpPos(object.getString("upFlag"));
								cp.setRedPos(object.getString("redFlag"));
								beans.add(cp);

							}
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_NEARBYJOBDATA_SUCCESS, beans));
							Log.i(TAG, "获取数据结果集：" + beans);
							
						} catch (Exception e) {
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_DATA_FAIL));
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler
							.obtainMessage(NET_NOT_AVAILABLE));
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Main-thread counterpart of loadIdoneityJobs for cached JSON. It refills companybeans in
	 * place from the "ps" array, with the same field mapping and six-item cap, then posts the
	 * success code without obj. A missing key or non-object entry posts LOAD_DATA_FAIL, possibly
	 * after some rows were already added.
	 */
	public void initIdoneityJobData(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("ps");
			if (companybeans != null && companybeans.size() > 0) {
				companybeans.clear();
			}
			for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
				JSONObject object = array.getJSONObject(i);
				CompanyEntity cp = new CompanyEntity();
				cp.setPosName(object.getString("posName"));
				cp.setMemName(object.getString("cusName"));
				cp.setPostDate(object.getString("updatetime"));
				cp.setPosId(object.getString("posId"));
				cp.setRedPos(object.getString("redPos"));
				cp.setUpPos(object.getString("upPos"));
				companybeans.add(cp);

			}
			mHandler.sendMessage(mHandler
					.obtainMessage(LOAD_IDONEITYJOBDATA_SUCCESS));
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
		}
	}

	// 加载附近的职位数据
	public void initNearByJobData(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("list");// 数组
			if (companybeans != null && companybeans.size() > 0) {
				companybeans.clear();
			}
			for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
				JSONObject object = array.getJSONObject(i);
				CompanyEntity cp = new CompanyEntity();
				cp.setPosName(object.getString("PosName"));
				cp.setMemName(object.getString("memName"));
				double distance = Double
						.valueOf(object.getString("distance"));
				cp.setJobLocation_Name("附近" + df.format(distance) + "KM");
				cp.setPostDate(object.getString("PostDate"));
				cp.setPosId(object.getString("PosID"));
				cp.setMemId(object.getString("MemID"));
				cp.setDistance(object.getString("distance"));
				cp.setUpPos(object.getString("upFlag"));
				cp.setRedPos(object.getString("redFlag"));
				companybeans.add(cp);

			}
			mHandler.sendMessage(mHandler
					.obtainMessage(LOAD_NEARBYJOBDATA_SUCCESS));
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
		}
	}

	// 加载求职意向职位（根据期望岗位ID）
	public void loadIdoneityJobs() { 
		// Posts jobId and page 1 to https.url1 with the stored email and password. "0" posts
		// NET_NOT_AVAILABLE and exactly {"ps":null} posts LOAD_DATA_FAIL. Otherwise the JSON is
		// cached in the application and up to six ps items go to mHandler as obj. loadFreshraw
		// calls the same url1 with website=stu.
		new Thread() {
			public void run() {
				try {
					String url = https.url1;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.jobid", String
							.valueOf(jobId)));
					params.add(new BasicNameValuePair("param.pageCode", "1"));
					String response = http.doPostEx(url, params,
							SharedPreferencesclass.getEmail(activity),
							SharedPreferencesclass.getPassword(activity),
							activity);
					Log.i(TAG, url + "?" + params);
					Log.i(TAG, "The response :" + response);
					if (response.equals("0")) {
						Log.i(TAG, "doPost()方法返回结果为0，响应失败！");
						mHandler.sendMessage(mHandler
								.obtainMessage(NET_NOT_AVAILABLE));
					} else if (response.equals("{\"ps\":null}")) {
						Log.i(TAG, "doPost()方法返回结果为空，没有数据！");
						mHandler.sendMessage(mHandler
								.obtainMessage(LOAD_DATA_FAIL));
					} else {
						try {
							JSONObject jo = new JSONObject(response);
							// Cached before parsing, so a later onResume reuses it through
							// initIdoneityJobData until freshHandler clears it.
							mBuildApplication.setJsonIdoneityJob(jo);
							JSONArray array = jo.getJSONArray("ps");
							ArrayList<CompanyEntity> beans = new ArrayList<CompanyEntity>();
							for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
								JSONObject object = array.getJSONObject(i);
								CompanyEntity cp = new CompanyEntity();
								cp.setPosName(object.getString("posName"));
								cp.setMemName(object.getString("cusName"));
								cp.setPostDate(object.getString("updatetime"));
								cp.setPosId(object.getString("posId"));
								cp.setRedPos(object.getString("redPos"));
								cp.setUpPos(object.getString("upPos"));
								beans.add(cp);
							}
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_IDONEITYJOBDATA_SUCCESS, beans));
						} catch (Exception e) {
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_DATA_FAIL));
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler
							.obtainMessage(NET_NOT_AVAILABLE));
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView()");
		// 注销更新广播：onCreateView 每次创建视图都会注册
		if (updateReceiver != null) {
			getActivity().unregisterReceiver(updateReceiver);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach() ");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	// 收到广播后通知freshHandler重新加载
	public class UpdateWareInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			freshHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Shares the app's share text as plain text through the system chooser, titled with
	 * app_share_title.
	 */
	private void toShareApp() {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_content));
		it.setType("text/plain");
		activity.startActivity(Intent.createChooser(it,
				getResources().getText(R.string.app_share_title)));
	}

	/**
	 * True only when the string has exactly three dash-separated parts, year, month and day, whose
	 * numbers equal today's date, so a leading zero such as "05" still matches month 5. Anything
	 * else returns false after logging: a time appended to the day, a missing part, or a null
	 * string.
	 */
	public boolean isNewPost(String dateString) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // 系统的月份是从0开始的
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		try {
			String[] date = dateString.trim().split("-");
			if (date != null && date.length == 3) {
				if (year == Integer.valueOf(date[0])
						&& month == Integer.valueOf(date[1])
						&& day == Integer.valueOf(date[2])) {
					return true;
				}

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		}
		return false;
	}

	/**
	 * Switches the main activity's pager to page 3. If the host is not NewMainActivity, the cast
	 * fails and the error is only logged.
	 */
	private void gotoBBS() {
		try {
			((NewMainActivity)activity).setCurrentPager(3);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	/**
	 * Switches to pager page 2 in the same way as gotoBBS.
	 */
	private void gotoCenter() {
		try {
			((NewMainActivity)activity).setCurrentPager(2);
		} catch (Exception e) {
			L.e(e.toString());
		}

	}
	private void gotoResumeSpread() {
		// activity is set only in onAttach, so this check skips the launch before attachment.
		if (activity != null) {
			Intent intent = new Intent(activity, MyResumeSpreadActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Search-box focus is removed when the sliding menu starts opening.
	 */
	@Override
	public void onOpenStart() {

		index_search_edit_text.setFocusable(false);
	}

	@Override
	public void onOpenEnd() {

		index_search_edit_text.setFocusable(true);
		index_search_edit_text.setFocusableInTouchMode(true);
	}

	@Override
	public void onOpen() {
		
	}
	/**
	 * Shows the spinner, then runs getNew and getBbsNew one after the other on one worker thread
	 * before posting LOAD_COUNT_SUCCESS. The handler therefore reads badge values only after both
	 * requests have finished or failed.
	 */
	public void progressshow() {
		showLoading();

		new Thread() {
			public void run() {
				getNew();
				getBbsNew();
				mHandler.sendEmptyMessage(LOAD_COUNT_SUCCESS);

			}
		}.start();
	}
	
	/**
	 * Posts the stored user id to https.url8 with the stored credentials; a "0" response is
	 * skipped. JSONObject.NULL equals null, so a JSON null userConfig saves nothing, while a
	 * missing key throws and is logged. Otherwise invite_new and beenSeen_new are saved under the
	 * key names that showNew reads.
	 */
	private void getNew() {// 检查状态

		String url = https.url8;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("perParam.myUserID",
				SharedPreferencesclass.getUserID(null)));
		String response = http.doPostEx(url, params,
				SharedPreferencesclass.getEmail(null),
				SharedPreferencesclass.getPassword(null), activity);

		if (!response.equals("0")) {
			try {
				JSONObject jo = new JSONObject(response);

				if (!jo.get("userConfig").equals(null)) {
					JSONObject array = jo.getJSONObject("userConfig");
					// 有新面试邀请
					SharedPreferencesclass.saveValue("invite_new",
							array.getString("invite_new"));
					// 有新查看简历邀请
					SharedPreferencesclass.saveValue("beenSeen_new",
							array.getString("beenSeen_new"));

				}

			}

			catch (Exception e) {
				L.e("数据解析时发生异常！");
			}
		}
	}

	/**
	 * Posts forumUserId to the forum service and, unless the result is "0", saves bbs_total_new
	 * and then bbs_new. Unparsable JSON or a missing field is logged, and saving stops at the
	 * failing step.
	 */
	private static void getBbsNew() {// 检查状态
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId",
					SharedPreferencesclass.getForumUserId(null)));

			String result = http.doPost("http://bbs.jobsite.example/queryIndexDynamic.do", values);

			if (!"0".equals(result)) {
				JSONObject jsRt = new JSONObject(result);
				// 有新的bbs 动态
				SharedPreferencesclass.saveValue("bbs_total_new",
						jsRt.getString("bbs_total_new"));

				SharedPreferencesclass.saveValue("bbs_new",
						jsRt.getString("bbs_new"));
			}

		}

		catch (Exception e) {
			L.e(e.toString());
		}

	}

	// 显示进度条
	private void showLoading() {
		// Exceptions, such as a missing right_prg view or a contentView that is not yet inflated,
		// are only logged.
		try {
			contentView.findViewById(R.id.right_prg)
					.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	// 隐藏进度条
	private void hideLoading() {
		// Fails the same way as showLoading: errors are logged and the screen is left as it was.
		try {
			contentView.findViewById(R.id.right_prg).setVisibility(View.GONE);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * Each badge is hidden when its stored value is "0", which is also the default for an absent
	 * key, and otherwise shows the stored text, e.g. "3". The forum total is always written, so it
	 * reads "0" when nothing is stored. This method uses search directly, so its callers check it
	 * for null first.
	 */
	private void showNew() {
		String invite = search.getString("invite_new", "0");
		String seeNew = search.getString("beenSeen_new", "0");
		String bbsNew = search.getString("bbs_new", "0");
		String bbsTotal = search.getString("bbs_total_new", "0");
		if ("0".equals(invite)) {
			inviteNewTv.setVisibility(View.GONE);
		} else {
			inviteNewTv.setVisibility(View.VISIBLE);
			inviteNewTv.setText(invite);
		}

		if ("0".equals(seeNew)) {
			seeNewTv.setVisibility(View.GONE);
		} else {
			seeNewTv.setVisibility(View.VISIBLE);
			seeNewTv.setText(seeNew);
		}
		if ("0".equals(bbsNew)) {
			bbsNewTv.setVisibility(View.GONE);
		} else {
			bbsNewTv.setVisibility(View.VISIBLE);
			bbsNewTv.setText(bbsNew);
		}
		bbsTotalTv.setText(bbsTotal);
	}
	
	/**
	 * Builds graduate rows like initRecommandPositionList, from freshraw_list's posName, cusName
	 * and updatetime, then makes the section visible.
	 */
	protected void initFreshrawList() {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;
		LayoutInflater flater = LayoutInflater.from(activity);	
		if(freshraw_result_layout != null){
			if(freshraw_result_layout.getChildCount() > 0){
				freshraw_result_layout.removeAllViews();
			}
		}
		freshraw_result_layout.setVisibility(View.VISIBLE);
		for (int i = 0; i < freshraw_list.size(); i++) {
			View childView = flater.inflate(R.layout.listview_item_layout_one, null);
			childView.setId(i);
			TextView tv_post = (TextView) childView.findViewById(R.id.tv_post);
			tv_post.setText(freshraw_list.get(i).getPosName());
			
			TextView tv_cpy = (TextView) childView.findViewById(R.id.tv_cpy);
			tv_cpy.setText(freshraw_list.get(i).getCusName());
			
			TextView tv_date = (TextView) childView.findViewById(R.id.tv_date);
			tv_date.setText(freshraw_list.get(i).getUpdatetime());
			
			if (isNewPost(freshraw_list.get(i).getUpdatetime())) {
				childView.findViewById(R.id.listview_item_new_tag)
						.setVisibility(View.VISIBLE);
			}
			
			if(i == 0){
				freshraw_result_layout.addView(childView);				
			} else {
				freshraw_result_layout.addView(childView, ll);
			}
			final int j = i;
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows without posId ignore taps silently, unlike the main list, which shows a
					// toast.
					if (freshraw_list.get(j).getPosId() != null && !freshraw_list.get(j).getPosId().equals("")) {
						Intent intent = new Intent();
						intent.setClass(activity, PostDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("posId", freshraw_list.get(j).getPosId());
						bundle.putString("website", "efjob");
						intent.putExtras(bundle);
						startActivity(intent);
					} 
				}
			});
		}
	}
	
	// 加载应届生职位
		public void loadFreshraw() {
			// Asks url1 for page 1 with website=stu and no credentials. One Message is filled by
			// whichever branch runs and is sent once at the end. "0", {"ps":null} and any parse
			// error all give LOAD_FRESHRAW_FAIL, which only hides the graduate spinner.
			new Thread() {
				public void run() {
					String url = https.url1;// 接口地址
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("param.website", "stu"));// 参数
					params.add(new BasicNameValuePair("param.pageCode", "1"));// 参数

					String response = http.doPost(url, params, activity);
					Message m = new Message();

					if (response.equals("0")) {
						m.what = LOAD_FRESHRAW_FAIL;
					} else if (response.equals("{\"ps\":null}")) {
						m.what = LOAD_FRESHRAW_FAIL;
					} else {
						try {
							JSONObject jo = new JSONObject(response);
							// Cached before parsing, so the next onResume reuses this response
							// through initFreshraw.
							mBuildApplication.setJsonFreshraw(jo);
							JSONArray array = (JSONArray) jo.get("ps");// 数组
							System.out.println(array.toString());
							ArrayList<companybean> list = new ArrayList<companybean>();
							for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
								JSONObject rs = array.getJSONObject(i);
								// Gson maps each of up to six ps objects onto companybean by field
								// name.
								Gson gson = new Gson();
								companybean person = gson.fromJson(rs.toString(),
										companybean.class);
								list.add(person);
							}
							m.obj = list;
							m.what = LOAD_FRESHAW_SUCCESS;
						} catch (Exception e) {
							m.what = LOAD_FRESHRAW_FAIL;
							e.printStackTrace();
						}
					}
					mHandler.sendMessage(m);
				};
			}.start();
		}

/**
 * Main-thread path for cached graduate JSON. It refills freshraw_list in place with posName,
 * cusName, updatetime and posId from the first six ps items, then posts success without obj. A
 * JSON error posts LOAD_DATA_FAIL, which switches the main position panels.
 */
private void initFreshraw(JSONObject jsonFreshraw) {
	try {
		JSONArray array = jsonFreshraw.getJSONArray("ps");
		if (freshraw_list != null && freshraw_list.size() > 0) {
			freshraw_list.clear();
		}
		for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
			JSONObject object = array.getJSONObject(i);
			companybean cp = new companybean();
			cp.setPosName(object.getString("posName"));
			cp.setCusName(object.getString("cusName"));
			cp.setUpdatetime(object.getString("updatetime"));
			cp.setPosId(object.getString("posId"));
			freshraw_list.add(cp);

		}
		mHandler.sendMessage(mHandler
				.obtainMessage(LOAD_FRESHAW_SUCCESS ));
	} catch (JSONException e) {
		e.printStackTrace();
		mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
	}
}
}
