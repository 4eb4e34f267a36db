/*
 * Shows positions similar to the one whose posId comes in the launching intent, loading them page
 * by page from the server. onCreate sets up the list, its footer and row clicks, then getJobId
 * posts the posId on a worker thread, picks the first positive jobfunction value and hands it to
 * getSimilarJobData. Each page request runs on its own thread and reports to handler by message
 * code: 0 with parsed rows, 1 no usable id, 2 network failure, 3 empty page, 4 parse error. On the
 * main thread message 0 feeds intitList, which appends to jobs and advances skipToPage, and
 * scrolling the footer into view asks for the next page.
 */
package buildjob.net.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.adapter.SimilarJobAdapter;
import buildjob.net.db.DatabaseService;
import buildjob.net.newversion.PostDetail;
import buildjob.net.util.https;
import buildjob.net.util.L;
import buildjob.net.util.http;
import buildjob.net.util.JobEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

 //说明：相似职位使用的接口
 //传入参数：posId
 //输出：
 //posInfo：jobfunction1,jobfunction2,jobfunction3（其中有，则取第一个）
 //getSimilarJobData:使用1：jobfunction1，然后依次使用2，3
 

public class SimilarJob extends Activity implements OnScrollListener {
	/**
	 * Built over jobs itself, so appending to jobs and calling notifyDataSetChanged is enough to
	 * show new rows.
	 */
	SimilarJobAdapter adapter;
	/**
	 * Buffer for the page just fetched only; the worker fills a list of its own, which message 0
	 * puts here on the main thread, and intitList copies it into jobs.
	 */
	private List<JobEntity> pageJobs = new ArrayList<JobEntity>();
	private Button back;
	private ListView similarJobList;
	private View loadMoreView;								//按屏幕滚动自动加载的动画
	private ProgressBar progressBar;						//网络加载数据的进度圈
	private TextView title;									//界面显示的标题文本
	private Button right;						//小按钮
	/**
	 * Last visible position taken when a touch scroll starts; an idle position beyond it means the
	 * user scrolled down.
	 */
	private int lastPosition = -1;							//listView当前最后可视Item的位置
	/**
	 * Next page number to request, starting at 1; it advances only when a page arrives with rows,
	 * so an empty or failed page is asked for again under the same number.
	 */
	int skipToPage = 1;
	/**
	 * The jobfunction value chosen by getJobId, reused by scroll loads; stays empty until one is
	 * chosen.
	 */
	String jobid = "";
	String jobfunction1;																	//职业ID，对应1
	String jobfunction2;																	//职业ID，对应2
	String jobfunction3;																	//职业ID，对应3
	/**
	 * Every row shown so far; only intitList adds to it, on the main thread.
	 */
	private List<JobEntity> jobs = new ArrayList<JobEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_job);
		((TextView)findViewById(R.id.activity_title)).setText(getString(R.string.similar_posts));
		similarJobList = (ListView) findViewById(R.id.similar_job_list);
		back = (Button) findViewById(R.id.top_bar_back_btn);
		adapter = new SimilarJobAdapter(SimilarJob.this,jobs);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SimilarJob.this.finish();
		}});
		loadMoreView = getLayoutInflater().inflate(R.layout.listview_footer, null);
	    similarJobList.setOnScrollListener(this);								//下滑列表的List监听
	    // The footer is added before setAdapter and sits after all data rows, so data row
	    // positions match jobs.
	    similarJobList.addFooterView(loadMoreView);
	    similarJobList.setAdapter(adapter);
	    similarJobList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			 if (position >= jobs.size()) return; // the footer
			 Intent intent = new Intent();
			 intent.setClass(SimilarJob.this, PostDetail.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("posId", String.valueOf(jobs.get(position).getPosId()));
			 bundle.putInt("detail_bt_xsshow", 1);
			 intent.putExtras(bundle);
	         SimilarJob.this.startActivity(intent);
			}
	    });
	    // Runs last, after the adapter, footer and listeners are in place, because its replies end
	    // up touching them.
	    getJobId();
	}
	
	//根据传来的职位id获取相关职位的id
	private void getJobId() {
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry posId in its extras.
		final String posId = bundle.getString("posId");   // 传入传来的工作的posId
		
		new Thread() {
			@Override
			public void run() {
				try {
					String url = https.url2;
					List<NameValuePair> paras = new ArrayList<NameValuePair>(); 
					paras.add(new BasicNameValuePair("posId", posId));
					String result = http.doPost(url, paras, SimilarJob.this);
					JSONObject objRoot = new JSONObject(result);
					JSONObject json = objRoot.getJSONObject("posInfo");
					jobfunction1=json.getString("jobfunction1");
					jobfunction2=json.getString("jobfunction2");
					jobfunction3=json.getString("jobfunction3");
					//那个工作id有值，则使用其去获取相关工作
					if (!jobfunction1.equals("")&&Integer.valueOf(jobfunction1)>0) {
						 getSimilarJobData(jobfunction1);
						 jobid=jobfunction1;
					}else if (!jobfunction2.equals("")&&Integer.valueOf(jobfunction2)>0) {
						getSimilarJobData(jobfunction2);
						jobid=jobfunction2;
					}else if (!jobfunction3.equals("")&&Integer.valueOf(jobfunction3)>0) {
						getSimilarJobData(jobfunction3);
						jobid=jobfunction3;
					}else{//三个工作产业ID均为0，不动
						// handleMessage has no case for 1, so this only hides the footer.
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(4);

				}
			}
		}.start();

	}
	
	/**
	* @param jobid 相关职位的工作ID
	*/
	private void getSimilarJobData(final String jobid) {
		// Cleared before the thread starts, so message 3 finds no rows of an earlier page.
		if(pageJobs!=null)
			pageJobs.clear();
		// Captured before the thread starts so the reply carries the page it asked for, which
		// handler compares with skipToPage.
		final int page = skipToPage;
		new Thread() {
			@Override
			public void run() {
				String url = https.url1;
				List<NameValuePair> paras = new ArrayList<NameValuePair>(); 
				paras.add(new BasicNameValuePair("param.jobid", jobid));
				paras.add(new BasicNameValuePair("param.pageCode", Integer.toString(page)));
				String result = http.doPost(url, paras,SimilarJob.this);
				// A reply of "0" is shown as a network error through message 2.
				if(result.equals("0")){	
					handler.sendEmptyMessage(2);
				}else{
					// Exact text match; any other form of an empty ps reaches the parser, where
					// getJSONArray fails on null and message 4 is sent.
					if(result.equals("{\"ps\":null}")){
						handler.sendEmptyMessage(3);
					}else {
						try {
							JSONObject objRoot = new JSONObject(result);
							JSONArray jsonArray = objRoot.getJSONArray("ps");
							List<JobEntity> entities = new ArrayList<JobEntity>();
							for(int i=0; i<jsonArray.length(); i++){
								JobEntity entity = new JobEntity();
								JSONObject json=(JSONObject) jsonArray.opt(i);
								entity.setCusName(json.getString("cusName"));		//公司名称
								entity.setPosId(json.getInt("posId"));
								entity.setPosName(json.getString("posName"));		//职位名称
								entity.setUpdatetime(json.getString("updatetime"));
								entity.setCityId(json.getString("cityId"));
								entity.setWebsite(json.getString("website"));
								entities.add(entity);
							}
							// what 0, arg1 the requested page, obj the parsed rows.
							handler.sendMessage(handler.obtainMessage(0, page, 0, entities));
						} catch (Exception e){
							L.e(e.toString());
							handler.sendEmptyMessage(4);
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Fills each row's city name from the local database, appends the rows to jobs and moves
	 * paging on. A row with a cityId opens its own DatabaseService and closes basic.db after the
	 * lookup; an unknown id gets an empty name. A first page with rows hides the loading overlay,
	 * an empty first page shows the no-data tip, and any page with rows increments skipToPage.
	 */
	private void intitList() {
		DatabaseService mdbs=null;
		int sz=pageJobs.size();
		for (int i = 0; i < sz; i++) {
			JobEntity job = pageJobs.get(i);
			String cityid=job.getCityId();
			if(cityid!=null){
				mdbs=new DatabaseService(this);
				String cityname=mdbs.searchCityName(cityid);//search all area name
				if(cityname!=null){
					job.setCityName(cityname);
				}else{
					job.setCityName("");
				}
				mdbs.closeDatabase("basic.db");
			}
			jobs.add(job);
		}
		if (skipToPage == 1) {
			if (sz > 0) {
				hideLoading();
				skipToPage++;
			} else
				showNoData();
		} else if (sz > 0){
			skipToPage++;
		}		
	}
	

	/**
	 * A touch scroll records the last visible position, going idle reads it again; if it moved
	 * further and the footer is the last visible view, the next page is requested. Example: touch
	 * at 9, idle at 12 with the footer at 12 loads. A fling leaves lastItem at -1, so nothing
	 * loads then.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState){
		int lastItem = -1;
		switch(scrollState){
		case OnScrollListener.SCROLL_STATE_IDLE:
			lastItem = view.getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition(); 
			break;
		}
		if (lastItem>lastPosition){
			boolean isLoadAd = false;
			try {
				// Any exception here leaves isLoadAd false and skips the load.
				if (view.getPositionForView(loadMoreView) == view.getLastVisiblePosition())
					isLoadAd = true;
			} catch (Exception e){}
			if (isLoadAd) {
				loadMoreView.setVisibility(View.VISIBLE);
				getSimilarJobData(jobid);
			}
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and jobs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every message code, so a finished load of any outcome stops the footer
			// animation.
			if (loadMoreView != null) loadMoreView.setVisibility(View.GONE);
			switch (msg.what){
			case 0:
				// A reply for an earlier request's page is dropped: a later page was asked for since.
				if (msg.arg1 != skipToPage) break;
				// Takes over the worker's own list.
				pageJobs = (List<JobEntity>) msg.obj;
				intitList();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				if (skipToPage==1)
					SimilarJob.this.hideLoading();
				Toast.makeText(SimilarJob.this, SimilarJob.this.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (skipToPage==1)
					SimilarJob.this.hideLoading();
				// pageJobs was cleared before the request, so it is empty here; on page 1 that
				// means nothing at all was found and the footer is removed, on later pages the
				// list is complete.
				if (skipToPage==1 && pageJobs.size()==0) {
					Toast.makeText(SimilarJob.this, SimilarJob.this.getResources().getString(R.string.no_company), Toast.LENGTH_SHORT).show();
                    similarJobList.removeFooterView(loadMoreView);
                }else if (skipToPage>1 && pageJobs.size()==0){
                	Toast.makeText(SimilarJob.this, SimilarJob.this.getResources().getString(R.string.load_is_complete), Toast.LENGTH_SHORT).show();
                }
				break;
			case 4:
				// Hides the overlay whatever page failed.
				SimilarJob.this.hideLoading();

			}
		}
	};

	private void hideLoading() {findViewById(R.id.loading_lay).setVisibility(View.GONE);}


	/**
	 * Hides only the spinner and leaves the overlay up with the no-related-content tip.
	 */
	private void showNoData() {
		findViewById(R.id.prg).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tips)).setText(getString(R.string.no_related_content));
	}
}
