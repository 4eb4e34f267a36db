/*
 * Shows one company's profile inside a fragment. The memId and memName arguments pick the company,
 * and memId also names the preference cache. If the cache is empty, a worker thread posts memId,
 * caches the "memInfo" reply and signals mHandler. mHandler then runs setData or shows a retry
 * message on the handler's thread. setData parses the JSON into the text views and sets a click on
 * the location row that opens the map only for positive coordinates.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.base.BaseFragment;
import buildjob.net.search.LocationActivity;
import buildjob.net.util.L;
import buildjob.net.util.SharedPreferenceUtil;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shows one company's profile. It uses the JSON cached in that company's "companyintroduce" +
 * memId preferences when that is non-empty, and otherwise fetches it with memId.
 */
public class CorporationIntroFragment extends BaseFragment {
	private View mainView;
	private LayoutInflater mainInflater;
	private Activity activity;

	/**
	 * Keys both the preference cache name and the request parameter, so each company has its own
	 * cached profile.
	 */
	private String memId = "";
	private String memName = "";
	private TextView memName1;
	/**
	 * Company JSON text: either read from the cache in init, or written by the worker thread
	 * before it sends message 1, then parsed by setData.
	 */
	private String companyStr;
	private TextView companyType;
	private TextView companyScale;
	private TextView companyHangye;
	private TextView address;
	private TextView memIntroduction;

	private String companyTypeStr = "";
	private String companyScaleStr = "";
	private String companyHangyeStr = "";
	private SharedPreferenceUtil mSP;
	
	private RelativeLayout localtion_layout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainInflater = inflater;
		mainView = mainInflater.inflate(R.layout.corporation_intro_frg, null);

		init();
		return mainView;
	}

	private void init() {
		Bundle bundel = getArguments();
		// Both arguments must be present, since toString is called on the bundle values directly.
		memId = bundel.get("memId").toString();
		memName = bundel.get("memName").toString();
		memName1 = (TextView) mainView.findViewById(R.id.memName1);
		memName1.setText(memName);

		// 设置位置
		localtion_layout = (RelativeLayout) mainView.findViewById(R.id.profile_company_map_layout);
		
		// 如果本地缓存中有公司信息数据，就用该数据，不然的话就用http提交的请求返回的数据。
		mSP = new SharedPreferenceUtil(activity, "companyintroduce" + memId);
		companyStr = mSP.getCompanyIntroduce();
		// A null or empty cache means a network fetch; any cached text is rendered at once with no
		// request.
		if (companyStr == null || "".equals(companyStr)) {
			progressshow();
		} else {
			setData();
		}
	}

	private void setData() {
		hideLoading();
		companyType = (TextView) mainView.findViewById(R.id.company_property);
		companyScale = (TextView) mainView.findViewById(R.id.company_scale);
		companyHangye = (TextView) mainView.findViewById(R.id.trade_property);
		address = (TextView) mainView.findViewById(R.id.address);
		memIntroduction = (TextView) mainView.findViewById(R.id.memIntroduction);
		// A missing key or bad JSON is caught and logged, and fields set before the failure stay
		// shown.
		try {
			JSONObject company = new JSONObject(companyStr);
			
			companyTypeStr = company.getString("properityName");
			companyType.setText(companyTypeStr);
			
			companyScaleStr = company.getString("memgm");
			companyScale.setText(companyScaleStr);
			
			companyHangyeStr = company.getString("callingName");
			companyHangye.setText(companyHangyeStr);
			
			address.setText(company.getString("address"));
			memIntroduction.setText(company.getString("memIntroduction"));
			
			// 判断图标
			final Double mLatitude = company.getDouble("latitude");
			final Double mLongitude = company.getDouble("longitude");
			// Both values must be above zero to count as a location. For example, 31.2 and 121.5
			// hide profile_company_position and allow the click, while any zero or negative value
			// leaves the click doing nothing.
			if (mLatitude > 0.0 && mLongitude > 0.0) {
				localtion_layout.findViewById(R.id.profile_company_position).setVisibility(View.GONE);
			}
			
			// 点击转到地图界面
			localtion_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLatitude > 0.0 && mLongitude > 0.0) {
						gotoMapActivity(mLatitude, mLongitude);
					}
				}
			});
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	private void progressshow() {
		Thread thread = new Thread() {
			public void run() {
				// Obtained from mHandler so that sendMessage delivers it to handleMessage on the
				// thread that created the handler.
				Message m = mHandler.obtainMessage();
				String url = https.url7;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memId", memId));
				String response = http.doPost(url, params,activity);
				// A reply of "0" from doPost is treated as failure.
				if (response.equals("0")) {
					m.what = 2;
				} else {
					try {
						JSONObject strs = new JSONObject(response);
						companyStr = strs.getString("memInfo");
						// Caching memInfo under this memId lets the next opening skip the request.
						mSP.setCompanyIntroduce(companyStr);
						m.what = 1;
					} catch (Exception e) {
						L.e(e.toString());
						m.what = 2;
					}
				}
				mHandler.sendMessage(m);
			}
		};
		thread.start();
	}

	/**
	 * Message 1 renders the fetched profile; message 2 replaces the company name with the
	 * try-again text.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setData();
			} else if (msg.what == 2) {
				hideLoading();
				memName1.setText(R.string.try_again_later);
			}
		}
	};
	
	/**
	 * The coordinates travel to LocationActivity as "latitude" and "longitude" extras.
	 */
	public void gotoMapActivity(double latitude,double longitude) {
		Intent intent = new Intent(activity,LocationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Shared by the success and failure paths: it hides the spinner and reveals the name and the
	 * lay1 content.
	 */
	private void hideLoading() {
		if (mainView != null) {
			mainView.findViewById(R.id.loading_lay).setVisibility(View.GONE);
		}
		memName1.setVisibility(View.VISIBLE);
		mainView.findViewById(R.id.lay1).setVisibility(View.VISIBLE);
	}

}
