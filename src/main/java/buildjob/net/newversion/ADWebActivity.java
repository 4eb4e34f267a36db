/*
 * Shows a web page whose address arrives in the launching intent's WebUrl extra, inside a WebView
 * with JavaScript, zoom, DOM storage, geolocation and app cache turned on. The WebViewClient shows
 * a loading layout while each page loads, then puts the page title, cut to nine characters, in the
 * top bar. Link taps stay inside the view, except tel: links, which are handed to a dialer. The
 * hardware back key first walks the WebView history. Once no history is left, or when the top-bar
 * button is used, the screen closes, going to the main screen first when the WHICH_PATH extra is
 * 3.
 */
package buildjob.net.newversion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.util.SharedPreferenceUtil;

@SuppressLint("SetJavaScriptEnabled") public class ADWebActivity extends Activity{

	private Intent intent;
	private WebView mWebView;
	private WebSettings webSetting;
	private LinearLayout loadingView;
	private RelativeLayout mRlTtileView;
	private TextView activity_back_btn;
	private TextView activity_title;
	
	/**
	 * Read from the WHICH_PATH extra in onCreate and left at 0 when it is absent; only the value 3
	 * changes back handling, routing it through RedirectMainActivity.
	 */
	private int WHICH_PATH;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.apk_webview);
		initView();
		
		intent = getIntent();
		webSetting = mWebView.getSettings();
		webSetting.setDefaultTextEncodingName("utf-8");
		this.mWebView.setScrollBarStyle(1);
		webSetting.setJavaScriptEnabled(true);
		
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setDatabaseEnabled(true);
		// Before KitKat, images are held back during the first load and switched on in
		// onPageFinished, so the text appears first; from KitKat on they load at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSetting.setLoadsImagesAutomatically(true);
		} else {
			webSetting.setLoadsImagesAutomatically(false);
		}
		
		// Private app directory "database", created by getDir if absent, used below as the
		// geolocation database path.
		String appCachePath = getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();  
		
		//启用地理定位  
		webSetting.setGeolocationEnabled(true);  
		//设置定位的数据库路径  
		webSetting.setGeolocationDatabasePath(appCachePath);  
		webSetting.setLoadWithOverviewMode(true);  
		webSetting.setDomStorageEnabled(true); 
		
		
		// Its only method visible to JavaScript is toString, which returns "injectedObject", the
		// same name the object is registered under.
		class JsObject {
		    @Override
		    @JavascriptInterface
		    public String toString() { return "injectedObject"; }
		}
		mWebView.addJavascriptInterface(new JsObject(), "injectedObject");
		mWebView.loadData("", "text/html", null);
		// WebUrl is the only source of the first page; getExtras() must be non-null here or
		// onCreate throws.
		mWebView.loadUrl(intent.getExtras().getString("WebUrl"));
		try{
			WHICH_PATH = intent.getExtras().getInt("WHICH_PATH");
		}catch(Exception e){
		}
		
		//缓存路径，最大缓存量  
		webSetting.setAppCacheMaxSize(10*1024*1024);  
		String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();  
		webSetting.setAppCachePath(appCacheDir);  
		webSetting.setAllowFileAccess(true);  
		webSetting.setAppCacheEnabled(true);  
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try{
					String title = view.getTitle();
					String shownTitle = null;
					// Titles longer than nine characters are cut, e.g. "Construction Jobs" becomes
					// "Construct..."; a null title throws here, is caught, and the previous title
					// stays.
					if (title.length() > 9) {
						shownTitle = title.substring(0, 9) + "...";
					} else {
						shownTitle = title;
					}
					activity_title.setText(shownTitle);
				}catch(Exception e){
					e.printStackTrace();
				}
				loadingView.setVisibility(View.GONE);
				// Pairs with the KitKat check in onCreate: turns images on after the first page on
				// older releases, and does nothing when they are already on.
				if(!webSetting.getLoadsImagesAutomatically()) {
					webSetting.setLoadsImagesAutomatically(true);
				}
				
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to whatever app handles ACTION_VIEW; if none exists, the exception
				// is swallowed and the page stays where it is.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
					try {
						startActivity(intent); 
					} catch (ActivityNotFoundException e) {
						// 没有可拨号的应用
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true for every URL stops the WebView from navigating on its own, so
				// non-tel links are loaded explicitly and stay in this view instead of opening
				// elsewhere.
				return true;
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			 @Override  
		     public void onGeolocationPermissionsHidePrompt() {  
		         super.onGeolocationPermissionsHidePrompt();  
		     }
			 @Override  
			 public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {  
		         // 应用没有定位权限：不授予任何页面定位，也不保留
		         callback.invoke(origin, false, false);  
		         super.onGeolocationPermissionsShowPrompt(origin, callback);  
			 } 
		});
		
		mWebView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
				// Downloads are not handled in-app; the URL is passed to an outside app through
				// ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}
	
	private void initView() {
		this.mRlTtileView = (RelativeLayout)findViewById(R.id.title_view);
		this.loadingView = (LinearLayout)findViewById(R.id.loading_layout);
		this.mWebView = (WebView)findViewById(R.id.contact_webView);
		this.activity_back_btn = (TextView)findViewById(R.id.top_bar_back_btn);
		this.activity_title = (TextView)findViewById(R.id.activity_title);
		this.activity_title.setText("");
		
			this.activity_back_btn.setVisibility(View.VISIBLE);			
			
			this.activity_back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.top_bar_back_btn:
		
							// Unlike the hardware key, this button skips WebView history and
							// leaves at once, first opening the main screen when WHICH_PATH is 3.
							if(WHICH_PATH==3){
								RedirectMainActivity();
							}else{
								finish();
							}
							hideSoftKeyboard();
							
							break;
					}
				}
			});
	}
	
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 // Back with history only steps the page back and consumes the key, so the activity stays
		 // open.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
			 mWebView.goBack();    
			 return (true);  
		 }else{
			 // RedirectMainActivity already finishes this activity; the call then still falls
			 // through to super, whose default back handling also ends it.
			 if(keyCode == KeyEvent.KEYCODE_BACK && WHICH_PATH==3){
				 RedirectMainActivity();
			 }
			 return super.onKeyDown(keyCode, event); 
		 }
	 }  
	
	
	private void RedirectMainActivity() {
		Intent i = new Intent();
		
		// NewMainActivity is set as the target only when the shared IS_NEW_LAYOUT flag is on.
		if(SharedPreferenceUtil.IS_NEW_LAYOUT){
			i.setClass(ADWebActivity.this, NewMainActivity.class);
		}
		
		startActivity(i);
		finish();
		
	}
	
    private void hideSoftKeyboard() {
		// Uses the WebView's window token, so it hides a keyboard opened by a field in the page.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
	}
}
