package buildjob.net.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.adapter.SimilarJobAdapter;
import buildjob.net.db.DatabaseService;
import buildjob.net.newversion.PostDetail;
import buildjob.net.util.JobEntity;
import buildjob.net.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paged job lists (search results, jobs nearby, recommended jobs) on R.layout.similar_job: the
 * next page loads when the list comes to rest with its footer in view, and a row opens PostDetail.
 */
abstract class JobListActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private List<JobEntity> jobs = new ArrayList<JobEntity>();
	private SimilarJobAdapter adapter;
	private ListView list;
	private View footer;
	private int page = 1;
	private boolean loading;
	private boolean ended;

	/**
	 * Runs on a worker thread. Returns page's rows (page counts from 1), an empty list when there are
	 * no more, or null when the request failed.
	 */
	abstract List<JobEntity> loadPage(int page) throws Exception;

	protected void onCreate(Bundle savedInstanceState, String title) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_job);
		((TextView) findViewById(R.id.activity_title)).setText(title);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.similar_job_list);
		footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footer.setVisibility(View.GONE);
		list.addFooterView(footer, null, false);
		adapter = new SimilarJobAdapter(this, jobs);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}

	void nextPage() {
		loading = true;
		if (page > 1) {
			footer.setVisibility(View.VISIBLE);
		}
		new Thread() {
			public void run() {
				Message m = handler.obtainMessage();
				try {
					m.obj = loadPage(page);
				} catch (Exception e) {
					L.e(e.toString());
				}
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			loading = false;
			footer.setVisibility(View.GONE);
			List<JobEntity> rows = (List<JobEntity>) msg.obj;
			if (rows == null) {
				showTips(R.string.network_err);
			} else if (rows.isEmpty()) {
				ended = true;
				list.removeFooterView(footer);
				showTips(page == 1 ? R.string.no_related_content : R.string.load_is_complete);
			} else {
				findViewById(R.id.loading_lay).setVisibility(View.GONE);
				jobs.addAll(rows);
				adapter.notifyDataSetChanged();
				page++;
			}
		}
	};

	/** On the first page the text takes the spinner's place; later it is a toast. */
	private void showTips(int resId) {
		if (page == 1) {
			findViewById(R.id.prg).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tips)).setText(resId);
		} else {
			Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && !ended
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			nextPage();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PostDetail.class);
		intent.putExtra("posId", String.valueOf(jobs.get(position).getPosId()));
		startActivity(intent);
	}

	/**
	 * Rows of a getjobs.do reply {"ps":[{cusName,posId,posName,updatetime,cityId,website}...]}; none
	 * for {"ps":null}; null for the failed request "0". Each cityId is named from the local region
	 * table.
	 */
	List<JobEntity> jobsPage(String reply) throws JSONException {
		if (reply.equals("0")) {
			return null;
		}
		List<JobEntity> rows = new ArrayList<JobEntity>();
		JSONArray ps = new JSONObject(reply).optJSONArray("ps");
		DatabaseService db = new DatabaseService(this);
		for (int i = 0; ps != null && i < ps.length(); i++) {
			JSONObject json = ps.getJSONObject(i);
			JobEntity job = new JobEntity();
			job.setCusName(json.getString("cusName"));
			job.setPosId(json.getInt("posId"));
			job.setPosName(json.getString("posName"));
			job.setUpdatetime(json.getString("updatetime"));
			job.setCityId(json.getString("cityId"));
			job.setWebsite(json.getString("website"));
			String cityName = db.searchCityName(job.getCityId());
			job.setCityName(cityName == null ? "" : cityName);
			rows.add(job);
		}
		db.closeDatabase("basic.db");
		return rows;
	}
}
