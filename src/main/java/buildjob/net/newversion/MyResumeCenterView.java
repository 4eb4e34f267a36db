/*
 * Shows the logged-in job seeker's center screen, inflated into this LinearLayout, with entries
 * for interview notices, viewers, applications, favorites, the resume, refresh, send-out,
 * spreading, password change and the head photo. progressshow either posts LOAD_DATA_SUCCESS at
 * once when the static user-config JSON is already held, or fetches it on a background task,
 * copies its fields into SharedPreferencesclass and posts the result to the static myHandler. That
 * handler enables the entries, fills the counters, loads the head photo from the in-memory cache
 * or through ImageLoader, and starts a forum-count request. Views and data are static so the
 * handler and static helpers can reach them, and onDestroy clears mContext so that late messages
 * are dropped. The constructor must finish, which sets up the views, the listeners and the image
 * loader, before setData or progressshow is called.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.asyc.UploadDeviceTokenTask;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.dialog.SavePasswordDialog;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.myresume.Application_record;
import buildjob.net.myresume.Interview;
import buildjob.net.myresume.Jobs_Favorites;
import buildjob.net.myresume.WhoSeeMe;
import buildjob.net.portrait.ImageUtils;
import buildjob.net.qq.QQAuthLogin;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.tab.SettingActivity;
import buildjob.net.util.HttpDownloader;
import buildjob.net.util.L;
import buildjob.net.util.SDStorageUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录状态显示求职者中心页面
 * 
 *
 */
public class MyResumeCenterView extends LinearLayout{
	private static final String TAG = "MyResumeLoginView====>>";
	private static DisplayImageOptions loaderOptions;
	private static ImageLoader imageLoader;
	/**
	 * Shared by the static handler and helpers; myHandler ignores every message once onDestroy has
	 * set this to null.
	 */
	private static Activity mContext;
	private static boolean firstRun = true;
	private View view;
	public static ImageView mImgPhoto;
	private static ImageView mImgCamera;
	private Button rightBtn;
	private TextView title;
	private TextView mLastLoginTime;
	private static View mReviewNotiView;
	private static View mWhoSeeMeView;
	private static View mSendCountView;
	private static View mFavPosView;
	private static TextView interview_text;

	private static TextView who_see_me_text;
	private static TextView had_apply_pos_text;
	private static TextView pos_collect_text;
	/**
	 * Holds the "userConfig" object, taken from NewMainActivity at construction or parsed in
	 * progressshow; null means no data is loaded, and the logout reset nulls it again.
	 */
	public static JSONObject array;// 赋值用户信息数据
	private static TextView tv_id;
	/**
	 * Static so that the static hideProgressDialog can dismiss it from myHandler.
	 */
	private  static CustomDialog mDialog;
	private View.OnClickListener myOnClickListener;
	private static MyApplication doctorApplication;
	
	private SharedPreferences search;
	/**
	 * Set from the "user" object only when LOAD_DATA_SUCCESS is handled, and passed as extras by
	 * toMyResume; until then they stay 0, 0 and null.
	 */
	private static 	int resumeStatus;
	private static 	int relationFlag;
	private static 	String partComName;

	/* 图片相关核心数据 */
	private static String PHOTO_NAME = "jobsite.jpg";

	/**
	 * Local copy of the head photo, deleted on logout.
	 */
	private static final String PIC_PATH =
	SDStorageUtil.getPhotoPath() + PHOTO_NAME;
	/**
	 * What codes for myHandler; the handler also handles the raw codes 2 (a Bitmap in obj) and 5
	 * (forwarded to MyResumeCenterPage).
	 */
	private static final int LOAD_DATA_SUCCESS = 9;
	private static final int NO_DATA = 10;
	private static final int FORMAT_ERROR = 11;
	private static final int DATA_ANALYZE_EXCEPTION = 12;

	// 登录信息
	public MyResumeCenterView(Activity context) {
		// The application object is read from MyResumeCenterPage.activity rather than from the
		// context argument.
		super(context);
		Log.i(TAG, "MyResumeCenterView(Context context)");
		mContext = context;
		doctorApplication = (MyApplication)MyResumeCenterPage.activity.getApplication();
		LayoutInflater li = LayoutInflater.from(context);
		search = mContext.getSharedPreferences("search", Context.MODE_PRIVATE);
		// The layout must be inflated before initMainUI looks up its views, and initImageLoader
		// must run before doForPhoto can use imageLoader.
		view = li.inflate(R.layout.qiuzhi_user_center, this);
		array = NewMainActivity.userconfigjson;
	// 初始化ui
		initMainUI();

		// 事件监听
		initMainUIListener();

		// 图片加载初始化参数
		initImageLoader();

	}

	/**
	 * Clears the static view references; text views such as interview_text and tv_id keep theirs.
	 */
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		mContext = null;
		mImgCamera = null;
		mImgPhoto = null;
		mReviewNotiView = null;
		mWhoSeeMeView = null;
		mSendCountView = null;
		mFavPosView = null;
	}

	/**
	 * 初始化ui
	 */
	private void initMainUI() {
		// Looks up and labels the title bar and the entry views, then disables the entries until
		// data arrives.
		Log.i(TAG, "initMainUI()");
		if (view != null) {
			/*应用程序顶部 设置按钮 部分*/
			rightBtn = (Button) view.findViewById(R.id.title_right_btn);
			if (rightBtn != null) {
				rightBtn.setText(R.string.resume_btn_setting);
				rightBtn.setTextColor(getResources()
						.getColor(R.color.text_white));
				rightBtn.setBackgroundDrawable(null);
				rightBtn.setVisibility(View.VISIBLE);
			}
			/*应用程序顶部 标题 部分*/
			title = (TextView) view.findViewById(R.id.fragment_title);
			if (title != null) {
				title.setText(R.string.resume_title_user_center);
			}

			// These two lookups go through this layout, which is the same tree as view because the
			// layout was inflated into this.
			mImgPhoto = (ImageView) findViewById(R.id.head_img);
			mImgCamera = (ImageView) findViewById(R.id.camera);

			mLastLoginTime = (TextView) view
					.findViewById(R.id.tv_last_login__time);
			if (mLastLoginTime != null) {
				// Stamped once, with the time this view is built.
				mLastLoginTime.setText("登录时间：" + getCurrentDate());
			}

			mReviewNotiView = view.findViewById(R.id.qiuzhi_mianshi_notif);
			mWhoSeeMeView = view.findViewById(R.id.qiuzhi_who_see_me);
			mSendCountView = view.findViewById(R.id.qiuzhi_send_count);
			mFavPosView = view.findViewById(R.id.qiuzhi_zhiwei_favo);
			mMyResumeView= view.findViewById(R.id.my_resume);
			mRefreshResumeView=view.findViewById(R.id.qiuzhi_refresh_resume);
			mSendoutView=view.findViewById(R.id.send_out_resume);
			interview_text = (TextView) view.findViewById(R.id.notify_tv);
			who_see_me_text = (TextView) view.findViewById(R.id.attention_tv);
			had_apply_pos_text = (TextView) view.findViewById(R.id.apply_tv);
			pos_collect_text = (TextView) view.findViewById(R.id.keep_tv);
			/*移动设备 会员号*/
			tv_id=(TextView) view.findViewById(R.id.tv_id);
			// These calls are unguarded, so the layout must contain these ids; inite_interview
			// re-enables them after a successful load.
			mReviewNotiView.setEnabled(false);
			mWhoSeeMeView.setEnabled(false);
			mSendCountView.setEnabled(false);
			mFavPosView.setEnabled(false);
			mImgPhoto.setEnabled(false);
			mImgCamera.setEnabled(false);
		}
	}
	private View mMyResumeView;
	// 邮件群发
	private View mSendoutView;
	/*刷新简历*/
	private static View mRefreshResumeView;
	//发送给数据源赋值到控件上
	public void setData(){
			if(search!=null){		
			//面试通知	
			interview_text.setText(String.valueOf(search.getInt("exists_letter",0)));
			//谁看过我	
			who_see_me_text.setText(String.valueOf(search.getInt("beseen_count",0)));
			//申请过搜索职位	
			had_apply_pos_text.setText(String.valueOf(search.getInt("apply_count",0)));
			//收藏职位	
			pos_collect_text.setText(String.valueOf(search.getInt("favouriate_count",0)));
			}
		// Any failure here, for example a null static view after onDestroy, is printed and
		// swallowed so the redraw below still runs.
		try {
			if(array!=null){
				inite_interview();
				if(mImgPhoto!=null){//加载图像
					doForPhoto();
				}
				   if(tv_id!=null){
			    	   tv_id.setText("会员号："+SharedPreferencesclass.getUserID(mContext));
			       }
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Schedules a redraw; postInvalidate can be called from any thread.
		postInvalidate();
	}
/**
 * 登出重置	
 */
private void loginOutDataReSet(){
		// When online, the device-token task runs with mode 1; when offline, only key 41 is
		// blanked locally.
		if(http.NetWorkStatus(mContext)){
			UploadDeviceTokenTask mUploadDeviceToken = new
			UploadDeviceTokenTask(mContext,1);
			mUploadDeviceToken.execute();
		} else {
			new SharedPreferencesclass(41,"");
		}

		/*移动设备清空用户信息，等同于用户注销操作 */
		new SharedPreferencesclass(13,"-1");
		new SharedPreferencesclass(16,"0");
		new SharedPreferencesclass(17,"0");
		new SharedPreferencesclass(20,"0");
		new SharedPreferencesclass(21,"0");
		new SharedPreferencesclass(11,"0");
		//个人资料简历id
		new SharedPreferencesclass(14,"0");
		new SharedPreferencesclass(22,"0");
		new SharedPreferencesclass(33,"2");
		new SharedPreferencesclass(42,"");
		new SharedPreferencesclass(44,"");
		//用户头像数据
		new SharedPreferencesclass(32,"");
		new SharedPreferencesclass(39,"");
		
		// Dropping both shared JSON references makes the next progressshow fetch the user config
		// again instead of reusing it.
		NewMainActivity.userconfigjson = null;
		array=null;
		if(MyResumeActivity.jo!=null){
			MyResumeActivity.jo = null;
		}
		// The cast needs mContext to be a NewMainActivity; for any other activity the
		// ClassCastException is swallowed and the photo reset and file delete below are skipped.
		try{
			((NewMainActivity)mContext).clearHeadPhoto();
			mImgPhoto.setImageResource(R.drawable.resume_head_default);
			File ptFile = new File(PIC_PATH);
			if (ptFile.exists()) {// 判断该文件是否存在
				ptFile.delete();
			}
		 } catch(Exception ex){}
		//注销时，清空图片数据
		MyApplication.getInstance().clearTempPhotoCache();
		/*用户登出 qq相关*/
		QQAuthLogin.logout(mContext);
	//更新bbs相关登陆
		Intent intent = new Intent("android.cn.UPDATEBBSRECEIVER");
		// Broadcasts the forum update action so receivers can refresh their login state.
		mContext.sendBroadcast(intent);
	}
	 /**
     * 主页事件监听初始化
     */
    private void initMainUIListener()
    {
        // A single listener serves every entry and dispatches on the clicked view's id.
        myOnClickListener = new OnClickListener()
        {
            public void onClick(View v)
            {
                switch(v.getId())
                {
                 case R.id.title_right_btn:
                	Intent in = new Intent(mContext,SettingActivity.class);
                	mContext.startActivity(in);
                    break;
                // The head image and the camera icon fall through to the same photo-source dialog.
                case R.id.head_img:/*头像点击*/
                 case R.id.camera:
             			//调用图片来源的选择对话框
                       showGetPhotoMethodDialog();                       
                     break;
                 case R.id.modify_pwd_tv:/*修改密码*/
                	 showPwdDialog();
                	 break;
                 case R.id.qiuzhi_mianshi_notif:
                 	
                    toReviewNotification();
                     break;
                 case R.id.qiuzhi_send_count:
                	 toSendCount();

                     break;
                 case R.id.qiuzhi_who_see_me:
                	 toWhoSeeme();

                     break;
                 case R.id.qiuzhi_zhiwei_favo:
                	 toFavoritePos();

                     break;
                 case R.id.my_resume:
                	 toMyResume();
                	 break;
                 case R.id.spread_resume:
                 	 toSpread();
                 	 break;
                 case R.id.qiuzhi_refresh_resume:
                	 toRefreshResume();
                	 break;
                 case R.id.send_out_resume:
                	 toSendout();
                	 break;
                 default:
                     break;
                 }
            }
        };

        if (rightBtn != null){
            rightBtn.setOnClickListener(myOnClickListener);
        }
        
        if (mImgCamera != null){
            mImgCamera.setOnClickListener(myOnClickListener);
        }

        if (mImgPhoto != null){
            mImgPhoto.setOnClickListener(myOnClickListener);
        }
        
        if(mReviewNotiView != null){
        	mReviewNotiView.setOnClickListener(myOnClickListener);
        }
        if(mWhoSeeMeView != null){
        	mWhoSeeMeView.setOnClickListener(myOnClickListener);
        }
        if(mSendCountView != null){
        	mSendCountView.setOnClickListener(myOnClickListener);
        }
        if(mFavPosView != null){
        	mFavPosView.setOnClickListener(myOnClickListener);
        }
        if(mMyResumeView!=null){
        	mMyResumeView.setOnClickListener(myOnClickListener);
        }
        if(mRefreshResumeView!=null){
        	mRefreshResumeView.setOnClickListener(myOnClickListener);
        }
        if(mSendoutView!=null){
        	mSendoutView.setOnClickListener(myOnClickListener);
        }
        // Must come after setOnClickListener, which makes a view clickable again; inite_interview
        // sets it back to clickable once data loads.
        mRefreshResumeView.setClickable(false);
        // Unguarded lookups: the layout must contain spread_resume and modify_pwd_tv or this
        // throws a NullPointerException.
        findViewById(R.id.spread_resume).setOnClickListener(myOnClickListener);
        findViewById(R.id.modify_pwd_tv).setOnClickListener(myOnClickListener);
    }
    
        
    /**
     * 弹出获取照片渠道选择框
     */
    private void showGetPhotoMethodDialog(){
		// The picker starts only when the SD card is usable, and the photo directory is created
		// first if it is missing; otherwise a toast is shown.
		if (SDStorageUtil.sdCardIsOk()) {// sd卡可用，创建文件夹等必要操作
			SDStorageUtil.mkPhotoDir();//如果没有图片文件夹，创建出来
			Intent it = new Intent(mContext, MyResumeCenterPhotoDialogActivity.class);
			mContext.startActivity(it);
		}else{
			ToastDialog.showToast(mContext, mContext.getString(R.string.resume_no_sd_messgae));
		}
    }
    
    /**
     * 去面试通知页面
     */
    private void toReviewNotification(){
       	Intent it = new Intent(mContext,Interview.class);
    	mContext.startActivity(it);	

    }
    /**
     * 谁看过我
     */
    private void toWhoSeeme(){
    	
    	Intent it = new Intent(mContext,WhoSeeMe.class);
    	mContext.startActivity(it);	

    }
    /**
     *去投递记录 
     */
    private void toSendCount(){

    	Intent it = new Intent(mContext,Application_record.class);
    	mContext.startActivity(it);	

    }
    /**
     * 去职位收藏 
     */
    private void toFavoritePos(){
    	
    	Intent it = new Intent(mContext,Jobs_Favorites.class);
    	mContext.startActivity(it);	
    }
    
    private void toMyResume(){
    	Bundle bundle = new Bundle();
    	// Values come from the last LOAD_DATA_SUCCESS; before one is handled they are 0, 0 and
    	// null.
    	bundle.putInt("resumeStatus", resumeStatus);
    	bundle.putInt("relationFlag", relationFlag);
    	bundle.putString("partComName", partComName);
    	Intent it = new Intent(mContext,MyResumeActivity.class);
    	it.putExtras(bundle);
    	mContext.startActivity(it);	
    }
   private void toRefreshResume(){
    	Intent it = new Intent(mContext,MyResumeRefreshActivity.class);
    	mContext.startActivity(it);    	
    }
   /**
    * 邮件群发
    */
   private void toSendout(){
   	Intent it = new Intent(mContext,MyResumeCenterSendOut.class);
   	mContext.startActivity(it);   
   }
   
 
	// 登录时间
	private static String getCurrentDate() {
		String dateStr = "2013-10-01 12:12:00";
		// Formats the current time with a 24-hour pattern; the fallback string is returned only if
		// the null check fails.
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		if (dFormat != null && date != null) {
			dateStr = dFormat.format(date);
		}
		return dateStr;
	}

	/**
	 * 显示加载数据对话框
	 */
	private void showProgressDialog() {
		// A dialog is created only when the first-login flag is not "0" and the login entry is
		// "0"; otherwise only a dialog still held from earlier is shown.
		if(!SharedPreferencesclass.getFirst_login(mContext).equals("0")){//首次进入登录
		
			String loginEntry = SharedPreferencesclass.getLoginEntry(mContext);
			if(loginEntry!=null&&loginEntry.equals("0")){
				mDialog = new CustomDialog(mContext,"正在加载数据，请稍候");
			}
		}
		
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * 更新时隐藏对话框,只加载一次,也就是首次进入登录界面显示
	 */
	public static  void hideProgressDialog() {
		// Called at the start of every handler message; nulling the field means a later
		// showProgressDialog builds a fresh dialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		
	}

	/**
	 * 首次加载调动这个方法
	 */
	 public void progressshow() {
		 // Reuses the loaded config when there is one; otherwise it fetches the config only when a
		 // non-empty userID is stored, and does nothing for an empty one.
		 Log.i(TAG,"progressshow()");
		 if (array !=null) {// 保存的有
		  myHandler.sendMessage(myHandler.obtainMessage(LOAD_DATA_SUCCESS));
		 } else {// 保存的没有
		    	//如果用户已登录状态，则发送登录成功后的数据显示
					SharedPreferences preferences = mContext.getSharedPreferences("search", Context.MODE_PRIVATE);
					String userID = preferences.getString("userID","");
					if(userID!=null){
				if (!userID.equals("")) {
					showProgressDialog();
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							// Runs off the UI thread; the request carries the user id and the
							// stored email and password.
							String url = https.url8;
							List<NameValuePair> userconfig = new ArrayList<NameValuePair>();
							userconfig.add(new BasicNameValuePair("perParam.myUserID", userID));
						String response = http.doPostEx(url, userconfig, 
								SharedPreferencesclass.getEmail(mContext), SharedPreferencesclass.getPassword(mContext),
								mContext);	
						//无数据返回
						if (response.equals("0")) {
							Message msg1 = new Message();
							msg1.what = 5;
							myHandler.sendMessage(msg1);// 通知主线程重新登录
							new SharedPreferencesclass(13, "-1",mContext);
						} else {// 返回有数据，则解析保存
							try {

							// Any JSONException in the parse below, including a missing key, sends
							// DATA_ANALYZE_EXCEPTION instead of success, and the values already
							// written stay stored.
							JSONObject jo = new JSONObject(response);
							Log.i(TAG, "登录界面返回数据");
						if (jo.equals(null)) {
							Message m = myHandler.obtainMessage(NO_DATA);
							myHandler.sendMessage(m);
						} else {

						if (!jo.get("userConfig").equals(null)) {


				array = (JSONObject) jo.get("userConfig");// 赋值用户信息数据
				// Stores the first of the three job functions that is non-empty and greater than
				// 0, e.g. "", "0", "12" stores "12"; a non-numeric value throws
				// NumberFormatException, which the JSONException handler does not catch.
				String[] jobfuntions = {
				array.getString("jobFunction1"),
				array.getString("jobFunction2"),
				array.getString("jobFunction3") };
				int i = 0;
				for (i = 0; i < jobfuntions.length; i++) {
				if (jobfuntions[i] != null&& !jobfuntions[i].equals("")) {

					if (Integer .valueOf(jobfuntions[i])> 0) {
								//个人信息中的职能
							new SharedPreferencesclass(30,jobfuntions[i],mContext);
							break;
					}

						}
					}
		//个人信息中的resID
				new SharedPreferencesclass(14, array.getJSONObject(
							"user").getString("resID"),mContext);
				//正常则用户email赋值
				new SharedPreferencesclass(12, array.getJSONObject(
							"user").getString("email"),mContext);
				// The same email is stored under two keys, 12 and 7.
				new SharedPreferencesclass(7, array.getJSONObject("user").getString("email"), mContext); // 请求所带的账号
						//个人信息中的用户密码
				new SharedPreferencesclass(8, array.getJSONObject(
						"user").getString("password"),mContext);
						//userconfigjson
						NewMainActivity.userconfigjson = array;
		//个人信息中邀请新数
				new SharedPreferencesclass(16, array.getString("invite_me_count"),mContext);
								//谁查看过新数
				new SharedPreferencesclass(17, array.getString("beseen_count"),mContext);
				//申请数
				new SharedPreferencesclass(20, array.getString("apply_count"),mContext);
				//收藏数
				new SharedPreferencesclass(21, array.getString("favouriate_count"),mContext);
				//我的头像
				new SharedPreferencesclass(32,"/my_photo/"
				+ array.getString("photoName"),mContext);
				//照片是否隐藏
				new SharedPreferencesclass(34, array.getString("photoFlag"),mContext);
				//移动电话
				new SharedPreferencesclass(27, array.getString("mobileNum"),mContext);
				//固定电话
				new SharedPreferencesclass(28, array.getString("relationPhone"),mContext);
				//im号
				new SharedPreferencesclass(29, array.getString("imNum"),mContext);
				//更新时间
				new SharedPreferencesclass(35, array.getString("updateDate"),mContext);

				new SharedPreferencesclass(32, "/my_photo/"
				+array.getString("photoName"));
		Log.i(TAG,"UserConfig loaded");			
		// resumeIntegrity must be an integer string, or Integer.valueOf throws
		// NumberFormatException.
		doctorApplication.setIntegrity(Integer.valueOf(array.getString("resumeIntegrity")));
         SharedPreferencesclass.saveValue("invite_new", array.getString("invite_new"));
         SharedPreferencesclass.saveValue("beenSeen_new", array.getString("beenSeen_new"));	
				// Sent only after every value above has been stored, so the handler can read them
				// all from array.
				myHandler.sendMessage(myHandler.obtainMessage(LOAD_DATA_SUCCESS));
						} else {
				// Reached when userConfig is JSON null; this is handled the same way as a "0"
				// response.
				new SharedPreferencesclass(13, "-1",mContext);//标记为未登录
				Message msg1 = new Message();
				msg1.what = 5;
				myHandler.sendMessage(msg1);
				}
						}
					} catch (JSONException e) {
									e.printStackTrace();
				Log.e(TAG, "数据解析时发生异常！");
				myHandler.sendMessage(myHandler.obtainMessage(	DATA_ANALYZE_EXCEPTION));
							}

						}
						return null;
					}

					};
					task.execute();
				}
			}
		}
		}

	/**
	 * Dismisses any loading dialog, then acts on the message code; it returns early once onDestroy
	 * has cleared mContext.
	 */
	public static Handler myHandler = new Handler() {
		@Override
		// 子类必须重写此方法,接受数据
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (mContext == null) {// 页面已销毁（onDestroy），其视图已置空
				return;
			}
			if(firstRun){
				firstRun = false;
			}
			// Code 2 carries a decoded head Bitmap in obj, which is shown and cached under the
			// same key doForPhoto reads.
			if (msg.what == 2) {		
				if (mImgPhoto != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmap != null) {
						mImgPhoto.setImageBitmap(bitmap);
						//把头像放入内存中(因此过程中的photo url 必须是正确地，否则空白)
						MyApplication.getInstance().putPhotoToTempCache("user_head_photo", bitmap);
					}
				}
			} else if (msg.what == DATA_ANALYZE_EXCEPTION) {

				Log.i(TAG, "数据解析时发生异常！");
			} else if (msg.what == NO_DATA) {

				Log.i(TAG, "没有返回数据！");
			} else if (msg.what == FORMAT_ERROR) {

				Log.i(TAG, "Json格式错误！");
			} else if (msg.what == LOAD_DATA_SUCCESS) {
				// Enables the entries first, then uploads the device token with mode 0 before
				// filling the counters from the loaded JSON.
				inite_interview();
				new UploadDeviceTokenTask(mContext, 0).execute();
				try {
				  if(tv_id!=null){
				  tv_id.setText("会员号："+SharedPreferencesclass.getUserID(mContext));//用户id	
				  }
					// Counters here come from the JSON strings, while setData reads them as ints
					// from the "search" preferences.
					interview_text.setText(array.getString("invite_me_count"));
					who_see_me_text.setText(array.getString("beseen_count"));
					had_apply_pos_text.setText(array.getString("apply_count"));
					pos_collect_text.setText(array.getString("favouriate_count"));
					
					// The three resume fields read here are what toMyResume passes on.
					JSONObject resumeJsonObject = array.getJSONObject("user");
				
			        resumeStatus = resumeJsonObject.getInt("resumeStatus");
			        relationFlag = resumeJsonObject.getInt("relationFlag");
			        partComName = resumeJsonObject.getString("partComName");
					
					if (mImgPhoto != null) {// 加载头像
						doForPhoto();
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even when the block above fails, because it sits outside the try.
				getBbsNew(); //获取bbs新消息
			} else if (msg.what == 5) {//登陆失败重新登陆
			 // Hands the failed-login case to the page's own handler.
			 MyResumeCenterPage.mHandler.sendEmptyMessage(5);
		 }
		}

	};

	/**
	 * 数据加载后启用各入口并显示统计数
	 */

	public static void inite_interview() {
		// Static and unguarded: initMainUI must have run on a live instance, and after onDestroy
		// the nulled views make this throw a NullPointerException.
		mReviewNotiView.setEnabled(true);
		mWhoSeeMeView.setEnabled(true);
		mSendCountView.setEnabled(true);
		mFavPosView.setEnabled(true);
		mImgPhoto.setEnabled(true);
		mImgCamera.setEnabled(true);
	     /*解析成功之后，才能进行简历刷新&发送*/
		mRefreshResumeView.setClickable(true);
		
		interview_text.setVisibility(View.VISIBLE);
		who_see_me_text.setVisibility(View.VISIBLE);
		had_apply_pos_text.setVisibility(View.VISIBLE);
		pos_collect_text.setVisibility(View.VISIBLE);
	}

	private static String getPhotoUrl() {// 获取头像url地址
		// Returns url_ex + "/my_photo/" + photoName, e.g. photoName "a.jpg" gives url_ex +
		// "/my_photo/a.jpg"; a JSONException leaves the result as "".
		String url = "";
		try {
			System.out.println("+++++++++++++++++++++++++array="
					+ array.getString("photoName"));
			if (url.equals("")) {
				url = "/my_photo/" + array.getString("photoName");
			}
			//拼接图片路径
			if(!url.equals("")){
				url = https.url_ex+url;
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 加载头像
	private static void doForPhoto() {
		try {
			Log.i(TAG, "doforphoto");
			//加载流程：首先从内存中获取，若内存没有，则从网络加载后放入内存
		  Bitmap bmp = MyApplication.getInstance().getTempCachedPhoto("user_head_photo");
			if (bmp != null&&!bmp.isRecycled()) {
					Log.i(TAG, "bmp不为空");
				  //如果图片不为空，则显示
				mImgPhoto.setImageBitmap(bmp);
				} else {
				   //如果图片为空则从网络加载
					imageLoader.displayImage(
							https.url_ex+SharedPreferencesclass.getResumeHeadUrl(),
							mImgPhoto,
							loaderOptions,
							new ImageLoadingListener() {

								public void onLoadingStarted(
										String imageUri, View view) {
								}
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
								}
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									// Only a successful load is cached, so the next doForPhoto
									// call skips the network.
									if(loadedImage!=null){
									  //如果加载成功，则将返回的图片缓存起来
								     MyApplication.getInstance().putPhotoToTempCache("user_head_photo", loadedImage);
									}
								}
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
			} 
		} catch (Exception e1) {
			// Also catches the case where imageLoader is null because initImageLoader failed.
			L.e("--my--resume--center--view--",e1.toString());
		}

	}
	/**
	 * 图片加载配置
	 */
	private void initImageLoader(){
		try {
			imageLoader = ImageLoader.getInstance();
			// Uses the library's default configuration for the context of this view.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			// The default head shows while loading, for an empty URI and on failure; results are
			// cached in memory and on disk and decoded as RGB_565.
			loaderOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.resume_head_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.resume_head_default)// 设置图片加载/解码过程中错误时候显示的图片
					.showImageOnLoading(R.drawable.resume_head_default)// 设置图片加载期间显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片是否缓存在SD卡中及图片的解码类型
					.build();
		} catch (Exception e) {
			L.e("--my--resume--center--view--",e.toString());
		}
	}
    /**
     * 去传播简历
     */
    private void toSpread(){
    	// Guarded because mContext is nulled by onDestroy.
    	if(mContext!=null){
    		Intent intent = new Intent(mContext,MyResumeSpreadActivity.class);
    		mContext.startActivity(intent);
    	}
    }
	/**
	 * 修改密码
	 */
	private void showPwdDialog(){
		SavePasswordDialog dialog = new SavePasswordDialog(mContext);
		dialog.show();
	}
	/**
	 * 获取bbs的新消息
	 */
	private static void getBbsNew(){
		// Runs on a plain thread because it does network I/O; results go only into stored values
		// and are not posted to the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair>values=new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					String response = http.doPost("http://bbs.jobsite.example/queryIndexDynamic.do",values);
					// A "0" response means no data and nothing is stored; any other error is
					// logged and ignored.
					if(!"0".equals(response)){
						JSONObject jsRt = new JSONObject(response);
						SharedPreferencesclass.saveValue("bbs_total_new", jsRt.getString("bbs_total_new"));
						SharedPreferencesclass.saveValue("bbs_new", jsRt.getString("bbs_new"));
					}
				}catch (Exception ex){
					L.e(ex.toString());
				}
			}
		}).start();
	}

	/**
	 * Downloads a file to path/fileName, then shows a 200x200 thumbnail in pic and caches it as
	 * the head photo.
	 */
	public static class MyTask extends AsyncTask<String, Integer, String> {
		private final static String TAG = "AsyncTask";
		private ImageView pic;
		private ProgressBar bar;
		private String url;
		private String path;
		private String fileName;
		
		public MyTask(ImageView pic, ProgressBar bar,  String url, String path,String fileName) {
			this.pic = pic;
			this.bar = bar;
			this.url = url;
			this.path = path;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			try {
				HttpDownloader httpdown = new HttpDownloader();
				// A return code of 1 is treated as success and yields "OK"; any other code or an
				// exception yields null.
				int ty = httpdown.downfile(url, path, fileName);
				if (ty == 1) {
					Log.i(TAG, "onPreExecute()-download OK");
					return "OK";
				}
			} catch (Exception e) {
				Log.i(TAG, e.getMessage());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Log.i(TAG, "onProgressUpdate(Progress... values) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPosetExecute(Result result) called");
			// Reads from the photo directory plus fileName, not from path, and checks only that
			// the file exists, so a file already present is shown even when result is null.
			String picPath = SDStorageUtil.getPhotoPath()+fileName;
			File f = new File(picPath);
			if (f.exists()) {
				Bitmap bitmap = ImageUtils.loadImgThumbnail(picPath, 200, 200);
				if(bitmap!=null){
					pic.setImageBitmap(bitmap);
					//把头像放入内存中(因此过程中的photo url 必须是正确地，否则空白)
					MyApplication.getInstance().putPhotoToTempCache("user_head_photo", bitmap);
				}
			}
			// The progress bar is hidden whatever the outcome.
			if (bar != null)
				bar.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}
}
