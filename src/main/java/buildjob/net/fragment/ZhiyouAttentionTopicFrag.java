/*
 * Shows one person's forum posts in a pull-to-refresh list that loads further pages at the bottom.
 * The first load, pull refresh and load-more all go through loadData. It posts to cmd31 on a new
 * thread and hands the parsed page, or an error code, to the handler on the main thread, with the
 * load type in arg1. The handler stores the page in tempList, and showData merges it into
 * dataList, which the adapter shares, then notifies the adapter. Load-more starts when scrolling
 * stops with the footer as the last visible row; the id of the last post shown is sent as the page
 * cursor.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.base.BaseFragment;
import buildjob.net.bbs.adapter.BBsAdapter;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bbs.HttpUrls;
import buildjob.net.constdt.Const;
import buildjob.net.constdt.ConstType;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ZhiyouAttentionTopicFrag extends BaseFragment implements AbsListView.OnScrollListener,PullToRefreshListView.OnRefreshsListener{
	
	private Activity mainActivity;
	private View mainView;
	private LayoutInflater mainInflater;
	private PullToRefreshListView listView;
	private BBsAdapter adapter;
	/**
	 * Shared with the adapter, so it is changed only on the main thread, and each change is
	 * followed by notifyDataSetChanged in showData.
	 */
	private List<ZhiyouPostBean> dataList;
	/**
	 * Holds the page most recently delivered by the handler; showData reads it right after it is
	 * set.
	 */
	private List<ZhiyouPostBean> tempList;
	/**
	 * Last visible position noted when a touch scroll begins; load-more needs the idle position to
	 * be greater, meaning the user scrolled down.
	 */
	private int lastPosition = -1;
	private View footView;
	private View loadingLay;
	private String personId = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.zhiyou_attention_post_frg, null);
		init();
		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void init(){
		listView = (PullToRefreshListView)mainView.findViewById(R.id.listview);
		//footView--用于加载更多
		footView = mainInflater.inflate(R.layout.listview_footer, null);
		footView.setVisibility(View.GONE);
		loadingLay = mainView.findViewById(R.id.loading_lay);
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		dataList = new ArrayList<ZhiyouPostBean>();
		adapter = new BBsAdapter(mainActivity, dataList);
		listView.setAdapter(adapter);
		
		// getArguments() returns null when no bundle was set; the resulting exception is logged
		// and personId stays "".
		try {
			personId = getArguments().getString("personId");
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		loadData(ConstType.LoadType.LOAD_DATA);
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			// The load type set in loadData, which decides how errors and data are applied.
			int type = msg.arg1;
			switch (msg.what) {
			case ConstType.MsgType.NET_ERROR:
				//loading error
				if(type == ConstType.LoadType.LOAD_DATA){
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
				}else{
					footView.setVisibility(View.GONE);
					if(type == ConstType.LoadType.REFRESH_DATA){
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
					}
				}
				break;
			case ConstType.MsgType.LOAD_DATA_SUCCESS:
				//显示数据
				tempList = (List<ZhiyouPostBean>) msg.obj;
				showData(type);
				break;
			case ConstType.MsgType.LOAD_DATA_FAIL:
				//loading error
				if(type == ConstType.LoadType.LOAD_DATA){
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
				}else{
					footView.setVisibility(View.GONE);
					if(type == ConstType.LoadType.REFRESH_DATA){
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
					}
				}
				break;
				
			default:
				break;
			}
		};
	};

	@Override
	public void onRefreshStart() {
		hideLoading();
	}
	
	/**
	 * 从新刷新数据.
	 */
	@Override
	public void onRefresh() {
		loadData(ConstType.LoadType.REFRESH_DATA);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
		listView.onScrollStateChanged(arg0, arg1);
		// crtPosition stays -1 in other states such as fling, so the check below cannot pass.
		int crtPosition = -1;
		switch (arg1) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = arg0.getLastVisiblePosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = arg0.getLastVisiblePosition();
			break;
		}

		// Load more once scrolling stops on the footer view.
		if (crtPosition > lastPosition) {
			boolean isBottom = false;
			try {
				// getPositionForView can throw or return INVALID_POSITION; in either case no page
				// is loaded.
				if (crtPosition == arg0.getPositionForView(footView)) {
					isBottom = true;
				}
			} catch (Exception e) {
				L.e(e.toString());
			}

			if (isBottom) {
				footView.setVisibility(View.VISIBLE);
				// load more
				loadData(ConstType.LoadType.LOAD_MORE);
			}
		}
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	/**
	 * 加载数据
	 * @param loadType LOAD_DATA:首次加载数据 LOAD_MORE:loadmore REFRESH_DATA:下拉刷新
	 */
	private void loadData(final int loadType){
		// 列表只在主线程读写：最后一条的id在这里取
		final String lastId = dataList.isEmpty() ? null : dataList.get(dataList.size()- 1).getPostsId();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = loadType;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("type", "0"));
					values.add(new BasicNameValuePair("personId", personId));
					values.add(new BasicNameValuePair("pageSize", Const.REQUEST_PAGE_SIZE));
					// With an empty list lastId is null, so a load-more request carries no
					// postsId.
					if(loadType==ConstType.LoadType.LOAD_MORE && lastId!=null){
						try {
							values.add(new BasicNameValuePair("postsId",lastId));
						} catch (Exception e) {
						}
					}
					String result = http.doPost(HttpUrls.cmd31, values);
					// A result of "0" counts as a network error; any other text is parsed as JSON
					// with a postsList array, and a parse error becomes LOAD_DATA_FAIL.
					if("0".equals(result)){
						msg.what = ConstType.MsgType.NET_ERROR;
					}else{
						JSONObject jsRt = new JSONObject(result);
						msg.obj = GsonUtil.jsonArrayToList(jsRt.getString("postsList"), ZhiyouPostBean.class);
						msg.what = ConstType.MsgType.LOAD_DATA_SUCCESS;
					}
				} catch (Exception e) {
					L.e(e.toString());
					msg.what = ConstType.MsgType.LOAD_DATA_FAIL;
				}
				// A message is sent on every path, so the footer and refresh state are always
				// reset by the handler.
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	
	/**
	 * 显示数据
	 * @param loadType LOAD_DATA:首次加载数据 LOAD_MORE:loadmore REFRESH_DATA:下拉刷新
	 */
	private void showData(int loadType){
		
		// LOAD_DATA and REFRESH_DATA replace the list, while LOAD_MORE appends to it; an empty or
		// null page leaves dataList untouched in every case.
		switch (loadType) {
		case ConstType.LoadType.LOAD_DATA:
			if(tempList!=null && tempList.size()>0){
				dataList.clear();
				dataList.addAll(tempList);
				hideLoading();
			}else{
				showNoData();
			}
			footView.setVisibility(View.GONE);
			break;
		case ConstType.LoadType.LOAD_MORE:
			if(tempList!=null && tempList.size()>0){
				dataList.addAll(tempList);
			}
			footView.setVisibility(View.GONE);
			break;
		case ConstType.LoadType.REFRESH_DATA:
			if(tempList!=null && tempList.size()>0){
				dataList.clear();
				dataList.addAll(tempList);
				listView.onRefreshComplete(true);
			}else{
				listView.onRefreshComplete(false);
				showNoData();
			}
			footView.setVisibility(View.GONE);
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	private void showNoData(){
		
		// After 500 ms the loading area is shown again with its spinner hidden and a no-content
		// tip in place.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(loadingLay!=null){
					loadingLay.setVisibility(View.VISIBLE);
					loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
					((TextView)loadingLay.findViewById(R.id.tips)).setText(getTheString(R.string.no_related_content));
				}
			}
		}, 500);
		
	}
	
	/**
	 * 隐藏Loading
	 */
	private void hideLoading(){
		// Null only before init has run, which is why the check is needed.
		if(loadingLay!=null){
			loadingLay.setVisibility(View.GONE);
		}
	}
	
}
