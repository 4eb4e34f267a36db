/*
 * Loads one job by its id on a background thread. Once the reply is parsed into a CompanyDetail,
 * it builds three pager fragments: the job, its company and the company's other jobs. The handler
 * either shows a retry text, when the reply was the literal "0" or could not be parsed, or hides
 * the loading layer and calls show. Tabs and pager stay in step: clicking a tab moves the pager,
 * and onPageSelected recolours the tabs.
 */
package buildjob.net.newversion;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.base.BaseFragmentActivity;
import buildjob.net.bean.CompanyDetail;
import buildjob.net.fragment.CorporationIntroFragment;
import buildjob.net.fragment.MyFragmentPagerAdapter;
import buildjob.net.fragment.OtherPostFragment;
import buildjob.net.fragment.PostInfoFragment;
import buildjob.net.util.L;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One job (extras "posId", optional "website" and "detail_bt_xsshow"): selectPostOrMem.do with the
 * job's id answers {"posInfo":{...the CompanyDetail fields...}}; the job, its company and the
 * company's other jobs are three pager pages switched by the tabs.
 */
public class PostDetail extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab1), (TextView) findViewById(R.id.tab2),
				(TextView) findViewById(R.id.tab3) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		load(getIntent().getStringExtra("posId"), getIntent().getStringExtra("website"));
	}

	private void load(final String posId, final String website) {
		new Thread() {
			public void run() {
				Message m = handler.obtainMessage();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("posId", posId);
				// website is sent only when the caller supplied one.
				if (website != null) {
					map.put("website", website);
				}
				String response = http.doGet(https.url33, map, PostDetail.this);
				// The literal reply "0" is treated as a failed request and leaves obj null, as
				// does any parse failure; the handler then shows the retry text.
				if (!response.equals("0")) {
					try {
						// The wrapper is parsed with JSONObject, and only the inner posInfo object
						// is mapped onto CompanyDetail by Gson.
						m.obj = new Gson().fromJson(new JSONObject(response).getString("posInfo"), CompanyDetail.class);
					} catch (Exception e) {
						L.e(e.toString());
					}
				}
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				// Only the spinner is hidden, because the loading layer stays up to hold the retry
				// text.
				findViewById(R.id.prg).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tips)).setText(R.string.try_again_later);
			} else {
				findViewById(R.id.loading_lay).setVisibility(View.GONE);
				show((CompanyDetail) msg.obj);
			}
		}
	};

	private void show(CompanyDetail company) {
		Bundle info = new Bundle();
		info.putSerializable("info", company);
		// The job page gets the whole CompanyDetail plus the flag passed through, which defaults
		// to 0. The company page and the other-jobs page share one bundle holding the member id as
		// a string and the member name.
		info.putInt("detail_bt_xsshow", getIntent().getIntExtra("detail_bt_xsshow", 0));
		Bundle mem = new Bundle();
		mem.putString("memId", String.valueOf(company.getMemId()));
		mem.putString("memName", company.getMemName());

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new PostInfoFragment());
		fragments.add(new CorporationIntroFragment());
		fragments.add(new OtherPostFragment());
		fragments.get(0).setArguments(info);
		fragments.get(1).setArguments(mem);
		fragments.get(2).setArguments(mem);
		// An offscreen limit of 2 keeps all three pages alive, so switching tabs does not recreate
		// them.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// The listener is attached only once the adapter exists, and onPageSelected(0) is called
		// directly to colour the first tab.
		pager.setOnPageChangeListener(this);
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.tab1:
			pager.setCurrentItem(0);
			break;
		case R.id.tab2:
			pager.setCurrentItem(1);
			break;
		case R.id.tab3:
			pager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// Tab index equals page index; the current tab is blue and the others are grey.
			tabs[i].setTextColor(i == position ? Color.parseColor("#ff328ee4") : Color.parseColor("#ff666666"));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
