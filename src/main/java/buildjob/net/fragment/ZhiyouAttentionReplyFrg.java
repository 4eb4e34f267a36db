/*
 * Lists one person's forum posts with pull-to-refresh and load-more paging. The first load waits
 * until the first fragmentSelected call. Each load runs the POST on a background thread and posts
 * one Message: arg1 holds the load type and what holds the outcome. The handler stores the page in
 * tempList and calls showData, which either replaces or appends to dataList and then notifies the
 * adapter. Because the list is only changed there, dataList is touched only on the handler's
 * thread, and loadData reads the last post id before the thread starts.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.ZhiyouPostAdapter2;
import buildjob.net.base.BaseFragment;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.constdt.Const;
import buildjob.net.constdt.ConstType;
import buildjob.net.listener.FragmentSelectedListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.view.PullToRefreshListView;
import buildjob.net.view.PullToRefreshListView.OnRefreshsListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 关注回复
 */
public class ZhiyouAttentionReplyFrg extends BaseFragment implements OnScrollListener ,  OnRefreshsListener ,FragmentSelectedListener{
	private View mainView ;
	private Activity mainActivity ;
	private PullToRefreshListView listView ;
	private LayoutInflater mainInflater;
	private View footView ;
	private View loadingLay ; 
	
	/**
	 * The last visible position recorded when a touch scroll begins. It is -1 until the first
	 * touch.
	 */
	private int lastPosition = -1 ;

	private List<ZhiyouPostBean> dataList ;
	private ZhiyouPostAdapter2 adapter;
	/**
	 * Holds the most recent page delivered to the handler. showData reads it right afterward.
	 */
	private List<ZhiyouPostBean> tempList ;//临时存储数据
	
	/**
	 * Makes the initial load happen once per view. init sets it back to true, so a recreated view
	 * loads again on its next selection.
	 */
	private boolean isFirst = true;
	
	/**
	 * Read from the "personId" argument. If there are no arguments, the exception is logged and
	 * the value stays "".
	 */
	private String personId = "" ;
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mainActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mainInflater = inflater;
		this.mainView = inflater.inflate(R.layout.zhiyou_attention_post_frg , null);
		init();
		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void init(){
		try  {
			personId = getArguments().getString("personId");
		}catch(Exception e) {
			L.e(e.toString());
		}
		
		isFirst = true ;
		listView = (PullToRefreshListView) mainView.findViewById(R.id.listview);
		footView = mainInflater.inflate(R.layout.listview_footer, null);
		loadingLay = mainView.findViewById(R.id.loading_lay);

		// The footer is added before setAdapter and kept hidden until a load-more starts.
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		listView.setOnRefreshListener(this);

		listView.setOnScrollListener(this);

		dataList = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouPostAdapter2(mainActivity, dataList);
		listView.setAdapter(adapter);
		
	}
	
	@Override
	public void onRefreshStart() {
		// Hides the loading or no-data layer when a pull begins.
		hideLoading();
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		loadData(ConstType.LoadType.REFRESH_DATA);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwards the event so the list view's own pull-to-refresh scroll handling still runs
		// alongside this listener.
		listView.onScrollStateChanged(view, scrollState);
		
		// Load-more compares the position recorded at touch start with the last visible position
		// at idle. Fling leaves crtPosition at -1, so it never triggers. Example: a touch starts
		// at 9, the list settles at 20, and the footer sits at 20, so more posts are loaded.
		int crtPosition = -1 ;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition();
			break;
		default:
			break;
		}
		
		if( crtPosition > lastPosition )  {
			boolean isBottom = false ;
			try {
				// Any exception while locating the footer is logged and treated as not at the
				// bottom.
				if( crtPosition == view.getPositionForView(footView)) {
					isBottom = true;
				}
			} catch(Exception e) {
				L.e(e.toString());
			}
			
			if(isBottom) {
				footView.setVisibility(View.VISIBLE) ;
				// 加载更多
				loadData(ConstType.LoadType.LOAD_MORE);
			}
		}
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	
	private void loadData(final int loadType){
		// 列表只在主线程读写：最后一条的id在这里取
		final String lastId = dataList.isEmpty() ? null : dataList.get(dataList.size()-1).getPostsId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// arg1 carries the load type so the handler can tell initial, refresh and
				// load-more results apart.
				Message msg = handler.obtainMessage();
				msg.arg1 = loadType;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId",SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("type","1"));
					values.add(new BasicNameValuePair("personId",personId));
					values.add(new BasicNameValuePair("pageSize",Const.REQUEST_PAGE_SIZE));
					// The last post id is sent as a paging cursor only for load-more.
					if (loadType == ConstType.LoadType.LOAD_MORE && lastId != null) {
						try {
							values.add(new BasicNameValuePair("postsId",lastId));
						} catch (Exception e) {

						}
					}
					String result = http.doPost("http://bbs.forum.example/showPersonPost.do" , values);
					// msg.what: NET_ERROR 服务器返回"0"，LOAD_DATA_SUCCESS 成功，LOAD_DATA_FAIL 异常
					if("0".equals(result))
						msg.what = ConstType.MsgType.NET_ERROR ;
					else{
						// A reply that is not JSON, or has no "postsList", throws and becomes
						// LOAD_DATA_FAIL. A null reply fails the same way.
						JSONObject jsRt = new JSONObject(result);
						msg.obj = GsonUtil.jsonArrayToList(jsRt.getString("postsList"),ZhiyouPostBean.class);
						msg.what = ConstType.MsgType.LOAD_DATA_SUCCESS ;
					}
				}catch (Exception e) {
					L.e(e.toString());
					msg.what = ConstType.MsgType.LOAD_DATA_FAIL;
				}
				// Exactly one message is sent per load, whatever the outcome.
				handler.sendMessage(msg);
			}
		}).start();
	
	}
	
	 
	
	/**
	 * LOAD_DATA and REFRESH_DATA replace the list, while LOAD_MORE appends to it. An empty page on
	 * initial load or refresh shows the no-data tip but leaves the old rows in place. An empty
	 * load-more page changes nothing. Every branch hides the footer.
	 */
	private void showData(int loadType) {
		switch (loadType) {
		case ConstType.LoadType.LOAD_DATA:
			if (tempList != null && tempList.size() > 0) {
				dataList.clear();
				dataList.addAll(tempList);
				hideLoading();
				
			}else{
				//无直接展现前内容
				showNoData();
			}
			footView.setVisibility(View.GONE);
			break;
		case ConstType.LoadType.LOAD_MORE:
			if (tempList != null && tempList.size() > 0) {
				dataList.addAll(tempList);
			}
			footView.setVisibility(View.GONE);
			break;
		case ConstType.LoadType.REFRESH_DATA:
			if (tempList != null && tempList.size() > 0) {
				dataList.clear();
				dataList.addAll(tempList);
				listView.onRefreshComplete(true);
			} else {
				listView.onRefreshComplete(false);
				//无直接展现前内容
				showNoData();	
			}
			footView.setVisibility(View.GONE);
			break;
		}
		// Runs after every branch, including the empty ones.
		adapter.notifyDataSetChanged();
	}
	
	// arg1 为加载类型：LOAD_DATA 首次加载，LOAD_MORE 加载更多，REFRESH_DATA 下拉刷新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For LOAD_MORE, a failed or network-error result only hides the footer, with no
			// toast.
			int type = msg.arg1;
			switch (msg.what) {
			case ConstType.MsgType.NET_ERROR:
				if (type == ConstType.LoadType.LOAD_DATA) {
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
				} else {
					footView.setVisibility(View.GONE);
					if (type == ConstType.LoadType.REFRESH_DATA) {
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
					}
				}
				break;
			case ConstType.MsgType.LOAD_DATA_SUCCESS:
				// msg.obj is the list built by GsonUtil in loadData.
				tempList = (List<ZhiyouPostBean>) msg.obj;
				showData(type);
				break;
			case ConstType.MsgType.LOAD_DATA_FAIL:
				if (type == ConstType.LoadType.LOAD_DATA) {
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
				} else {
					footView.setVisibility(View.GONE);
					if (type == ConstType.LoadType.REFRESH_DATA) {
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 没有数据时显示提示
	 */
	private void showNoData(){
		
		// Posted through the same handler 500 ms later. It shows the loading layer with its
		// spinner hidden and the no-content tip in place.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(loadingLay != null ){
					loadingLay.setVisibility(View.VISIBLE);
					View v = loadingLay.findViewById(R.id.prg);
					v.setVisibility(View.GONE);
					TextView tvTips = (TextView) loadingLay.findViewById(R.id.tips);
					tvTips.setText(getTheString(R.string.no_related_content));
				}
			}
		}, 500);
	}
	
	private void hideLoading(){
		if( loadingLay!= null )
			loadingLay.setVisibility(View.GONE);
	}

	@Override
	public void fragmentSelected(Bundle bundle) {
		// Only the first selection after init starts a load, and it runs 100 ms later on the
		// handler.
		if( isFirst ){
			isFirst = false ;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(ConstType.LoadType.LOAD_DATA);
				}
			}, 100);
		}
	}
}
