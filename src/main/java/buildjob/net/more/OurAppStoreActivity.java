/*
 * Shows an app download page from a fixed URL in a WebView. initMainUI inflates the layout and
 * sets up the title and back button, null-checking both, so a layout lacking them still loads the
 * page. Links tapped in the page are passed to the system as ACTION_VIEW intents. The loading
 * overlay is hidden when a page finishes, and onDestroy clears the cache.
 */
package buildjob.net.more;

import android.app.Activity;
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
 * 软件下载中心
 */
public class OurAppStoreActivity extends Activity {

	/** 应用推荐的webview */
	private WebView mWebView;
	
	private Button leftBtn;
	
	private TextView title;
	
	private LinearLayout loadingview;
	
	private Context context=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
	}
	
	
	private void initMainUI() {
		setContentView(R.layout.app_store);
		title = (TextView)findViewById(R.id.activity_title);
		if(title != null){
			title.setText("应用推荐");
		}
		leftBtn = (Button)findViewById(R.id.top_bar_back_btn);
		if(leftBtn != null){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// The WebView and overlay must be bound before loadNetPage, which dereferences both
		// without null checks.
		mWebView = (WebView) findViewById(R.id.app_store_webview);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		loadNetPage();
	}

	
	/**
	 * 加载网络页面
	 */
	private void loadNetPage() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置不缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(Util.APP_STORE_URL);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingview.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The intent carries the tapped URL unchanged, so a download link is handed to
				// whatever app handles it.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
	}
	
	private void clearWebViewCache(){
		mWebView.clearCache(true);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}
}
