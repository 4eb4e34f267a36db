/*
 * Shows a remote page in a WebView under a title bar whose left image closes the screen and whose
 * right button reloads the page. onCreate binds the views and starts the load, then wires both
 * buttons to one shared click listener that dispatches on view id. The WebView cache is cleared
 * before loading, when leaving by the back image, and again in onDestroy. Caching is also disabled
 * in the settings, so each visit fetches the page afresh.
 */
package buildjob.net.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.Util;

public class AboutUsActivity extends Activity {

	private SharedPreferences search;
	private WebView webView;
	private Context context=this;
	private View.OnClickListener myOnClickListener;
	private ImageView titleButton; // 左侧按钮
	private Button rightBtn; // 右侧按钮
	private TextView titleText; // 标题文本
	private LinearLayout loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		search = getSharedPreferences("search", MODE_PRIVATE);
		webView = (WebView)findViewById(R.id.more_page_content_text);
		titleButton = (ImageView) findViewById(R.id.interview_title_leftimg);
		titleText = (TextView) findViewById(R.id.interview_title_textview);
		rightBtn = (Button) findViewById(R.id.interview_title_rightimg);
		rightBtn.setVisibility(View.VISIBLE);
		loadingView = (LinearLayout) findViewById(R.id.loadingview);
		
		titleText.setText("关于我们");
		loadNetPage();
		initMainUIListener();
	}
	
	/**
	 * Enables JavaScript and zoom and turns off the HTTP cache before loading. The loading overlay
	 * is hidden only when the chrome client reports progress 100.
	 */
	private void loadNetPage(){
		clearWebViewCache();
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置不缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(Util.ABOUT_US_URL);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) loadingView.setVisibility(View.GONE);
			}
		});

	}

	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 返回按钮事件
				case R.id.interview_title_leftimg:
					clearWebViewCache();
					finish();
					break;
				case R.id.interview_title_rightimg:
					if (webView != null ){
						// Loading an empty HTML document first blanks the current content, so the
						// view shows nothing stale while the URL is fetched again.
						webView.loadDataWithBaseURL(null, "", "text/html",
								"utf-8", null);
						webView.loadUrl(Util.ABOUT_US_URL);
					}
					break;
	
				}
			}
		};
		if(titleButton != null) {
			titleButton.setOnClickListener(myOnClickListener);
		}
		if(rightBtn != null){
			rightBtn.setOnClickListener(myOnClickListener);
		}
	}
	
	/**
	 * Passing true also deletes the cached files on disk, not only the in-memory cache.
	 */
	private void clearWebViewCache(){
		webView.clearCache(true);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}
}
