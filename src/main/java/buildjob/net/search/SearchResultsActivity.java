package buildjob.net.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.db.DatabaseService;
import buildjob.net.myresume.RecordEntity;
import buildjob.net.util.JobEntity;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The jobs getjobs.do finds for the conditions in prefs "search": keyword, cityId, jobId and flag
 * ("1" all conditions, from the search tab; "2" the keyword alone, from the home tab). The bundle
 * holds the condition names "diqu" and "zhiwei" ("nothing" when not chosen) and "from". A search
 * started from the search tab ("searchjob") goes into the search history with its result count.
 */
public class SearchResultsActivity extends JobListActivity {
	/** The history keeps this many searches; the oldest goes first. */
	private static final int MAX_RECORDS = 10;
	private String diqu, zhiwei, from;
	private String keyword, cityId, jobId, flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "搜索结果");
		Bundle bundle = getIntent().getExtras();
		diqu = bundle.getString("diqu");
		zhiwei = bundle.getString("zhiwei");
		from = bundle.getString("from");
		SharedPreferences search = getSharedPreferences("search", MODE_PRIVATE);
		keyword = search.getString("keyword", "");
		cityId = search.getString("cityId", "0");
		jobId = search.getString("jobId", "0");
		flag = search.getString("flag", "2");

		String conditions = "关键字：" + (keyword.equals("") ? "无" : keyword);
		if (!"nothing".equals(diqu)) {
			conditions += "  地区：" + diqu;
		}
		if (!"nothing".equals(zhiwei)) {
			conditions += "  职位：" + zhiwei;
		}
		TextView conditionsText = (TextView) findViewById(R.id.search_conditions);
		conditionsText.setText(conditions);
		conditionsText.setVisibility(View.VISIBLE);
		nextPage();
	}

	@Override
	List<JobEntity> loadPage(int page) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param.keyword", keyword));
		params.add(new BasicNameValuePair("param.cityid", cityId));
		params.add(new BasicNameValuePair("param.jobid", jobId));
		params.add(new BasicNameValuePair("param.flag", flag));
		params.add(new BasicNameValuePair("param.pageCode", Integer.toString(page)));
		String reply = http.doPost(https.url1, params, this);
		List<JobEntity> rows = jobsPage(reply);
		if (page == 1 && rows != null && "searchjob".equals(from)) {
			saveRecord(new JSONObject(reply).optInt("count"));
		}
		return rows;
	}

	private void saveRecord(int count) {
		RecordEntity record = new RecordEntity();
		record.setKeyword(keyword);
		record.setRegion(diqu);
		record.setRegion_tag(cityId);
		record.setHy("");
		record.setHy_tag("");
		record.setZw(zhiwei);
		record.setZw_tag(jobId);
		record.setUpdatetime((int) (System.currentTimeMillis() / 1000));
		record.setResult_num(count);
		DatabaseService db = new DatabaseService(this);
		if (db.getRecordCount() >= MAX_RECORDS) {
			db.deleteLatestRecord();
		}
		db.save(record);
		db.closeDatabase("basic.db");
	}
}
