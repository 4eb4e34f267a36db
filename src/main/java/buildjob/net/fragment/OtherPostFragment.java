/*
 * Shows the job posts of one member. init reads memId and memName from the fragment arguments,
 * pairs five row keys with view ids for the list adapter, and calls progressshow. progressshow
 * posts memId to https.url5 on a background thread, fills companybeans and sends a result code to
 * mHandler. On the main thread, mHandler either turns the beans into list rows through
 * initViewList or hides the loader and shows a toast. Clicking a row opens PostDetail with the
 * posId of the bean at that position.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.MyAdapter;
import buildjob.net.base.BaseFragment;
import buildjob.net.bean.companybean;
import buildjob.net.db.DatabaseService;
import buildjob.net.newversion.PostDetail;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherPostFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Saved in onAttach and used as the Context for the adapter, the HTTP call and the city
	 * database. init relies on onAttach having run first.
	 */
	private Activity activity;

	private View mainView;

	private ListView list;

	private LayoutInflater mainInflater;

	private ArrayList<HashMap<String, String>> itemList;

	private MyAdapter listAdapter;

	private String memId;

	private String memName;
	
	private List<companybean> companybeans;

	// ListView 的数据展示组件
	private String[] itemKeys = new String[5];
	private int[] itemViewIds = new int[5];
	private int skipToPage = 1;
	private int lastPosition = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.other_post_frag, null);
		init();
		return mainView;
	}

	/**
	 * 1、获取参数数据 2、初始化Item 字段 3、ListView 初始化
	 */
	private void init() {

		Bundle bundel = getArguments();
		// getArguments must return a bundle holding both keys; a missing bundle or key throws
		// NullPointerException here.
		memId = bundel.get("memId").toString();
		memName = bundel.get("memName").toString();
		
		list = (ListView) mainView.findViewById(R.id.zhiweilist);
		// Keys and view ids pair by position: key i fills view itemViewIds[i]. Both arrays must
		// keep length 5 and the same order.
		itemKeys[0] = "posName";
		itemKeys[1] = "cityId";
		itemKeys[2] = "cusName";
		itemKeys[3] = "updatetime";
		itemKeys[4] = "topIcon";

		itemViewIds[0] = R.id.posName;
		itemViewIds[1] = R.id.cityId;
		itemViewIds[2] = R.id.cusName;
		itemViewIds[3] = R.id.updatetime;
		itemViewIds[4] = R.id.topIcon;

		itemList = new ArrayList<HashMap<String, String>>();
		listAdapter = new MyAdapter(activity, itemList, R.layout.item, itemKeys, itemViewIds);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		progressshow();
	}

	/**
	 * ListView 的数据为 companybeans 【POJO】
	 */
	private void progressshow() {
		// The request and parsing run off the main thread. The result reaches mHandler as what 0
		// (response "0"), 1 (a post list, maybe empty) or 2 (no list, or bad JSON).
		new Thread() {
			public void run() {
				// Each run empties companybeans before loading, so old beans do not mix with the
				// new response.
				if(companybeans == null)
					companybeans = new ArrayList<companybean>();
				companybeans.clear();
				
				String url = https.url5;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memId", memId));
				String response = http.doPost(url, params, activity);
				Message m = new Message();
				// The exact response "0" maps to what 0, and mHandler shows the try-again toast.
				if (response.equals("0")) {
					m.what = 0;
				} else {
					try {
						JSONObject jo = new JSONObject(response);
						// getString throws when memPostList is absent, which lands in the catch
						// block as what 2.
						String msg = jo.getString("memPostList");
						if (!msg.equals("null") && !msg.equals("") && msg != null) {
							JSONArray ja = new JSONArray(msg);
							if (ja != null) {
								m.what = 1;
								int count = ja.length();
								JSONObject rs;
								
								Gson gson = new Gson();
								// An empty array still sends what 1; initViewList then finds no
								// beans and shows the no-data tip.
								for (int i = 0; i < count; i++) {
									rs = ja.getJSONObject(i);
									companybean person = gson.fromJson(rs.toString(), companybean.class);
									
									String updateDate = rs.getString("updateDate");
									// Keeps the first 10 characters of updateDate when it is
									// longer than 10. Shorter values leave updatetime as Gson set
									// it. A missing updateDate throws and turns the whole response
									// into what 2.
									if (!updateDate.equals("") && updateDate != null && updateDate.length() > 10){
										person.setUpdatetime(updateDate.substring(0, 10));
									}
									
									companybeans.add(person);
									m.what = 1;
								}
							}
						} else {
							m.what = 2;
						}
					} catch (JSONException e) {
						m.what = 2;
						L.e(e.toString());
					}
				}
				mHandler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * ListView 填充数据
	 */
	private void initViewList() {
		if(companybeans !=null && companybeans.size() > 0){
			// Rows are appended to itemList, which progressshow never clears.
			DatabaseService db = new DatabaseService(activity);
			for (int i = 0, size = companybeans.size(); i < size; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("posName", companybeans.get(i).getPosName() == null ? "" : companybeans.get(i).getPosName());
				map.put("cityId", companybeans.get(i).getCityId() == null ? "" : db.searchCityName(companybeans.get(i).getCityId()));
				// A post without its own company name shows memName, the member passed in the
				// arguments.
				map.put("cusName", companybeans.get(i).getCusName() == null ? memName : companybeans.get(i).getCusName());
				map.put("updatetime", companybeans.get(i).getUpdatetime() == null ? "" : companybeans.get(i).getUpdatetime());
				map.put("upPos",companybeans.get(i).getUpPos());
                map.put("redPos",companybeans.get(i).getRedPos());
				itemList.add(map);
			}
			db.closeDatabase("basic.db");
			listAdapter.notifyDataSetChanged();
			hideLoading();
		}else {
			showNoData();
		}

	}

	/**
	 * ListView Item 的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against companybeans, so the posId comes from the bean at that
		// index.
		if(companybeans != null && companybeans.size() != 0 && (position < companybeans.size())){
			Intent intent = new Intent();
			intent.setClass(activity, PostDetail.class);
			intent.putExtra("posId", companybeans.get(position).getPosId());
			startActivity(intent);
		}
	}

	
	/**
	 * Created with the fragment on the main thread, so handleMessage runs there and can touch
	 * views.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				hideLoading();
				ToastDialog.showToast(activity, getTheString(R.string.try_again_later));
				break;
				
			case 1:
				initViewList();
				break;
				
			case 2:
				hideLoading();
				ToastDialog.showToast(activity, getTheString(R.string.unknown_error));
				break;
				
			default:
				hideLoading();
				ToastDialog.showToast(activity, getTheString(R.string.read_failure));
				break;
			}
		}
	};
	
	/**
	 * Hides the whole loading_lay overlay once rows are shown or an error toast appears.
	 */
	private void hideLoading(){
		if(mainView != null){
			mainView.findViewById(R.id.loading_lay).setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Hides only the prg spinner and sets the tips text, so loading_lay stays visible to show the
	 * no-content message.
	 */
	private void showNoData(){
		if(mainView != null){
			mainView.findViewById(R.id.prg).setVisibility(View.GONE);
			((TextView)mainView.findViewById(R.id.tips)).setText(getTheString(R.string.no_related_content));
		}
	}
}
