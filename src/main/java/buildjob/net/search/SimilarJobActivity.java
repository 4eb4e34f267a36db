/*
 * Shows the similar_jobs_layout screen and does nothing more; no data is loaded here.
 */
package buildjob.net.search;

import android.app.Activity;
import android.os.Bundle;

import buildjob.net.R;

/**
 * 相似职位，主要需要跳转的界面
 * 
 */
public class SimilarJobActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_jobs_layout);
	}
}
