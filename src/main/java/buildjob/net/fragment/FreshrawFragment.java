/*
 * Shows a paged list of job postings fetched from a server, and loads the next page when the user
 * scrolls down to the footer. fragmentSelected and the scroll listener both call progressshow,
 * which posts a page number from a background thread and hands the parsed companybean list to
 * mHandler on the UI thread. The handler stores that list in companybeans. For a successful reply
 * to the current page, initViewList turns each bean into a string map in itemList, and MyAdapter
 * draws itemList. skipToPage is the shared page counter: fragmentSelected resets it to 1, and it
 * rises only after a page adds rows.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.MyAdapter;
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

public class FreshrawFragment extends Fragment implements FragmentSelectedListener, AbsListView.OnScrollListener {
	private static final String TAG = "FreshrawFragment===>";
	private Activity activity;
	Context context;
	List<Map<String, String>> itemList;
	MyAdapter listAdapter;
	ListView list;
	/**
	 * keys and viewIds are paired by index: keys[i] is the map key shown in the view with id
	 * viewIds[i]. Both arrays are filled in onCreateView and passed together to MyAdapter.
	 */
	String[] keys = new String[5];
	int[] viewIds = new int[5];
	/**
	 * Next page to request. initViewList raises it only when a reply added at least one row.
	 */
	int skipToPage = 1;
	private Button loadMoreButton;
	private View loadMoreView;
	int lastItem;
	TextView msginfo;
	ProgressBar loading_bar;
	ArrayList<companybean> companybeans;
	boolean firstRun = true;
	/**
	 * Last visible position recorded when a touch scroll begins. The idle check compares against
	 * it so that a load starts only after scrolling downward.
	 */
	private int lastPosition = -1;

	TextView memName1;

	TextView address;

	TextView memIntroduction;

	private SharedPreferences search;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.application_record, null);
		// Relies on onAttach having run first, which the fragment lifecycle guarantees before
		// onCreateView.
		context = activity;

		TextView title = (TextView) view.findViewById(R.id.common_above_title_textview);
		title.setText(R.string.FreshRaw);

		search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		msginfo = (TextView) view.findViewById(R.id.msg);
		keys[0] = "posName";
		keys[1] = "cityId";
		keys[2] = "cusName";
		keys[3] = "updatetime";
		keys[4] = "website";

		viewIds[0] = R.id.posName;
		viewIds[1] = R.id.cityId;
		viewIds[2] = R.id.cusName;
		viewIds[3] = R.id.updatetime;
		viewIds[4] = R.id.website;

		itemList = new ArrayList<Map<String, String>>();
		listAdapter = new MyAdapter(context, itemList, R.layout.item, keys, viewIds);
		list = (ListView) view.findViewById(R.id.application_record);
		loadMoreView = activity.getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
		// The footer is added before setAdapter, which older ListView versions require.
		list.addFooterView(loadMoreView);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(activity, PostDetail.class);

					// position indexes itemList directly. Tapping the footer gives position ==
					// itemList.size(), so get throws, and the catch only logs it.
					intent.putExtra("posId", itemList.get(position).get("posId").toString());
					startActivity(intent);
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		});
		list.setOnScrollListener(this);

		companybeans = new ArrayList<companybean>();
		// Nothing is fetched here. The first request comes from fragmentSelected.
		skipToPage = 1;
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	private void initViewList() {
		// Page 1 replaces the rows and later pages append them. At skipToPage 1 the old rows are
		// cleared; at 2 or more the new rows follow them.
		if (skipToPage < 2) {
			itemList.clear();
		}
		int size = companybeans != null ? companybeans.size() : 0;
		if (size >= 1) {
			for (int i = 0; i < size; i++) {
				companybean com = companybeans.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("posName", com.getPosName());
				String cityid = com.getCityId();
				// The city id is turned into a name through a database opened and closed for each
				// bean. A missing id or an unknown name stores "", so the city value is never
				// null.
				if (cityid != null) {
					DatabaseService db = new DatabaseService(context);
					String cityName = db.searchCityName(com.getCityId());
					if (cityName != null) {
						map.put("cityId", cityName);
					} else {
						map.put("cityId", "");
					}
					db.closeDatabase("basic.db");
				} else {
					map.put("cityId", "");
				}
				map.put("cusName", com.getCusName());
				map.put("updatetime", com.getUpdatetime());
				// posId, redPos and upPos are not in keys: MyAdapter draws redPos and upPos as the
				// red title and top marker, and posId is read by the click handler.
				map.put("posId", com.getPosId());
				map.put("redPos", com.getRedPos());
				map.put("upPos", com.getUpPos());
				itemList.add(map);
			}
			// With rows from page 1 shown, skipToPage becomes 2, so the next scroll load asks for
			// page 2. An empty bean list leaves it unchanged.
			skipToPage++;
		}
	}

	/**
	 * 查询招聘列表
	 */
	private void progressshow() {
		// Cleared on the UI thread. The worker fills its own list, and the handler takes it from the
		// message, so companybeans is touched by the UI thread alone.
		if (companybeans != null) {
			companybeans.clear();
		}
		// The page is captured before the thread starts, so the request and message.arg1 carry the
		// page as it was at request time.
		final int page = skipToPage;
		new Thread() {
			public void run() {
				String url = https.url1;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.website", "stu"));
				params.add(new BasicNameValuePair("param.pageCode", String.valueOf(page))); // 当前第X页
				String response = http.doPost(url, params, context);
				Message message = new Message();
				ArrayList<companybean> beans = new ArrayList<companybean>();
				message.obj = beans;
				message.arg1 = page;
				// Result codes for the handler: 0 when doPost returned "0", 1 when ps is null, 2
				// once at least one item was parsed, 3 when the JSON could not be read.
				if (response.equals("0")) {
					/**
					 * 连接错误
					 */
					message.what = 0;
				} else if (response.equals("{\"ps\":null}")) {
					message.what = 1;
				} else {
					try {
						JSONObject jo = new JSONObject(response);
						JSONArray array = (JSONArray) jo.get("ps");
						System.out.println(array.toString());
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							// Each array element is reparsed from its JSON text into a companybean
							// by Gson field mapping.
							Gson gson = new Gson();
							companybean person = gson.fromJson(json.toString(), companybean.class);
							beans.add(person);
							message.what = 2;
						}
					} catch (JSONException e) {
						message.what = 3;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			// Replaced for every code, so after codes 0, 1 and 3 companybeans is the empty list
			// built by the worker.
			companybeans = (ArrayList<companybean>) message.obj;
			switch (message.what) {
			case 0:
				ToastDialog.showToast(context, getString(R.string.network_err));
				loadMoreView.setVisibility(View.GONE);
				break;
			case 1:
				/**
				 * 第一次查询无数据，显示无数据
				 */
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
				if (message.arg1 != skipToPage) {
					break;
				}
				msginfo.setVisibility(View.GONE);
				loadMoreView.setVisibility(View.GONE);
				// Rows are rebuilt before notifyDataSetChanged so the adapter redraws the new
				// itemList.
				initViewList();
				listAdapter.notifyDataSetChanged();
				break;
			case 3:
				L.i(TAG, "数据格式不正确，读取失败！");
				loadMoreView.setVisibility(View.GONE);
				ToastDialog.showToast(context, getString(R.string.load_data_fail));
				break;
			default:
				L.i(TAG, "发生错误！");
				loadMoreView.setVisibility(View.GONE);
				ToastDialog.showToast(context, getString(R.string.load_data_fail));
				break;
			}
		}
	};


	/**
	 * A touch scroll records the last visible position, and the following idle state loads the
	 * next page if the list moved down and the footer is the last visible row. For example, a
	 * touch at 8 and idle at 20 with the footer at 20 starts a load. Fling leaves crtPosition at
	 * -1, so it never loads.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int crtPosition = -1;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition();
			break;
		default:
			break;
		}
		if (crtPosition > lastPosition) {
			boolean scrollEnd = false;
			try {
				// A footer no longer in the list can make this throw. That case is treated as not
				// at the end.
				if (view.getPositionForView(loadMoreView) == view.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
				scrollEnd = false;
			}
			if (scrollEnd) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(getString(R.string.now_load));
				loadMoreView.setVisibility(View.VISIBLE);

				// Requests the current skipToPage, which initViewList has already moved past the
				// last page shown.
				progressshow();
			}
		}

	}

	/**
	 * Left empty: all loading is decided in onScrollStateChanged.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void fragmentSelected(Bundle bundle) {
		// Posted on mHandler, so the reset and request begin on the UI thread after 100 ms.
		// Setting skipToPage to 1 makes the reply replace the rows instead of appending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				skipToPage = 1;
				progressshow();
			}
		}, 100);
	}
}
