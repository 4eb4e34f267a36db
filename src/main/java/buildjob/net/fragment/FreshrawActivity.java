/*
 * Shows a paged list of positions with a footer row that loads more. onCreate binds five row keys
 * to views, adds the footer and requests page 1. progressshow posts website "stu" with the page
 * number on a worker thread and parses the "ps" array with Gson into a new list. It sends that
 * list, with the page number in arg1, to mHandler. The handler swaps the list into companybeans,
 * and on success initViewList adds rows and advances skipToPage. A touch scroll that comes to rest
 * on the footer requests the next page, and fragmentSelected reloads page 1.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.MyAdapter;
import buildjob.net.base.BaseActivity;
import buildjob.net.bean.companybean;
import buildjob.net.db.DatabaseService;
import buildjob.net.listener.FragmentSelectedListener;
import buildjob.net.newversion.PostDetail;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshrawActivity extends BaseActivity implements
		FragmentSelectedListener, AbsListView.OnScrollListener {
	private static final String TAG = "FreshrawActivity===>";

	Context context;
	private Activity activity;

	ArrayList<companybean> companybeans;
	List<Map<String, String>> itemList;
	MyAdapter listAdapter;
	/**
	 * Entry i of itemKeys is shown in view itemViewIds[i]. posId, redPos and upPos go into each
	 * row map without being bound to a view.
	 */
	String[] itemKeys = new String[5];
	int[] itemViewIds = new int[5];

	TextView address;
	TextView memIntroduction;
	ProgressBar loading_bar;
	ListView list;
	int lastItem;

	TextView memName1;
	/**
	 * Next page to request. It starts at 1 and only initViewList advances it, after a non-empty
	 * page.
	 */
	int skipToPage = 1;
	TextView msginfo;

	private View loadMoreView;
	private Button loadMoreButton;
	private SharedPreferences search;

	boolean firstRun = true;

	/**
	 * Last visible position when a touch scroll began; -1 until the first one.
	 */
	private int lastPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freshraw);

		context = this;
		activity = this;
		
		((TextView) findViewById(R.id.common_above_title_textview))
				.setText(R.string.FreshRaw);

		search = context.getSharedPreferences("search", Context.MODE_PRIVATE);

		msginfo = (TextView) findViewById(R.id.msg);
		this.itemKeys[0] = "posName";
		this.itemKeys[1] = "cityId";
		this.itemKeys[2] = "cusName";
		this.itemKeys[3] = "updatetime";
		this.itemKeys[4] = "website";
		this.itemViewIds[0] = R.id.posName;
		this.itemViewIds[1] = R.id.cityId;
		this.itemViewIds[2] = R.id.cusName;
		this.itemViewIds[3] = R.id.updatetime;
		this.itemViewIds[4] = R.id.website;
		this.itemList = new ArrayList<Map<String, String>>();
		this.listAdapter = new MyAdapter(this.context,
				this.itemList, R.layout.item,
				itemKeys, itemViewIds);

		list = (ListView) findViewById(R.id.application_record);
		loadMoreView = activity.getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.loading_bar);

		// On older platform versions a footer must be added before setAdapter.
		list.addFooterView(loadMoreView);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(activity, PostDetail.class);
					// The position indexes itemList directly, so tapping the footer row (position
					// equal to itemList.size()) throws, and the exception is caught and logged.
					intent.putExtra("posId", itemList.get(position).get("posId").toString());
					startActivity(intent);
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		});

		list.setOnScrollListener(this);
		companybeans = new ArrayList<companybean>();
		skipToPage = 1;
		progressshow();
	}

	private void initViewList() {
		// Page 1 replaces all rows; any later page appends to them.
		if (skipToPage < 2) {
			itemList.clear();
		}
		// companybeans holds only the latest page, the list its request's worker filled.
		int size = companybeans != null ? companybeans.size() : 0;
		if (size >= 1) {
			for (int i = 0; i < size; i++) {
				companybean com = companybeans.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("posName", com.getPosName());

				String cityid = com.getCityId();
				if (cityid != null) {
					// A database is opened and closed for each row; an unknown city shows as an
					// empty string.
					DatabaseService db = new DatabaseService(context);
					String cityName = db.searchCityName(com.getCityId());
					if (cityName != null)
						map.put("cityId", cityName);
					else
						map.put("cityId", "");
					db.closeDatabase("basic.db");
				} else {
					map.put("cityId", "");
				}

				map.put("cusName", com.getCusName());
				map.put("updatetime", com.getUpdatetime());
				map.put("posId", com.getPosId());
				map.put("website", com.getWebsite());
				map.put("redPos", com.getRedPos());
				map.put("upPos", com.getUpPos());
				itemList.add(map);
			}
			// Skipped for an empty page, so the same page number is requested again on the next
			// scroll.
			skipToPage++;
		}
	}

	private void progressshow() {
		// The list is cleared on the caller's thread. The worker fills a list of its own and hands
		// it to the handler in the message, so only the main thread touches companybeans.
		if (companybeans != null) {
			companybeans.clear();
		}
		// Captured so that arg1 reports the page this request asked for, even if skipToPage
		// changes before the reply.
		final int page = skipToPage;
		Thread thread = new Thread() {
			public void run() {
				String url = https.url1;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.website", "stu"));
				params.add(new BasicNameValuePair("param.pageCode", String
						.valueOf(page)));
				String response = http.doPost(url, params,context);
				Message msg = new Message();
				ArrayList<companybean> beans = new ArrayList<companybean>();
				msg.obj = beans;
				msg.arg1 = page;
				// "0" means a network failure (0), and the literal {"ps":null} means no data (1);
				// anything else is parsed.
				if (response.equals("0")) {
					msg.what = 0;
				} else if (response.equals("{\"ps\":null}")) {
					msg.what = 1;
				} else {
					try {
						// 获取返回json数组
						JSONObject json = new JSONObject(response);
						JSONArray array = (JSONArray) json.get("ps");
						System.out.println(array.toString());
						// 循环获取得主键及对应属性
						for (int i = 0; i < array.length(); i++) {
							JSONObject rs = array.getJSONObject(i);
							Gson gson = new Gson();
							companybean person = gson.fromJson(
									rs.toString(), companybean.class);
							beans.add(person);
							// Set inside the loop, so an empty "ps" array leaves what at its
							// default 0, which the handler shows as a network error.
							msg.what = 2;
						}
					} catch (JSONException e) {
						msg.what = 3;
						e.printStackTrace();
					}

				}
				mHandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, failures included, replaces companybeans with the worker's list, which
			// is empty except on success.
			companybeans = (ArrayList<companybean>) msg.obj;
			switch (msg.what) {
				case 0:
					ToastDialog.showToast(context, getString(R.string.network_err));
					loadMoreView.setVisibility(View.GONE);
					break;
				case 1:
					// The case-1 list is always empty, so skipToPage decides the branch: page 1
					// shows no_company and drops the footer, while later pages mark the footer
					// no_more_data.
					if (skipToPage == 1 && companybeans.size() == 0) {
						ToastDialog.showToast(context, getString(R.string.no_company));
						msginfo.setText(R.string.no_company);
						msginfo.setVisibility(View.VISIBLE);
						list.removeFooterView(loadMoreView);
					} else if (skipToPage > 1 && companybeans.size() == 0) {
						loadMoreButton.setText(R.string.no_more_data);
						loading_bar.setVisibility(View.GONE);
					}
					break;
				case 2:
					// A reply for an earlier request's page is dropped: a later page was asked for since.
					if (msg.arg1 != skipToPage) {
						break;
					}
					msginfo.setVisibility(View.GONE);
					loadMoreView.setVisibility(View.GONE);
					// Rows are built before notifyDataSetChanged so the adapter sees them.
					initViewList();
					listAdapter.notifyDataSetChanged();
					break;
				case 3:
					L.i(TAG,"数据格式不正确，读取失败！");
					loadMoreView.setVisibility(View.GONE);
					ToastDialog.showToast(context, getString(R.string.load_data_fail));
					break;
				default:
					L.i(TAG,"发生错误！");
					loadMoreView.setVisibility(View.GONE);
					ToastDialog.showToast(context, getString(R.string.load_data_fail));
					break;
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling alone neither records nor triggers anything.
		int crtPosition = -1;
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition();
			break;
		}

		// A load needs the list to come to rest lower than where the touch began. A touch at
		// position 9 that settles at 14 qualifies, while scrolling up does not.
		if (crtPosition > lastPosition) {
			boolean scrollEnd = false;
			try {
				// The footer must be the last visible row. If getPositionForView throws, scrollEnd
				// stays false and nothing loads.
				if (view.getPositionForView(loadMoreView) == view.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
			}
			if (scrollEnd) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(getString(R.string.now_load));
				loadMoreView.setVisibility(View.VISIBLE);
				progressshow();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void fragmentSelected(Bundle b) {
		// Runs on the main thread after 100 ms and resets to page 1, so the reply will clear the
		// old rows.
		mHandler.postDelayed(new Runnable() {// 作了延迟的效果
				@Override
				public void run() {
					skipToPage = 1;
					progressshow();
				}
		}, 100);
	}

}
