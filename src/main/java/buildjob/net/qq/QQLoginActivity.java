/*
 * Shows QQ's mobile OAuth authorize page in a WebView, inside a screen with a back button, title
 * and progress indicator. onCreate builds the layout, then wires the back button. QQViewClient
 * shows the indicator when a page starts or a link is followed, and hides it when a page finishes
 * or fails. The BaseUIListener callbacks only log what they receive, and doComplete also flushes
 * WebView cookies.
 */
package buildjob.net.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import buildjob.net.R;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class QQLoginActivity extends Activity implements BaseUIListener {
    private Button leftBtn;
    private TextView title;
    /**
     * Ends with a question mark, so the first appended parameter starts without an ampersand.
     */
    private static String mUrl = "https://openmobile.qq.com/oauth2.0/m_authorize?";
    private WebView qqLogin;
    private View progressbar;
    private QQViewClient mQQViewClient;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        initMainUIListener();
    }
    
    private void initMainUI() {
        // Appends the token response type, client id, redirect address and a single scope in that
        // order, giving the base followed by
        // response_type=token&client_id=...&scope=get_simple_userinfo.
        String url = mUrl;
        url += "response_type=token"; 
        url += "&client_id=YOUR_QQ_APP_ID";
        url += "&redirect_uri=http://open.z.qq.com/moc2/success.jsp";
        url += "&scope=get_simple_userinfo";

        setContentView(R.layout.qq_login_layout);
    	leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
	    title = (TextView)findViewById(R.id.activity_title);
	    if (title!=null) {
	    	title.setText(R.string.resume_title_qq_login);
	    }
	    progressbar = findViewById(R.id.show_progress_bar);
    	qqLogin = (WebView)findViewById(R.id.qq_login_webview);
        // The WebView is only set up when the layout has it; the CookieSyncManager.createInstance
        // call in this block must run before doComplete calls CookieSyncManager.getInstance, which
        // throws if no instance was created.
        if(qqLogin!=null){
        	
            //同步并开启Cookies
            CookieSyncManager.createInstance(this);
            
            qqLogin.setVerticalScrollBarEnabled(false);//垂直
            qqLogin.setHorizontalScrollBarEnabled(false);//水平
            // 支持JavaScript
            qqLogin.requestFocus();
            WebSettings webSettings = qqLogin.getSettings();
            // Scripts are enabled for the login page; with LOAD_NO_CACHE below, each load is
            // fetched from the network.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            //支持缩放
            webSettings.setSupportZoom(true);
            //不使用缓存，只从网络获取数据
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            /**设置 WebView使用此 WebViewClient类打开页面*/
            mQQViewClient = new QQViewClient();
            qqLogin.setWebViewClient(mQQViewClient);
            qqLogin.loadUrl(url);
        } 
    }
    
    private void initMainUIListener() {
        // Only the back button is handled; clicks from any other view are ignored.
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.top_bar_back_btn) {
                    finish();
                }
            }
        };
        if(leftBtn!=null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
    }
    private View.OnClickListener myOnClickListener;
    
    /**
     * Posted through runOnUiThread so WebViewClient callbacks can call it; both helpers need the
     * progress bar view from the layout.
     */
    private void showProgress() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressbar.setVisibility(View.VISIBLE);
			}
		});
    }
    private void hideProgress() {
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressbar.setVisibility(View.GONE);
			}
		});
    }

    /**
     * Function  URL监听
     * */
   private class QQViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);  
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);  
            showProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Followed links load in this same WebView, and the indicator stays shown until
        	// onPageFinished or onReceivedError hides it.
        	showProgress();
            view.loadUrl(url);  
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgress();
        }
    }

	@Override
	public void onCancel() {		
	}

	@Override
	public void onComplete(JSONObject values) {
		System.out.println("onComplete:"+values.toString());
	}

	@Override
	public void onError(UiError e) {
		System.out.println("onError:"+e.toString());
	}

	@Override
	public void doComplete(JSONObject values) {
		// Pushes in-memory WebView cookies to storage before logging the result.
		CookieSyncManager.getInstance().sync();
		System.out.println("doComplete:"+values.toString());
	}
    
}
