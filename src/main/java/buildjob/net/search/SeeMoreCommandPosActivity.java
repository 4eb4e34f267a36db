package buildjob.net.search;

import android.os.Bundle;

import buildjob.net.util.JobEntity;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Jobs that may suit the user: getjobs.do for the job function in the bundle ("jobId"), page by
 * page, asked with the user's account as the home tab's list is.
 */
public class SeeMoreCommandPosActivity extends JobListActivity {
	private String jobId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "可能适合你的职位");
		jobId = getIntent().getExtras().getString("jobId");
		nextPage();
	}

	@Override
	List<JobEntity> loadPage(int page) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param.jobid", jobId));
		params.add(new BasicNameValuePair("param.pageCode", Integer.toString(page)));
		return jobsPage(http.doPostEx(https.url1, params, SharedPreferencesclass.getEmail(this),
				SharedPreferencesclass.getPassword(this), this));
	}
}
