/*
 * Shows the corporate-culture page from a fixed URL in a WebView, with a back button that finishes
 * the activity. The page loads with JavaScript and zoom enabled and HTTP caching disabled. A
 * chrome client hides the loading overlay once progress reaches 100, and onDestroy clears the
 * WebView cache including disk files.
 */
package buildjob.net.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.Util;

/**
 * 企业文化
 */
public class CorporateCultureActivity extends Activity {

	private WebView corporateCultureWebview;
	private Context context=this;
	private LinearLayout loadingView;
	private Button titleButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corporate_culture);
		corporateCultureWebview = (WebView) findViewById(R.id.corporate_culture_webview);
		loadingView = (LinearLayout) findViewById(R.id.loadingview);
		titleButton = (Button)findViewById(R.id.top_bar_back_btn);
		titleText = (TextView) findViewById(R.id.activity_title);
		
		// loadNetPage runs before the title and back button are set up. It only touches the
		// WebView and the loading overlay, which are already bound above.
		loadNetPage();
		
		titleText.setText("企业文化");
		titleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		String data=MoreUtil.getContent(R.raw.culture,this);
		corporateCultureWebview.loadDataWithBaseURL(null, data, "text/html",
				"utf-8", null);
	}
	
	/**
	 * 网络加载页面
	 */
	private void loadNetPage(){
		corporateCultureWebview.getSettings().setJavaScriptEnabled(true);
		corporateCultureWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		corporateCultureWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		corporateCultureWebview.getSettings().setSupportZoom(true);
		corporateCultureWebview.loadUrl(Util.COMPANY_CULTURE_URL);
		corporateCultureWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only the exact value 100 hides the overlay; intermediate progress values leave
				// it visible.
				if (progress == 100) loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	private void clearWebViewCache(){
		corporateCultureWebview.clearCache(true);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}
}
