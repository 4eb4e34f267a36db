/*
 * Shows a splash screen with a frame animation, may refresh local data, and then decides whether
 * to show an ad before opening the main screen. onCreate registers a broadcast receiver, binds
 * DataUpdateService and starts CheckDataUpdateTask. When the server's city or job version differs
 * from the stored one, the task asks the service to update and waits for the broadcast; otherwise
 * it sends TIME_UP at once. When online, TIME_UP runs GetAdTask, which parses the ad into bean,
 * shows the ad layout once the image loads, and schedules message 2 after bean.duration
 * milliseconds. The skip text, message 2 and each ad failure open the main screen, while clicking
 * the ad opens its web page instead.
 */
package buildjob.net.loading;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.AdBean;
import buildjob.net.db.DBManager;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.newversion.ADWebActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.service.DataUpdateService;
import buildjob.net.util.DeviceInfo;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.SharedPreferenceUtil;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Fallback ad display time in milliseconds, used when the ad's duration text is not a
     * parseable integer.
     */
    private static final String DEFAULT_DURATION = "1000";
    private SharedPreferenceUtil spUtil;
    private Context mContext;
    private LoadingView main_imageview;
    /**
     * Version numbers read from the server response and compared with the ones stored in the
     * "buildjob_data" preferences.
     */
    protected int city_version_server;
    protected int pos_version_server;
    /**
     * Filled in by onServiceConnected; CheckDataUpdateTask calls it to start a data update.
     */
    private DataUpdateService dataUpdateService;
    DataUpdateReceiver dataUpdateReceiver;
    protected SharedPreferences sharedPreferences;
    public static JSONArray downloadImgUrl;
    int isDownloadeImageFlag;
    private JSONArray imageToURL;
    private RelativeLayout mRootView;
    private ImageView mSplashImage;
    private RelativeLayout mAdRootView1;
    private RelativeLayout mAdRootView2;
    private ImageView mSplashAd;
    private TextView mTvSkip;
    /**
     * Ad parsed by GetAdTask; it stays null until that task parses a response, so the ad click
     * does nothing before then.
     */
    public AdBean bean;
	private SharedPreferences search;
    Thread thread;
    /**
     * Code 0 shows the first root view and hides the second, code 1 does the reverse, and any
     * other code changes nothing; only 1 is passed here.
     */
    private void whichShow(int code) {
        if (code == 0) {// 出现首页
            mAdRootView1.setVisibility(View.VISIBLE);
            mAdRootView2.setVisibility(View.GONE);
        } else if (code == 1) {// 出现广告
            mAdRootView1.setVisibility(View.GONE);
            mAdRootView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mContext = this;

        // Runs before CheckDataUpdateTask starts, so the receiver is registered and the service
        // binding requested before the task's result may need them.
        init();

        main_imageview = (LoadingView) findViewById(R.id.main_imageview);
        initLoadingImages();
        main_imageview.startAnim();

        spUtil = new SharedPreferenceUtil(this, "36app");
        // createShortcut clears this flag, so the shortcut broadcast is sent only while the stored
        // first-run flag is still set.
        if (spUtil.getIsFirst()) {
            createShortcut();
        }
        // 初始化控件
        mSplashImage = (ImageView) findViewById(R.id.splash_iv_first);
        mSplashAd = (ImageView) findViewById(R.id.splash_iv_ad);
        mAdRootView1 = (RelativeLayout) findViewById(R.id.splash_rl_rootview1);
        mAdRootView2 = (RelativeLayout) findViewById(R.id.splash_rl_rootview2);
        mTvSkip = (TextView) findViewById(R.id.splash_tv_skip);
        //初始化监听
        initLinstener();
        // Starts the chain that always leads to TIME_UP, either directly from the task result or
        // later through DataUpdateReceiver.
        new CheckDataUpdateTask().execute();

    }

    private void initLinstener() {
        mSplashAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// The click only acts once bean holds a non-empty imgToUrl; removing message 2
				// keeps the ad timeout from also opening the main screen after the web page
				// starts.
				if(bean!=null){
					if(!TextUtils.isEmpty(bean.imgToUrl)){
						Intent intent = new Intent(SplashActivity.this,ADWebActivity.class);
						intent.putExtra("WebUrl", bean.imgToUrl);
						intent.putExtra("WHICH_PATH", 3);
						startActivity(intent);
						finish();
						SplashActivity.this.handler.removeMessages(2);
					}
				}
            }
        });
        mTvSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes message 2 as the ad click does, so the main screen opens once.
                handler.removeMessages(2);
                RedirectMainActivity();
            }
        });
    }

    /**
     * These six frames must be set before startAnim is called in onCreate.
     */
    private void initLoadingImages() {
        int[] frames = {R.drawable.loader_frame_1, R.drawable.loader_frame_2,
                R.drawable.loader_frame_3, R.drawable.loader_frame_4,
                R.drawable.loader_frame_5, R.drawable.loader_frame_6};
        main_imageview.setImageIds(frames);
    }

    /**
     * The target class is set only when IS_NEW_LAYOUT is true; finishing the splash removes it
     * from the back stack, and the fade transition is applied after both calls.
     */
    private void RedirectMainActivity() {
        Intent i = new Intent();
        if (SharedPreferenceUtil.IS_NEW_LAYOUT) {
            i.setClass(this, NewMainActivity.class);
        }
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.splash_screen_fade,
                R.anim.splash_screen_hold);
    }

    /**
     * 为程序创建桌面快捷方式
     */

    private void createShortcut() {
        // 创建快捷方式的Intent
        Intent it = new Intent();
        // The shortcut relaunches this activity as a MAIN launcher entry.
        it.setClass(this, SplashActivity.class);
        it.setAction("android.intent.action.MAIN");
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        // 快捷方式的标题
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        // 快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.icon);
        // The launcher's INSTALL_SHORTCUT broadcast receives the title, icon and launch intent,
        // and "duplicate" false asks it not to add a second copy.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
        sendBroadcast(shortcutIntent);
        // Cleared right after sending, so later launches skip createShortcut.
        spUtil.setIsFirst(false);
    }

    /**
     * Only TIME_UP has a named constant; the ad timeout uses the literal 2.
     */
    private final int TIME_UP = 1;
    /**
     * TIME_UP (1) ends the loading animation and fetches an ad when online, or opens the main
     * screen when offline. Message 2 is the ad timeout that opens the main screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The handler is built in a field initializer on the main thread, so these UI changes
            // and redirects run on that thread.
            if (msg.what == TIME_UP) {
                main_imageview.stopAnim();// 停止动画
                main_imageview.setVisibility(View.GONE);
                // Without a network connection the ad fetch is skipped and the main screen opens
                // at once.
                if (DeviceInfo.isNetworkConnected(SplashActivity.this)) {
                    // 去取广告
                    new GetAdTask().execute();
                } else {
                    RedirectMainActivity();
                }
            } else if (msg.what == 2) {
                RedirectMainActivity();
            }
        }
    };


    public void init() {
        dataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // DataUpdateReceiver listens only for this action string.
        intentFilter.addAction("www.buildjob.net.DATAUPDATERECEIVER");
        registerReceiver(dataUpdateReceiver, intentFilter);
        bindService(new Intent(this, DataUpdateService.class), conn,
                Context.BIND_AUTO_CREATE);
        // Holds local_version_city and local_version_pos; a missing key reads as -1.
        sharedPreferences = getSharedPreferences("buildjob_data",
                MODE_PRIVATE);
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling conn makes onDestroy skip unbindService.
            conn = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            dataUpdateService = ((DataUpdateService.DataUpdateBinder) service)
                    .getDataUpdateService();
        }
    };

    class CheckDataUpdateTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
			// A missing flag reads as false, so basic.db is deleted and then opened and closed
			// again through DBManager; the SharedPreferencesclass call with 15 and "true" comes
			// first.
			boolean isDeleteDatabase = getSharedPreferences("search", MODE_PRIVATE).getBoolean("clear_db_34", false);
			if (isDeleteDatabase == false) {
				new SharedPreferencesclass(15, String.valueOf(true), getApplicationContext());
				deleteDatabase("basic.db");
				DBManager dbHelper = new DBManager(SplashActivity.this);
				dbHelper.openDatabase();
				dbHelper.closeDatabase();
			}
			// Posts handle=3 to the update endpoint; the returned body is parsed in onPostExecute
			// on the main thread.
			List<NameValuePair> arguments = new ArrayList<NameValuePair>();
			arguments.add(new BasicNameValuePair("handle", "3"));
			return http.doPost(https.URL_UPDATE_DATA, arguments,
					getApplicationContext());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result or the literal "0" skips version checks and sends TIME_UP directly.
            if (result != null && !result.equals("0")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Code "0" carries the versions; any other code goes straight to TIME_UP.
                    if (obj.getString("code").equals("0")) {
                        city_version_server = obj.getJSONObject("data").getInt(
                                "cityVersion");
                        pos_version_server = obj.getJSONObject("data").getInt(
                                "jobVersion");
                        int city_local_version = sharedPreferences.getInt(
                                "local_version_city", -1);
                        int pos_local_version = sharedPreferences.getInt(
                                "local_version_pos", -1);
                        // The city version wins: with stored city 5 and job 7, a server reply of
                        // city 6 and job 8 starts update type 2 and stores city 6, leaving job at
                        // 7 for a later launch. A first run stores nothing, so -1 differs from any
                        // other server value.
                        if (city_version_server != city_local_version) {
                            // No TIME_UP is sent on this path; the splash waits for the service's
                            // broadcast to reach DataUpdateReceiver.
                            dataUpdateService
                                    .startUpdateData(2);
                            // The new version is stored as soon as the update is started, not when
                            // it finishes.
                            sharedPreferences
                                    .edit()
                                    .putInt("local_version_city",
                                            city_version_server).commit();
                        } else if (pos_version_server != pos_local_version) {
                            dataUpdateService
                                    .startUpdateData(1);
                            sharedPreferences
                                    .edit()
                                    .putInt("local_version_pos",
                                            pos_version_server).commit();
                        } else {
                            android.os.Message msg = new android.os.Message();
                            msg.what = TIME_UP;
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(TIME_UP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = TIME_UP;
                    handler.sendMessage(msg);
                }
            } else {
                android.os.Message msg = new android.os.Message();
                msg.what = TIME_UP;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conn != null) {
            unbindService(conn);
        }
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(dataUpdateReceiver);
    }

    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.os.Message msg = new android.os.Message();
            msg.what = TIME_UP;
            handler.sendMessage(msg);
        }
    }

    class GetAdTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // An empty string is returned on a non-200 status or any exception, and onPostExecute
            // treats it as no ad.
            String strResult = "";
            try {
                HttpGet httpRequest = new HttpGet("https://www.jobsite.example/app_ad.jsp");
                HttpResponse httpResponse = http.getHttpClient().execute(
                        httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity(),
                            "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Gson maps the response fields onto AdBean.
                    bean = GsonUtil.jsonToObject(obj.toString(), AdBean.class);
                    try {
                        if (!TextUtils.isEmpty(bean.duration)) {
                            // The duration arrives in seconds and is turned into milliseconds, so
                            // "5" becomes "5000"; non-numeric text such as "abc" throws and falls
                            // back to "1000"; empty text is left unchanged.
                            bean.duration = (Integer.parseInt(bean.duration) * 1000)+"";
                        }
                    } catch (Exception e) {
                        bean.duration = DEFAULT_DURATION;
                    }
                    if (bean != null) {
                        // An ad without an image URL goes straight to the main screen.
                        if (TextUtils.isEmpty(bean.imgUrl)) {
                            RedirectMainActivity();
                        } else {
                            // Only toggle "1" shows the ad; any other value opens the main screen.
                            if (bean.toggle.equals("1")) {//开启广告
                                // Picasso loads the image asynchronously and calls back on the
                                // main thread.
                                Picasso.with(SplashActivity.this).load(bean.imgUrl).into(mSplashAd, new com.squareup.picasso.Callback() {

                                    @Override
                                    public void onSuccess() {
                                        // 加载成功之后出现
                                        main_imageview.stopAnim();// 停止动画
                                        // The ad layout appears only once the image has loaded,
                                        // and message 2 fires after the converted duration, such
                                        // as 5000 ms for "5".
                                        whichShow(1);
                                        android.os.Message msg = new android.os.Message();
                                        msg.what = 2;
                                        handler.sendMessageDelayed(msg, Integer.parseInt(bean.duration));
                                    }

                                    @Override
                                    public void onError() {
                                        // If the image fails to load, the ad is skipped and the
                                        // main screen opens.
                                        main_imageview.stopAnim();// 停止动画
                                        RedirectMainActivity();
                                    }
                                });
                            } else {//未开启广告(关闭)
                                RedirectMainActivity();
                            }
							
                        }
                    }else{
                        RedirectMainActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RedirectMainActivity();
                }
            }else{
                RedirectMainActivity();
            }
        }
		
    }

}
