/*
 * Runs the app's main screen: a pager of four fragments that the user cannot swipe, switched by a
 * bottom bar of four icon-and-label tabs. onCreate may first launch the guide screen for a result,
 * then inflates the layout, starts the update check, builds the pager and wires the tabs, and
 * finally starts QQ and push services. Tab clicks, refreshFragmentState and setCurrentPager each
 * keep slideMenuIndex, the pager position and the tab styling in step. Back must be pressed twice
 * within three seconds to close. onDestroy shuts down the HTTP, task-thread and image-loader
 * helpers.
 */
package buildjob.net.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.asyc.TaskThread;
import buildjob.net.bbs.BbsMainFragment;
import buildjob.net.info.RemindInfoService;
import buildjob.net.newversion.MyResumeActivity;
import buildjob.net.newversion.MyResumeCenterPage;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.userhelp.UserGuideActivity;
import buildjob.net.util.CustomViewPager;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.weibo.SinaWeiboUtil;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewMainActivity extends FragmentActivity implements View.OnClickListener, Animation.AnimationListener, ViewPager.OnPageChangeListener {
	
	/**
	 * ViewPager 的主要界面为4个
	 */
	private ArrayList<Fragment> fragmentsList; 
	
	/**
	 * Item 选中时的显示的Icon
	 */
	private ImageView firstPageImage, occupaSearchImage, resumeCenterImage, zhiyouImage;
	
	/**
	 * tab选择后对应的item
	 */
	private LinearLayout firstPageLay, occupaSearchLay, resumeCenterLay, zhiyouLay;
	
	/**
	 * tab 对应的文字颜色
	 */
	private TextView text_main_page,text_search,text_mine,text_bbs;
	
	/**
	 * 结果值，欢迎界面跳转回来的
	 */
	private final static int RESULT_WELCOME_TO_NEWMAINACTIVITY = 128;

	/**
	 * Scrolling is switched off in initViewPager, so the page changes only through the
	 * setCurrentItem calls in this class.
	 */
	private CustomViewPager mViewPager;

	private Context context = NewMainActivity.this;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press falls outside the 3000 ms window and only arms the exit.
	 */
	private long firstClickTime = 0;

	/**
	 * Static, so it outlives this activity instance; setNull, clearCacheData and onDestroy1 reset
	 * it to null.
	 */
	public static JSONObject userconfigjson = null;

	private ImageView menuHeadImg;

	/**
	 * Tracks the tab last chosen through onClick, refreshFragmentState or setCurrentPager.
	 */
	private int slideMenuIndex = 0;

	private SharedPreferences preferences;

	/**
	 * Read from the "first_guide_32" preference, defaulting to true when the key has never been
	 * written.
	 */
	private boolean firstEnter;

	public View footer_tab_view,common_divider;

	/**
	 * Static and created in onCreate; onActivityResult forwards every result to it once it is set.
	 */
	public static Tencent mTencent;

	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView. startActivityForResult only queues the guide, so this
		// activity still builds its own views underneath it.
		welcome(); // 根据情况跳转到欢迎界面
		setContentView(R.layout.above_slidingmenu);
		updateVersion(); // 友盟 检查版本升级
		initViewPager(); // 初始化 ViewPager
		initControl(); // 初始化按钮
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		String device_tokens = mPushAgent.getRegistrationId();
		// Hands the push registration id to SharedPreferencesclass; the constructed object is not
		// kept.
		new SharedPreferencesclass(45,device_tokens);
	}

	// 判断是否为第一次进入，是则跳转到引导界面
	private void welcome() {
		preferences = getSharedPreferences("search", MODE_PRIVATE);
		firstEnter = preferences.getBoolean("first_guide_32", true); 
		if(firstEnter){
			Intent intent = new Intent();
			intent.putExtra("flag", true);
        	intent.setClass(getApplicationContext(), UserGuideActivity.class);		
        	// The flag is written false straight after launching the guide, so the guide shows
        	// once however it ends. Renaming the key would show it again on every installed copy.
        	startActivityForResult(intent, RESULT_WELCOME_TO_NEWMAINACTIVITY);	
        	
        	SharedPreferences.Editor editor = preferences.edit(); 
    		editor.putBoolean("first_guide_32",false); 
    		editor.commit();
		}
	}

	private void updateVersion() {
		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// A dialog status of 5 clears the cached preferences and static JSON; all other statuses
		// are ignored.
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:
					clearCacheData(); // 清空所有的缓存信息
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// These static helpers are shut down when this activity is destroyed.
		http.shutDown();
		TaskThread.shutdown();
		ImgLoader.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Drops both static JSON caches, MyResumeActivity.jo and userconfigjson.
	 */
	public void setNull(){
		MyResumeActivity.jo = null;
		userconfigjson = null;
	}
	
	/**
	 * Empties a directory recursively but keeps the directory passed in. A missing path or a plain
	 * file returns without deleting anything. Example: for path/a/b.txt, recursing into a deletes
	 * b.txt, and then a is deleted once it is empty.
	 */
	public void deleteAllFileOfDir(File path)
	{  
		if(!path.exists()){
			return;
		}else if(path.isDirectory()){
			File[] files = path.listFiles();
			for(int i=0;i<files.length;i++){
				if(files[i].isDirectory()){
					deleteAllFileOfDir(files[i]);
				}
				files[i].delete();
			}
		}
	}
	

	public void deletePhoto(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
    		// Builds the portrait folder path on external storage. Nothing is deleted unless the
    		// storage is mounted.
    		String path = Environment.getExternalStorageDirectory().toString() + "/buildjob/Portrait/"; 
    		deleteAllFileOfDir(new File(path));
    	}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initControl() {
		
		// 初始化 底栏
		
		firstPageLay = (LinearLayout) findViewById(R.id.main_page_view);
		occupaSearchLay = (LinearLayout) findViewById(R.id.main_search_view);
		resumeCenterLay = (LinearLayout) findViewById(R.id.main_mine_view);
		zhiyouLay = (LinearLayout) findViewById(R.id.main_bbs_view);
		
		firstPageImage = (ImageView) findViewById(R.id.img_main_page);
		occupaSearchImage = (ImageView) findViewById(R.id.img_search);
		zhiyouImage = (ImageView) findViewById(R.id.img_bbs);
		resumeCenterImage = (ImageView) findViewById(R.id.img_mine);
		
		footer_tab_view = findViewById(R.id.footer_tab_view);
		common_divider = findViewById(R.id.common_divider);
		
		text_main_page = (TextView) findViewById(R.id.text_main_page);
		text_search = (TextView) findViewById(R.id.text_search);
		text_bbs = (TextView) findViewById(R.id.text_bbs);
		text_mine = (TextView) findViewById(R.id.text_mine);
		
		firstPageLay.setOnClickListener(this);
		occupaSearchLay.setOnClickListener(this);
		resumeCenterLay.setOnClickListener(this);
		zhiyouLay.setOnClickListener(this);
		
		// Styles only the tab bar. The pager already starts at item 0, so both agree without
		// moving it.
		setItemSelected(0);
	}


	private void initViewPager() {
		
		mViewPager = (CustomViewPager) findViewById(R.id.above_pager);
		// A limit of 4 with four pages keeps every fragment alive, so switching tabs does not
		// rebuild their views.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setScrollable(false);
		fragmentsList = new ArrayList<Fragment>();
		
		Fragment homFragment = new IndexPageFragment();
		Fragment seaFragment = new SearchJobFragment();
		Fragment mycFragment = new MyResumeCenterPage();
		Fragment zhiyouFragment = new BbsMainFragment();
		
		// The add order fixes the indexes used everywhere else: 0 home, 1 search, 2 resume centre,
		// 3 bbs. onClick maps main_mine_view to 2 and main_bbs_view to 3 to match this order.
		fragmentsList.add(homFragment);
		fragmentsList.add(seaFragment);
		fragmentsList.add(mycFragment);
		fragmentsList.add(zhiyouFragment);
		
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Returns the last index set by a tab click, refreshFragmentState or setCurrentPager. It is
	 * not read back from the pager.
	 */
	public int getCurrentPager() {
		return slideMenuIndex;
	}
	
	/**
	 * Jumps without animation and updates the tab bar and slideMenuIndex.
	 */
	public void setCurrentPager(int index) {
		slideMenuIndex = index;
		mViewPager.setCurrentItem(index, false);
		setItemSelected(index);
	}

	/**
	 * 底栏选择行为
	 * @param pos 对应ViewPager界面
	 */
	private void setItemSelected(int pos) {
		// Each case gives one tab its focus icon and blue text, and resets the other three to
		// normal icons and grey #a4a4a4. A new tab therefore needs a line added to every case.
		switch (pos) {
		case 0:
			firstPageImage.setImageResource(R.drawable.main_bottom_tab_home_focus);
			occupaSearchImage.setImageResource(R.drawable.main_bottom_tab_category_normal);
			resumeCenterImage.setImageResource(R.drawable.main_bottom_tab_personal_normal);
			zhiyouImage.setImageResource(R.drawable.main_bottom_tab_faxian_normal);
			text_main_page.setTextColor(Color.parseColor("#ff328EE4"));
			text_search.setTextColor(Color.parseColor("#a4a4a4"));
			text_bbs.setTextColor(Color.parseColor("#a4a4a4"));
			text_mine.setTextColor(Color.parseColor("#a4a4a4"));
			break;

		case 1:
			firstPageImage.setImageResource(R.drawable.main_bottom_tab_home_normal);
			occupaSearchImage.setImageResource(R.drawable.main_bottom_tab_category_focus);
			resumeCenterImage.setImageResource(R.drawable.main_bottom_tab_personal_normal);
			zhiyouImage.setImageResource(R.drawable.main_bottom_tab_faxian_normal);
			text_main_page.setTextColor(Color.parseColor("#a4a4a4"));
			text_search.setTextColor(Color.parseColor("#ff328EE4"));
			text_bbs.setTextColor(Color.parseColor("#a4a4a4"));
			text_mine.setTextColor(Color.parseColor("#a4a4a4"));
			break;

		case 2:
			firstPageImage.setImageResource(R.drawable.main_bottom_tab_home_normal);
			occupaSearchImage.setImageResource(R.drawable.main_bottom_tab_category_normal);
			resumeCenterImage.setImageResource(R.drawable.main_bottom_tab_personal_focus);
			zhiyouImage.setImageResource(R.drawable.main_bottom_tab_faxian_normal);
			text_main_page.setTextColor(Color.parseColor("#a4a4a4"));
			text_search.setTextColor(Color.parseColor("#a4a4a4"));
			text_bbs.setTextColor(Color.parseColor("#a4a4a4"));
			text_mine.setTextColor(Color.parseColor("#ff328EE4"));
			break;
			
		case 3:
			firstPageImage.setImageResource(R.drawable.main_bottom_tab_home_normal);
			occupaSearchImage.setImageResource(R.drawable.main_bottom_tab_category_normal);
			resumeCenterImage.setImageResource(R.drawable.main_bottom_tab_personal_normal);
			zhiyouImage.setImageResource(R.drawable.main_bottom_tab_faxian_focus);
			text_main_page.setTextColor(Color.parseColor("#a4a4a4"));
			text_search.setTextColor(Color.parseColor("#a4a4a4"));
			text_bbs.setTextColor(Color.parseColor("#ff328EE4"));
			text_mine.setTextColor(Color.parseColor("#a4a4a4"));
			break;
		}
	}
	

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.main_page_view:
			
            setItemSelected(0);
            slideMenuIndex = 0;
            mViewPager.setCurrentItem(0, false);
            
			break;
			
		case R.id.main_search_view:
			
			setItemSelected(1);
            slideMenuIndex = 1;
            mViewPager.setCurrentItem(1,false);
            
			break;
			
		case R.id.main_bbs_view:
			setItemSelected(3);
            slideMenuIndex = 3;
            mViewPager.setCurrentItem(3,false);
			break;
			
		case R.id.main_mine_view:
			
			setItemSelected(2);
			// Choosing tab 2 also writes "2" under code 37 before switching. refreshFragmentState
			// repeats this for index 2.
			new SharedPreferencesclass(37, "2", context);
            slideMenuIndex = 2;
            mViewPager.setCurrentItem(2, false);
            
			break;
			
		default:
			break;
		}
	}
	// 个人中心，发布简历【Fragment】，跳转时的刷新标签状态
	public void refreshFragmentState(int index){
		switch(index){
		case 1:
			setItemSelected(1);
            slideMenuIndex = 1;
            mViewPager.setCurrentItem(1,false);
			break;
		case 2:
			setItemSelected(2);
			new SharedPreferencesclass(37, "2", context);
            slideMenuIndex = 2;
            mViewPager.setCurrentItem(2, false);
			break;
		} 
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag; // 是否拦截事件

		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			long secClickTime = System.currentTimeMillis();
			
			// Example: a press at 10000 ms arms the exit. A press at 12500 ms differs by 2500,
			// which is ≤ 3000, so the app closes. A press at 14000 ms instead differs by 4000 and
			// re-arms the window.
			if (secClickTime - firstClickTime <= 3000) {
				finishApp();
			} else {
				firstClickTime = System.currentTimeMillis();
				ToastDialog.showToast(getApplicationContext(), getString(R.string.app_message_pre_exit));
			}
			// Back is always consumed, so the default back handling never finishes the activity
			// directly.
			flag = true;
			
		}else{
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring state finishes this instance and starts its own intent again, so a fresh
		// activity replaces the restored one.
		restartSelf();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_WELCOME_TO_NEWMAINACTIVITY) { // 欢迎界面跳转回来
			// The app exits along with the guide only when the guide returns resultCode 10086 with
			// pressback set to true.
			if (resultCode == 10086) {
				boolean isBack = data.getBooleanExtra("pressback", false);
				if (isBack) {
					finish();
				}
			}
		}

		// Forwarded for every request code, so the QQ SDK sees its own login results whatever
		// request launched them.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}

		// Only the weibo authorisation request code 32973 is passed to SinaWeiboUtil.
		if (requestCode == 32973) { // 新浪微博登录调用接口
			SinaWeiboUtil.getInstance(context).authCallBack(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes default values for a series of SharedPreferencesclass codes, clears
	 * RemindInfoService.isSearch and userconfigjson, then stops RemindInfoService.
	 */
	protected void onDestroy1() {
		new SharedPreferencesclass(-2, "2", context);
		new SharedPreferencesclass(-1, "", context);
		new SharedPreferencesclass(0, "0", context);
		new SharedPreferencesclass(1, "null", context);
		new SharedPreferencesclass(2, "0", context);
		new SharedPreferencesclass(3, "0", context);
		new SharedPreferencesclass(13, "-1", context);
		new SharedPreferencesclass(16, "0", context);
		new SharedPreferencesclass(17, "0", context);
		new SharedPreferencesclass(20, "0", context);
		new SharedPreferencesclass(21, "0", context);
		new SharedPreferencesclass(22, "0", context);
		new SharedPreferencesclass(30, "0", context);
		new SharedPreferencesclass(23,"",context);
		new SharedPreferencesclass(24,"",context);
		new SharedPreferencesclass(25,"-请选择行业-",context);
		new SharedPreferencesclass(26,"-请选择职位-",context);
		new SharedPreferencesclass(33,"2",context);
		RemindInfoService.isSearch = false;
		userconfigjson = null;
		Log.d("service", "停止查询记录   RemindInfoService");
		stopService(new Intent(this, RemindInfoService.class));
	}

	/**
	 * 结束应用程序
	 */
	private void finishApp() {
		// The Handler is created on the calling thread's looper, normally the main one, and finish
		// runs 1000 ms after the second back press.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	/**
	 * Resets the header image to the default drawable only when menuHeadImg has been set.
	 */
	public void clearHeadPhoto() {
		if (menuHeadImg != null) {
			menuHeadImg.setImageResource(R.drawable.resume_head_default);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageSelected(int pos) {
		// Only logs the position. slideMenuIndex is kept by the methods that call setCurrentItem,
		// not here.
		Log.i(NewMainActivity.class.getSimpleName(), pos + "");
	}
	
	/**
	 * Runs from the update dialog. It re-enables the first guide through saveFirstGuide and resets
	 * a set of codes using the constructor without a context. It also nulls both static JSON
	 * caches.
	 */
	private void clearCacheData(){
		SharedPreferencesclass.saveFirstGuide(true);
		new SharedPreferencesclass(13, "-1");
		new SharedPreferencesclass(16, "0");
		new SharedPreferencesclass(17, "0");
		new SharedPreferencesclass(20, "0");
		new SharedPreferencesclass(21, "0");
		new SharedPreferencesclass(11, "0");
		new SharedPreferencesclass(14, "0");
		new SharedPreferencesclass(22, "0");
		new SharedPreferencesclass(33, "2");
		new SharedPreferencesclass(41, "");
		new SharedPreferencesclass(42, "");
		new SharedPreferencesclass(44, "");
		new SharedPreferencesclass(32, "");
		new SharedPreferencesclass(39, "");
		userconfigjson = null;
		MyResumeActivity.jo = null;
	}
	
	private void restartSelf() {
		// The current instance finishes first, then the calling thread sleeps 1000 ms before the
		// same intent is started again.
		this.finish();
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			L.e(e.toString());
		}
		startActivity(getIntent());
	}
}
