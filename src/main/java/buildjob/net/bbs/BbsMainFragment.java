/*
 * Shows a forum feed as a pull-to-refresh list of posts, with a header holding the user's name and
 * avatar, and lets a logged-in user reply to a post or to one of its replies through a bottom
 * input bar with an emoji pager. Feed pages are fetched on a background thread by loadData, parsed
 * by jstr2List and posted to handler, which hands them to showData to replace or extend listData.
 * The same handler also takes messages from BBsAdapter for praise, unpraise and opening the reply
 * bar. Those messages set posId, replyToId and isReceiverSet, which the send button then reads
 * through sendReply. A broadcast or a return from the block-picking screen reloads page 1.
 */
package buildjob.net.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.adapter.FaceAdapter;
import buildjob.net.adapter.FacePageAdeapter;
import buildjob.net.base.BaseFragment;
import buildjob.net.bbs.adapter.BBsAdapter;
import buildjob.net.bbs.bean.PraiseUser;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bbs.bean.ZhiyouPostReply;
import buildjob.net.bbs.bean.ZhiyouPostUrl;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.newversion.AddBlockActivity;
import buildjob.net.newversion.UserLoginActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.Util;
import buildjob.net.util.http;
import buildjob.net.util.https;
import buildjob.net.view.CirclePageIndicator;
import buildjob.net.view.PullToRefreshListView;
import buildjob.net.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsMainFragment extends BaseFragment implements OnScrollListener{

	private static final int NET_ERROR = 0;
	/**
	 * Only tested in onScrollStateChanged; while it is false, scrolling down to the footer
	 * triggers a load of the next page.
	 */
	private boolean isEnd = false;
	// 最后显示的位置
	private int lastPosition = -1;
	private static final int LOAD_DATA = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;
	
	/**
	 * Load types travel in the message bundle under "loadType" and are separate from the message
	 * codes in msg.what, so sharing numbers with NET_ERROR or LOAD_DATA_FAIL does not clash.
	 */
	private static final int REFRESH_DATA = 2;
	private static final int LOAD_MORE = 1;

	/**
	 * Sent as the "platForm" request parameter on every feed request, with PAGE_SIZE sent as
	 * "pageSize".
	 */
	private static final String PLATFORM = "1";
	private static final String PAGE_SIZE = "10";
	private final String CURRENT_TYPE = "0";
	private static final int NO_LOGIN_ERROR = 7;
	// 界面控件
	private ImageView user_img;
	private TextView user_name;
	private LayoutInflater mainInflater;
	private View headerView;
	private View footView;
	private TextView to_login_btn;
	private PullToRefreshListView listView;
	private LinearLayout loadingLay;
	private List<ZhiyouPostBean> listData;
	private BBsAdapter adapter;
	private View mainView;
	private Button questBtn;
	private TextView activity_title;
	private NewMainActivity mainActivity;
	/**
	 * Holds the last batch fetched by loadData between handler receiving it and showData merging
	 * it into listData; it is only read and written on the main thread.
	 */
	private List<ZhiyouPostBean> tempList;
	
	// 表情控件
	private Button replyBtn;
	private EditText replyEt;

	private ViewPager mFaceViewPager;// 表情容器
	private LinearLayout emojiLay;
	private ImageView select_emoji;// 表情容器显示控制
	private View reply_lay;

	/**
	 * Indexed by the same position as the face map's values array in getGridView, so the emoji
	 * text and its drawable match only because both come from iterating one map in the same order.
	 */
	private List<String> mFaceMapKeys;// 表情

	
	/**
	 * Inserting an emoji is refused once this reaches 100.
	 */
	private int crtTextLen = 0;
	/**
	 * Id of the post the reply bar currently targets; set by handler messages 20 and 21 and sent
	 * as "postsId" by sendReply.
	 */
	private String posId = "";
	/**
	 * Id of the reply being answered; only sent when isReceiverSet makes the send type 1,
	 * otherwise "0" is sent as quoteApplyId.
	 */
	private String replyToId = "";
	
	protected UpdateWareInfoReceiver updateReceiver;
	/**
	 * True after handler message 21 (reply to a reply) and false after message 20 or a successful
	 * send; it decides whether the send button passes type 1 or type 0.
	 */
	private boolean isReceiverSet = false;
	/**
	 * Page number of the newest page requested: reset to 1 on refresh, raised by one before a
	 * LOAD_MORE request and lowered again if that request fails, so a failed page is asked for
	 * again on the next scroll.
	 */
	private int PAGE_INDEX = 1;

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to NewMainActivity; its
		// footer_tab_view and common_divider are toggled when the reply bar opens or closes.
		mainActivity = (NewMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainInflater = inflater;
		// init runs here, so the first feed request starts as soon as the view is created.
		mainView = inflater.inflate(R.layout.bbs_main_ui, null);
		init();
		updateReceiver = new UpdateWareInfoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action reaches freshHandler, which reloads page 1 and refreshes
		// the login header.
		intentFilter.addAction("android.cn.UPDATEBBSRECEIVER");
		getActivity().registerReceiver(updateReceiver, intentFilter);
		return mainView;
	}

	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume picks up a login or logout done in another activity.
		setName();
	}




	public void setName() {
		// Logged out shows the login button; logged in shows the stored user name, or the user id
		// when the name is empty.
		if(isLogined()){
			user_name.setVisibility(View.VISIBLE);
			to_login_btn.setVisibility(View.GONE);
			if(SharedPreferencesclass.getUserName().equals(""))
				user_name.setText(SharedPreferencesclass.getUserID(mainActivity));
			else{
				user_name.setText(SharedPreferencesclass.getUserName());
			}
			ImgLoader.getInstance().displayImg(https.url_ex+SharedPreferencesclass.getResumeHeadUrl(), user_img, R.drawable.user_default, false, true, 5);
		}else{
			user_name.setVisibility(View.GONE);
			to_login_btn.setVisibility(View.VISIBLE);
			user_img.setImageResource(R.drawable.user_default);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// joining or leaving a block changes which posts the feed holds
		if (data != null && data.getBooleanExtra("isAdded", false)) {
			PAGE_INDEX = 1;
			// A REFRESH_DATA load clears listData before adding the new page, so posts from blocks
			// no longer followed disappear.
			loadData(REFRESH_DATA);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreateView; the receiver is unregistered from the same
		// activity it was registered with.
		if(updateReceiver != null)
			getActivity().unregisterReceiver(updateReceiver);
		dismissProgressDialog();
	}
	
	
	private void init() {
		// 隐藏上部的返回按钮
		mainView.findViewById(R.id.top_bar_back_btn).setVisibility(View.GONE);
		mainView.findViewById(R.id.block_list_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is not checked; onActivityResult only looks at the "isAdded"
				// extra.
				startActivityForResult(new Intent(mainActivity, AddBlockActivity.class), 1);
			}
		});
		listView = (PullToRefreshListView) mainView.findViewById(R.id.bbs_view);
		// The header is inflated separately and added to the list, so its login button and user
		// views are found through headerView, not mainView.
		headerView = mainInflater.inflate(R.layout.bbs_top_ui, null);
		activity_title = (TextView) mainView.findViewById(R.id.activity_title);
		activity_title.setText("社区");
		footView = mainInflater.inflate(R.layout.listview_footer, null);
		to_login_btn = (TextView) headerView.findViewById(R.id.to_login_btn);
		to_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
		user_name = (TextView) headerView.findViewById(R.id.user_name);
		user_img = (ImageView) headerView.findViewById(R.id.user_img);
		listView.addHeaderView(headerView);
		listView.addFooterView(footView);
		
		loadingLay = (LinearLayout) mainView.findViewById(R.id.loading_lay);
		listData = new ArrayList<ZhiyouPostBean>();
		
		questBtn = (Button) mainView.findViewById(R.id.top_bar_right_btn_wp);
		questBtn.setVisibility(View.VISIBLE);
		questBtn.setText("发帖");
		questBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLogined()){
					ToastDialog.showToast(mainActivity, getString(R.string.no_login));
					gotoLogin();
				}else{
					gotoMyQuestion();
				}
			}
		});
		
		if (isLogined()) {
			user_name.setVisibility(View.VISIBLE);
			to_login_btn.setVisibility(View.GONE);
			// Unlike setName, the initial header falls back to the stored email before the user id
			// when the user name is empty.
			if(SharedPreferencesclass.getUserName().equals("")){
				if(SharedPreferencesclass.getEmailEx(mainActivity).equals("")){
					user_name.setText(SharedPreferencesclass.getUserID(mainActivity));
				}else{
					user_name.setText(SharedPreferencesclass.getEmailEx(mainActivity));
				}
			}else{
				user_name.setText(SharedPreferencesclass.getUserName());
			}
			ImgLoader.getInstance().displayImg(https.url_ex+SharedPreferencesclass.getResumeHeadUrl(), user_img, R.drawable.resume_head_default, false, true, 5);
		} else {
			user_name.setVisibility(View.GONE);
			to_login_btn.setVisibility(View.VISIBLE);
			user_img.setImageResource(R.drawable.resume_head_default);
		}
		// The adapter gets this fragment's handler so row buttons can post praise (10), unpraise
		// (18) and reply (20, 21) messages back here.
		adapter = new BBsAdapter(mainActivity, listData, handler);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The footer spinner is hidden because a refresh replaces the list rather than
				// appending to it.
				footView.setVisibility(View.GONE);
				PAGE_INDEX = 1;
				loadData(REFRESH_DATA);
				setName();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The first two list positions are not posts, so a post's index in listData is the
				// position minus 2; for example position 5 opens listData item 3.
				if (arg1 != headerView && arg1 != footView && arg2 != 0
						&& arg2 != 1) {
					Intent intent = new Intent(mainActivity,
							ZhiyouBlockQuestionDetail.class);
					intent.putExtra("post", listData.get(arg2 - 2));
					startActivity(intent);

				}
			}
		});
		// The first load uses LOAD_DATA, which keeps the loading layout up until showData finds
		// posts or shows the no-content tip.
		loadData(LOAD_DATA);
		initFooter();
		// 设置可滑动的表情页面
		initFacePage();
		

	}
	
	
	/**
	 * 初始化底部footer view
	 */

	private void initFooter() {
		// Only after this runs can onScrollStateChanged and handler messages 20 and 21 show or
		// hide the reply bar.
		reply_lay = mainView.findViewById(R.id.reply_lay);
		select_emoji = (ImageView) mainView.findViewById(R.id.select_emoji);
		select_emoji.setOnClickListener(clickListener);
		emojiLay = (LinearLayout) mainView.findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) mainView.findViewById(R.id.vp_contains);
		replyBtn = (Button) mainView.findViewById(R.id.huanyou_answer_send_btn);
		replyEt = (EditText) mainView.findViewById(R.id.huanyou_answer_edit_text);
		
		replyBtn.setOnClickListener(clickListener);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.huanyou_answer_send_btn:
				// Sending requires a login; without one the user is sent to the login screen and
				// nothing is posted.
				if(!isLogined()){
					ToastDialog.showToast(mainActivity, mainActivity.getString(R.string.no_login));
					gotoLogin();
				}else{
					
					String content = replyEt.getText().toString().trim();
					int type = 0;
					if ("".equals(content)) {
						Toast.makeText(mainActivity, "输入内容不能为空", Toast.LENGTH_SHORT)
								.show();
						break;
					} else {
						// When the bar was opened for a reply to a reply, type 1 makes sendReply
						// quote replyToId instead of "0".
						if (isReceiverSet) {
							if ("".equals(content)) {
								Toast.makeText(mainActivity, "输入内容不能为空",
										Toast.LENGTH_SHORT).show();
								break;
							} else {
								type = 1;
							}
						}
						sendReply(content, type);
					}
				}
				break;
			case R.id.select_emoji:
				// The emoji panel and the soft keyboard are shown one at a time: opening the panel
				// hides the keyboard and switches the icon to a keyboard image.
				if (emojiLay.getVisibility() == View.GONE) {
					emojiLay.setVisibility(View.VISIBLE);
					select_emoji
							.setImageResource(R.drawable.apk_all_keyboard_selector);
					hideSoftKeyboard();
				} else {
					emojiLay.setVisibility(View.GONE);
					select_emoji
							.setImageResource(R.drawable.btn_emoji_selector);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 发送信息
	 * @param content
	 * @param type 0 回复问题，1回复别人的回复
	 */

	protected void sendReply(final String content,final int type) {
		// The post runs in doInBackground, and the progress dialog opened in onPreExecute is
		// closed in onPostExecute before the result is read.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(R.string.send_reply));
			}

			@Override
			protected String doInBackground(Void... params) {
				
				List<NameValuePair> values = new ArrayList<NameValuePair>();

				values.add(new BasicNameValuePair("forumUserId",
						SharedPreferencesclass.getForumUserId(mainActivity)));
				values.add(new BasicNameValuePair("postsId", posId));
				values.add(new BasicNameValuePair("quoteApplyId",type == 0 ? "0"
						: replyToId));
				values.add(new BasicNameValuePair("applyContent", content));
				values.add(new BasicNameValuePair("isContainImage", "0"));
				// The body carries the forum user id, the target post, the quoted reply id, the
				// text and an "isContainImage" flag of "0".
				String result = http.doPost("http://bbs.forum.example/replyPosts.do",values);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				// A response of "0" is treated as a failed request; any other response is parsed
				// as JSON, and a parse error is swallowed without a toast.
				if (!result.equals("0")) {
					try {
						JSONObject object = new JSONObject(result);
						String ss = object.getString("result");
						// On "result" equal to "1", the input and reply target are cleared so the
						// next send goes back to a plain reply to the post.
						if ("1".equals(ss)) {
							ToastDialog.showToast(mainActivity, getString(R.string.reply_success));
							replyEt.setText("");
							replyToId = "";
							isReceiverSet = false;
							int indxe = 0;
							// Without a break the loop keeps the last post whose id equals posId.
							for(int i = 0;i<listData.size();i++){
								if(listData.get(i).getPostsId().equals(posId)){
									indxe = i;
								}
							}
							ZhiyouPostBean bean = listData.get(indxe);
							// The post's reply list is replaced by the full list under
							// replys.applyInfo in the response, and the comment count is set to
							// that list's size, so the row shows the server's state rather than
							// one appended reply.
							bean.setReplyList(GsonUtil.jsonArrayToList(object.getJSONObject("replys").getString("applyInfo"), ZhiyouPostReply.class));
							bean.setCommentCount(bean.getReplyList().size()+"");
							adapter.notifyDataSetChanged();
						} else {
							ToastDialog.showToast(mainActivity, getString(R.string.reply_fail));
						}

					} catch (Exception e) {
					}
				} else {
					ToastDialog.showToast(mainActivity, getTheString(R.string.reply_fail));
				}
			}
		}.execute();
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftKeyboard() {
		// Uses replyEt's window token, so it works whether or not the edit text currently has
		// focus.
		InputMethodManager imm = (InputMethodManager) mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(replyEt.getWindowToken(), 0);
	}

	private void showSoftKeyBoard() {
		// Focus is requested first because the input method only shows for a focused view.
		replyEt.requestFocus();
		InputMethodManager imm = (InputMethodManager) mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(replyEt, 0);
	}

	private void initFacePage() {

		// The keys are copied into a list so getGridView can look up an emoji's text by index.
		Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);

		// 表情分页
		List<View> lv = new ArrayList<View>();
		// Five emoji pages are built, matching the page-five test in getGridView's delete-key
		// check.
		for (int i = 0; i < 5; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) mainView
				.findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The panel starts hidden and is only shown by the select_emoji button.
		emojiLay.setVisibility(View.GONE);
		

		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						// mCurrentPage is what getGridView uses to turn a grid position into a
						// face map index, so it must follow the pager.
						mCurrentPage = arg0;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

	}

	/**
	 * 表情页面
	 */
	private int mCurrentPage = 0;// 当前表情页

	/**
	 * Builds one six-column page of the emoji pager; its last cell (position 17 on pages 1 to 4,
	 * position 16 on page 5) acts as a delete key and every other cell inserts an emoji at the end
	 * of replyEt.
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(mainActivity);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing((int) Util.typedValueApplyDimension(mainActivity, 10));
		gv.setVerticalSpacing((int) Util.typedValueApplyDimension(mainActivity, 10));
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		gv.setAdapter(new FaceAdapter(mainActivity, i));
		gv.setOnTouchListener(forbidenScroll());
		final int page = i;
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// && binds tighter than ||, so this reads as "page five and position 16, or an
				// earlier page and position 17".
				if ((page + 1) == 5 && pos == 16 || (page + 1) < 5 && pos == 17) {
					int selection = replyEt.getSelectionStart();
					String text = replyEt.getText().toString();
					if (selection > 0) {
						// An emoji is stored as text between two colons, so a colon just before
						// the cursor means a whole emoji is removed: for "hi:smile:" with the
						// cursor at 9, the text before the last colon is "hi:smile", its last
						// colon is at 2, and characters 2 to 9 are deleted, leaving "hi".
						String text2 = text.substring(selection - 1, selection);
						if (":".equals(text2)) {
							String text3 = text
									.substring(0, selection - 1);
							int start = text3.lastIndexOf(":");
							// With no earlier colon only the single colon before the cursor is
							// deleted.
							if (start < 0)
								start = selection - 1;
							int end = selection;
							try {
								replyEt.getText().delete(start, end);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							replyEt.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// The index uses mCurrentPage from the pager listener, not this grid's own
					// page; on the third page (index 2) position 4 gives 2 * FaceAdapter.PAGE_SIZE
					// + 4.
					int count = mCurrentPage * FaceAdapter.PAGE_SIZE + pos;
					if(crtTextLen>=100){
						ToastDialog.showToast(mainActivity, getString(R.string.input_length_too_long));
					}else{
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							(Integer) MyApplication.getInstance().getFaceMap().values()
									.toArray()[count]);
					if (bitmap != null) {
						// The drawable is scaled to 30 by 30 pixels with separate factors, so a 60
						// by 45 image gets a width scale of 0.5 and a height scale of about 0.667.
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 30;
						int newWidth = 30;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(mainActivity,
								newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image span covers from the first to the last colon of the emoji
						// text, so the edit text shows the picture while its string still holds
						// the colon-delimited key that is sent to the server.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf(':'),
								emojiStr.lastIndexOf(":") + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						replyEt.append(spannableString);
						// The emoji is appended at the end whatever the cursor position, and the
						// cursor moves to the end afterwards.
						replyEt.setSelection(replyEt.getText().length());
					} else {
						// If the drawable cannot be decoded, the plain key text is inserted at the
						// cursor instead and the cursor is placed right after it.
						String ori = replyEt.getText().toString();
						int index = replyEt.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));

						replyEt.setText(stringBuilder.toString());
						replyEt.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
				}
			}
		});
		return gv;
	}
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every move event stops the grid itself from scrolling; taps still
				// reach the item click listener because down and up events are not consumed.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	
	
	private void gotoMyQuestion() {
		Intent intent = new Intent(mainActivity,
				BBsPhotoSendActivity.class);
		startActivity(intent);
	}

	private void gotoLogin() {
		Intent intent = new Intent(mainActivity, UserLoginActivity.class);
		startActivity(intent);
	}

	private Handler freshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread after UpdateWareInfoReceiver fires, reloading page 1 with a
			// refresh and redrawing the login header.
			PAGE_INDEX = 1;
			loadData(REFRESH_DATA);
			if (isLogined()) {
				user_name.setVisibility(View.VISIBLE);
				to_login_btn.setVisibility(View.GONE);
				setName();
				ImgLoader.getInstance().displayImg(https.url_ex+SharedPreferencesclass.getResumeHeadUrl(), user_img, R.drawable.resume_head_default, false, true, 5);
			} else {
				user_name.setVisibility(View.GONE);
				to_login_btn.setVisibility(View.VISIBLE);
				user_img.setImageResource(R.drawable.resume_head_default);
			}
		};
	};

	public class UpdateWareInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The work is sent through freshHandler instead of being done directly in onReceive.
			freshHandler.obtainMessage().sendToTarget();
		}
	}
	
	private void loadData(final int loadType) {
		// Read on the calling thread before the worker starts, while every other request value is
		// read inside the worker.
		final String deviceTokens =  SharedPreferencesclass.getDeviceTokens(mainActivity);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// The message comes from handler, so whatever the outcome it is delivered on the
				// main thread with the load type in its bundle.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					// A logged-out user is sent as forum user "0".
					if(isLogined())
						values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mainActivity)));
					else
						values.add(new BasicNameValuePair("forumUserId", "0"));
					values.add(new BasicNameValuePair("forumId", "0"));
					values.add(new BasicNameValuePair("queryType", "0"));
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
					values.add(new BasicNameValuePair("device_tokens", deviceTokens));
					values.add(new BasicNameValuePair("platForm", PLATFORM));
					// pageNo is only sent for LOAD_MORE, so LOAD_DATA and REFRESH_DATA requests
					// carry no page number.
					if (loadType == LOAD_MORE) {
						try {
							values.add(new BasicNameValuePair("pageNo", PAGE_INDEX + ""));
						} catch (Exception e) {
						}
					}
					String resultStr = http.doPost("http://bbs.forum.example/postsIndex.do", values);
					// A response of "0" becomes NET_ERROR, and any parse failure becomes
					// LOAD_DATA_FAIL; the handler treats both the same way.
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					}else{
						JSONObject jsRt = new JSONObject(resultStr);
						// The posts array is parsed on the worker thread, so only a finished list
						// crosses to the main thread.
						msg.obj = jstr2List(jsRt.getString("posts"));
					msg.what = LOAD_DATA_SUCCESS;
				}
			} catch (Exception e) {
				msg.what = LOAD_DATA_FAIL;
			}
			bundle.putInt("loadType", loadType);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}).start();
}
	
	/**
	 * Turns a JSON array of posts into beans: Gson fills the plain fields, then the images, praise
	 * list (showPraise.list) and replies (applys) are parsed one by one in their own try blocks,
	 * so a missing or bad nested field leaves that list unset instead of dropping the post.
	 */
	private List<ZhiyouPostBean> jstr2List(String json) {
		List<ZhiyouPostBean> list = new ArrayList<ZhiyouPostBean>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ZhiyouPostBean detail = GsonUtil.jsonToObject(object.toString(), ZhiyouPostBean.class);
				// A post Gson cannot map still gets an empty bean, so the result has one entry for
				// each array element that was reached.
				if (detail == null)
					detail = new ZhiyouPostBean();
				try {
					detail.setImages(GsonUtil.jsonArrayToList(object.getString("images"), ZhiyouPostUrl.class));
				} catch (Exception e) {
					L.e(e.toString());
				}
				try {
					detail.setPraiseList(GsonUtil.jsonArrayToList(object.getJSONObject("showPraise").getString("list"),PraiseUser.class));
				} catch (Exception e) {
				}
				try {
					detail.setReplyList(GsonUtil.jsonArrayToList(
							object.getString("applys"),
							ZhiyouPostReply.class));
				} catch (Exception e) {
					L.e(e.toString());
				}
				list.add(detail);
			}
			// If the string is not a JSON array, or an element is not an object, the posts parsed
			// so far are returned, which may be an empty list.
			return list;
		} catch (JSONException e) {
			L.e(e.toString());
		}
		return list;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded because the list's own scroll handling is replaced by this fragment as
		// listener.
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll closes the keyboard, the emoji panel and the reply bar, and brings back the
		// activity's bottom tabs.
		hideSoftKeyboard();
		if (emojiLay.getVisibility() == View.VISIBLE) {
			emojiLay.setVisibility(View.GONE);
		}
		if(reply_lay != null){
			reply_lay.setVisibility(View.GONE);
			mainActivity.footer_tab_view.setVisibility(View.VISIBLE);
			mainActivity.common_divider.setVisibility(View.VISIBLE);
		}
		// Forwarded so pull-to-refresh keeps working alongside the paging logic below.
		listView.onScrollStateChanged(view, scrollState);
		if (!isEnd) {
			int crtPosition = -1;
			// lastPosition is recorded when a touch scroll starts and compared when scrolling
			// stops; a fling leaves crtPosition at -1 and never loads.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING: // 滚动时
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指触屏移动
				lastPosition = view.getLastVisiblePosition();
				break;

			case OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动

				crtPosition = view.getLastVisiblePosition();
				break;
			}

			// For example, a touch starting with position 8 as the last visible one and stopping
			// at 12 counts as scrolling down; if the footer sits at position 12, the next page is
			// requested.
			if (crtPosition > lastPosition) {// 向下滑动
				boolean scrollEnd = false;
				try {
					// getPositionForView may throw for a footer that is not attached, which is
					// treated as not at the end.
					if (view.getPositionForView(footView) == view
							.getLastVisiblePosition())
						scrollEnd = true;

				} catch (Exception e) {
				}

				if (scrollEnd) {
					footView.setVisibility(View.VISIBLE);
					// The page number is raised before the request so loadData sends it; a failure
					// lowers it again in handler.
					PAGE_INDEX += 1;
					loadData(LOAD_MORE);
				}

			}
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				// The list is stored in tempList before showData runs, so showData reads the batch
				// from the field rather than from the message.
				tempList = (List<ZhiyouPostBean>) msg.obj;
				showData(msg.getData());
				break;
			case NO_LOGIN_ERROR:
				ToastDialog.showToast(mainActivity, getString(R.string.no_login));
				break;
			case LOAD_DATA_FAIL:
				// Only a failed LOAD_MORE rolls the page back; refresh and first load always use
				// page 1.
				if (msg.getData().getInt("loadType") == LOAD_MORE)
					PAGE_INDEX -= 1;
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case NET_ERROR:
				if (msg.getData().getInt("loadType") == LOAD_MORE)
					PAGE_INDEX -= 1;
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case 10:
				// msg.obj carries the row index in listData as text.
				int n = Integer.parseInt(msg.obj.toString());
				listData.get(n).setPostsIsPraised("1");
				int count = listData.get(n).getPraiseCount() + 1;
				// When this is the first praise, the praiser's name shown is the stored email;
				// otherwise the existing name is kept.
				if (count == 1) {
					String name = SharedPreferencesclass.getEmailEx(mainActivity);
					listData.get(n).setPraisePersonName(name);
				} else {
					String name = listData.get(n).getPraisePersonName();// 点赞人员
					listData.get(n).setPraisePersonName(name);
				}
				listData.get(n).setPraiseCount(count);
				String forumUserId = msg.getData().getString("personId");
				String forumUserName = msg.getData().getString("personName");
				PraiseUser praiseUser = new PraiseUser();
				praiseUser.setPersonHead("");
				praiseUser.setPersonId(forumUserId);
				praiseUser.setPersonName(forumUserName);
				// The new praiser goes to the front of the praise list with an empty head image.
				listData.get(n).getPraiseList().add(0, praiseUser);
				adapter.notifyDataSetChanged();
				break;
			case 18:
				int n1 = Integer.parseInt(msg.obj.toString());
				listData.get(n1).setPostsIsPraised("0");
				int count1 = listData.get(n1).getPraiseCount() - 1;
				listData.get(n1).setPraiseCount(count1);
				int temp = -1;
				String forumUserId1 = msg.getData().getString("forumUserId");
				// Only the first praise entry whose person id equals the sender's forum user id is
				// removed; if none matches, only the count and praised flag change.
				for (int i = 0; i < listData.get(n1).getPraiseList().size(); i++) {
					if (forumUserId1.equals(listData.get(n1).getPraiseList()
							.get(i).getPersonId())) {
						temp = i;
						break;
					}
				}
				if (temp != -1)
					listData.get(n1).getPraiseList().remove(temp);
				adapter.notifyDataSetChanged();
				break;
			case 20:
				// Opens the reply bar for a reply to the post itself; the activity's tab bar and
				// divider are hidden while it shows.
				mainActivity.footer_tab_view.setVisibility(View.GONE);
				mainActivity.common_divider.setVisibility(View.GONE);
				reply_lay.setVisibility(View.VISIBLE);
				ZhiyouPostBean postBean = (ZhiyouPostBean) msg.obj;
				replyEt.setHint("回复" + postBean.getUsername() + ":");
				posId = postBean.getPostsId();
				isReceiverSet = false;
				break;
			case 21:
				mainActivity.footer_tab_view.setVisibility(View.GONE);
				mainActivity.common_divider.setVisibility(View.GONE);
				reply_lay.setVisibility(View.VISIBLE);
				ZhiyouPostBean post = (ZhiyouPostBean) msg.obj;
				// arg1 is the index of the reply being answered within the post's reply list, and
				// its author's name goes into the hint.
				int num = msg.arg1;
				replyEt.setHint("回复"
						+ post.getReplyList().get(num).getReplyFromName() + ":");
				replyToId = post.getReplyList().get(num).getApplyId();
				posId = post.getPostsId();
				isReceiverSet = true;
				break;
			}
		}
	};
	private void showData(Bundle bundle) {
		// A null bundle is handled like a failure: the footer is hidden and the refresh ends as
		// unsuccessful.
		if (bundle == null) {
			footView.setVisibility(View.GONE);
			listView.onRefreshComplete(false);
		} else {
			int type = bundle.getInt("loadType");
			switch (type) {
			case LOAD_DATA:
				// A first load only replaces listData when the batch has posts, then shows the
				// no-content tip if the list is still empty.
				if (tempList != null && tempList.size() > 0) {
					listData.clear();
					listData.addAll(tempList);
				}
				if (listData.size() > 0)
					hideloading();
				else
					showNoData();
				break;
			case LOAD_MORE:
				// More pages are appended to the end; an empty batch leaves the list as it is.
				if (tempList != null && tempList.size() > 0) {
					listData.addAll(tempList);
					
				}
				break;
			case REFRESH_DATA:
				// A refresh always clears the list first, so an empty response leaves no posts and
				// shows the no-content tip.
				listData.clear();
				if (tempList != null && tempList.size() > 0) {
					listData.addAll(tempList);
					listView.onRefreshComplete(true);
				} else
					listView.onRefreshComplete(false);
				if (listData.size() > 0)
					hideloading();
				else
					showNoData();
				break;
			}
			// Runs for every load type, so the footer spinner never stays visible after a
			// successful load.
			footView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}

	}
	
	private void hideloading() {
		if (loadingLay != null) {
			loadingLay.setVisibility(View.GONE);
		}
	}

	private boolean isLogined() {
		String result = SharedPreferencesclass.getLoginStatus(mainActivity);
		boolean isLogined = true;
		// Only the exact status "-1" counts as logged out; any other value, null included, counts
		// as logged in.
		if ("-1".equals(result))
			isLogined = false;
		else
			isLogined = true;
		return isLogined;
	}
	
	private void showNoData() {
		// Hides the spinner and puts the no-content tip in the loading layout, which stays
		// visible.
		if (loadingLay != null) {
			loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
			((TextView) loadingLay.findViewById(R.id.tips)).setText(getString(R.string.no_related_content));
			
		}
	}
}
