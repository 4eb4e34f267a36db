/*
 * Displays the contact page from a fixed URL in a WebView, with a back button that finishes the
 * activity. loadNetPage clears the cache, enables JavaScript and zoom, disables HTTP caching and
 * loads the URL. Its WebViewClient hides the loading overlay when a page finishes and sends every
 * link tap to other apps instead of navigating inside the view. The cache is cleared again in
 * onDestroy.
 */
package buildjob.net.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.Util;

/**
 * 联系我们
 */
public class ContactUsActivity extends Activity {

	/** 联系我们的webview */
	private WebView contactUsWebview;
	
	private Context context=this;
	
	/** 标题栏的返回键 */
	private Button titleButton;
	
	private LinearLayout loadingView;

	/** 标题文本 */
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		contactUsWebview = (WebView) findViewById(R.id.contact_us_webview);
		titleButton = (Button)findViewById(R.id.top_bar_back_btn);
		loadingView = (LinearLayout) findViewById(R.id.loadingview);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText("联系我们");
		titleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadNetPage();
	}

	/**
	 * 加载本地页面
	 */
	private void initData() {
		String data=MoreUtil.getContent(R.raw.contactus,this);
		contactUsWebview.loadDataWithBaseURL(null, data, "text/html",
				"utf-8", null);
	}
	
	/**
	 * 加载网络页面
	 */
	private void loadNetPage(){
		// Clearing before the load, together with LOAD_NO_CACHE, means the page is requested from
		// the network rather than served from an earlier visit.
		clearWebViewCache();
		contactUsWebview.getSettings().setJavaScriptEnabled(true);
		contactUsWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contactUsWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		contactUsWebview.getSettings().setSupportZoom(true);
		contactUsWebview.loadUrl(Util.CONTACT_US_URL);
		contactUsWebview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hiding an already hidden view has no effect, so repeated onPageFinished calls
				// simply leave the overlay gone.
				loadingView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows is handed to the system as an ACTION_VIEW intent, so
				// it opens in another app and the page stays; a link no app handles does nothing.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
				}
				// Returning true tells the WebView not to load the URL itself, whether or not an
				// app was found to open it.
				return true;
			}
			
		});
	}
	
	private void clearWebViewCache(){
		contactUsWebview.clearCache(true);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}
}
