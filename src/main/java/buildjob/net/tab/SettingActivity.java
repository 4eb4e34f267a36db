/*
 * Drives the "more" settings screen: menu rows that open other screens, sharing the app through
 * several channels, unbinding the logged-in social account, logging out, and measuring and
 * clearing two cache folders. Slow work (the unbind request, counting files, deleting files) runs
 * on plain threads, and each thread reports back through the single `handler`, which updates views
 * on the main thread. Cache counting restarts on every resume. Logging out clears many numbered
 * preference keys and several static fields held by other classes, then tells the resume page
 * through its static handler.
 */
package buildjob.net.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.asyc.UploadDeviceTokenTask;
import buildjob.net.base.BaseActivity;
import buildjob.net.dialog.ClearCacheDialog;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.more.AboutUsActivity;
import buildjob.net.more.AdviceActivity;
import buildjob.net.more.ContactUsActivity;
import buildjob.net.more.CorporateCultureActivity;
import buildjob.net.more.OurAppStoreActivity;
import buildjob.net.more.VersionNumberActivty;
import buildjob.net.newversion.MyResumeActivity;
import buildjob.net.newversion.MyResumeCenterPage;
import buildjob.net.newversion.MyResumeCenterView;
import buildjob.net.qq.BaseUIListener;
import buildjob.net.qq.QQAuthLogin;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.tab.utils.PreferenceUtils;
import buildjob.net.userhelp.UserGuideActivity;
import buildjob.net.util.PreferenceUtil;
import buildjob.net.util.SDStorageUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 设置
 */
public class SettingActivity extends BaseActivity {
	private static String PHOTO_NAME = "buildjob.jpg";
	/**
	 * Built once when the class loads, by appending the file name to the directory returned by
	 * SDStorageUtil; loginOutDataReSet deletes this file.
	 */
	private static final String PIC_PATH = SDStorageUtil.getPhotoPath()
			+ PHOTO_NAME;

	private Activity context;
	private TextView titleText;
	RelativeLayout userHelp, aboutUs, corporateCulture,
			contactUs, feedBack, versionNumber,commandDetail;
	private Button bindingRomveButton;
	/**
	 * Holds the login mode read in setBingdingContent; only the values 0 to 3 change the binding
	 * row.
	 */
	private int flag = 0;
	private ImageView bindingRomveImage;
	private TextView bindingRomveText;
	private RelativeLayout bindingLayout;
	private ProgressBar cachePrg;
	private TextView cacheSizeTv;
	private CustomDialog dialog;
	private SharedPreferences search;
	private Button loyout_button;
	private IWXAPI api;
	private LinearLayout clearLayout;
	private JSONObject array;
	private RelativeLayout more_share_app;
	private RelativeLayout more_pingjia_app;
	private Button top_bar_back_btn;

	/**
	 * These codes share one `what` space with the binding codes 0 to 2 below in handleMessage, so
	 * every code must stay distinct or a message would run the wrong branch.
	 */
	private final static int CLEAR_CACHE_OVER = 3;
	private final static int COUNT_CACHE_OVER = 4;

	/**
	 * Holds the latest cache size from a COUNT_CACHE_OVER message; handleMessage rewrites it in
	 * place while formatting.
	 */
	private double fileSize = 0.0;

	private ClearCacheDialog clearCacheDialog;
	private final int REMOVE_BINDING_FAIL = 0, REMOVE_BINDING_SUCESS = 1,
			NETWORK_ERROR = 2;

	/**
	 * Views must be found before setListener and setBingdingContent touch them. regToWx must run
	 * here, before any share click, because sendToWX and sendToFriendsCircle use `api` without a
	 * null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui);
		context = this;
		findViews();
		setListener();
		setBingdingContent();
		regToWx();
		array = NewMainActivity.userconfigjson;
	}

	/**
	 * Recounting on every resume refreshes the size after returning from other screens, and also
	 * after a clear, since the clear itself only writes "0B".
	 */
	@Override
	public void onResume() {
		super.onResume();
		countCache();
	}

	private void findViews() {
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText("更多");
		versionNumber = (RelativeLayout) findViewById(R.id.version_number_layout);
		userHelp = (RelativeLayout) findViewById(R.id.user_help_layout);
		aboutUs = (RelativeLayout) findViewById(R.id.about_us_layout);
		corporateCulture = (RelativeLayout) findViewById(R.id.corporate_culture_layout);
		contactUs = (RelativeLayout) findViewById(R.id.contact_us_layout);
		feedBack = (RelativeLayout) findViewById(R.id.feedback_layout);
		commandDetail = (RelativeLayout)findViewById(R.id.command_detail);
		bindingRomveImage = (ImageView) findViewById(R.id.binding_romve_image);
		bindingRomveText = (TextView) findViewById(R.id.binding_romve_name);
		bindingRomveButton = (Button) findViewById(R.id.binding_romve_button);
		bindingLayout = (RelativeLayout) findViewById(R.id.binding_layout);
		clearLayout = (LinearLayout) findViewById(R.id.clear_lay);
		cachePrg = (ProgressBar) findViewById(R.id.cache_prg);
		cacheSizeTv = (TextView) findViewById(R.id.cache_size);
		loyout_button = (Button) findViewById(R.id.loyout_button);
		// The logout button is shown unless the stored login status is exactly "-1"; see
		// isLogined.
		if (isLogined()) {
			loyout_button.setVisibility(View.VISIBLE);
		} else {
			loyout_button.setVisibility(View.GONE);
		}	
		top_bar_back_btn = (Button) findViewById(R.id.top_bar_back_btn);
		more_share_app = (RelativeLayout) findViewById(R.id.more_share_app);
		more_pingjia_app = (RelativeLayout) findViewById(R.id.more_pingjia_app);
	}

	private void setListener() {
		versionNumber.setOnClickListener(listener);
		userHelp.setOnClickListener(listener);
		aboutUs.setOnClickListener(listener);
		corporateCulture.setOnClickListener(listener);
		contactUs.setOnClickListener(listener);
		feedBack.setOnClickListener(listener);
		commandDetail.setOnClickListener(listener);
		bindingRomveButton.setOnClickListener(listener);
		clearLayout.setOnClickListener(listener);
		search = getSharedPreferences("search", MODE_PRIVATE);
		more_share_app.setOnClickListener(listener);
		more_pingjia_app.setOnClickListener(listener);
		loyout_button.setOnClickListener(listener);
		top_bar_back_btn.setOnClickListener(listener);
	}

	/**
	 * One listener serves every row and button, and a fresh Intent is built on each click even
	 * when the branch does not use it.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.top_bar_back_btn:
				finish();
				break;
			case R.id.command_detail:
			{
				intent.setClass(context, OurAppStoreActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.version_number_layout:
				intent.setClass(context, VersionNumberActivty.class);
				startActivity(intent);
				break;
			case R.id.user_help_layout:
				intent.setClass(context, UserGuideActivity.class);
				intent.putExtra("flag", false);
				startActivity(intent);
				break;
			case R.id.about_us_layout:
				intent.setClass(context, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.corporate_culture_layout:
				intent.setClass(context, CorporateCultureActivity.class);
				startActivity(intent);
				break;
			case R.id.contact_us_layout:
				intent.setClass(context, ContactUsActivity.class);
				startActivity(intent);
				break;
			case R.id.feedback_layout:
				intent.setClass(context, AdviceActivity.class);
				startActivity(intent);
				break;
			case R.id.clear_lay:
				showClearDialog();
				break;
			case R.id.binding_romve_button:
				removeBinding();
				break;
			case R.id.loyout_button:
				loginOutDataReSet();
				// Preferences and statics are cleared first, then the resume page's static handler
				// gets what 2, then this screen closes. The handler is used with no null check.
				Message msg = new Message();
				msg.what = 2;
				MyResumeCenterPage.mHandler.sendMessage(msg);
				finish();
				break;
			case R.id.more_share_app:
				showShareDialog();
				break;
			case R.id.more_pingjia_app:
				goToAppMarket();
				break;

			default:
				break;
			}

		}

		/**
		 * 打开应用市场
		 */
		private void goToAppMarket() {
			try {
				Uri uri = Uri.parse("market://details?id="+SettingActivity.this.context.getPackageName());  
			    Intent go_to_market = new Intent( Intent.ACTION_VIEW,uri);  
			    go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			    startActivity(go_to_market); 
			} catch (android.content.ActivityNotFoundException anfe) {
				ToastDialog.showToast(SettingActivity.this.context, "亲，您还没安装应用"
						+ "市场app呢");
			}
		}

		/**
		 * 显示分享对话框
		 */
		private void showShareDialog() {
			// The dialog is created anew on each click, and the channel views are looked up in its
			// freshly inflated layout and stored in the listener fields below.
			View diaView = View.inflate(SettingActivity.this.context,
					R.layout.share_pos, null);
			Dialog dialog = new Dialog(SettingActivity.this.context,
					R.style.my_dialog);
			dialog.setContentView(diaView);

			sinaShareView = diaView.findViewById(R.id.sina_share);
			wechatShareView = diaView.findViewById(R.id.wechat_share);
			wxCircleShareView = diaView.findViewById(R.id.wxcircle_share);
			qqShareView = diaView.findViewById(R.id.qq_share);
			smsShareView = diaView.findViewById(R.id.sms_share);

			Window dialogWindow = dialog.getWindow();
			WindowManager m = SettingActivity.this.getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Width is 90% of the screen width, cast down to int: a 1080 px wide screen gives a
			// 972 px dialog.
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			p.alpha = 1.0f;
			dialogWindow.setAttributes(p);
			dialog.setCanceledOnTouchOutside(true); // 设置窗口外部可触摸，用以关闭窗口
			dialog.show();

			// Listeners are attached after show; each click is handled by the same
			// myOnClickListener.
			initShareViewListener(dialog);
		}

		// These live in the anonymous listener and are overwritten each time the share dialog
		// opens.
		private View wechatShareView;
		private View sinaShareView;
		private View wxCircleShareView;
		private View qqShareView;
		private View smsShareView;
		private View.OnClickListener myOnClickListener;

		/**
		 * @param mDialog 分享对话框，点击后关闭
		 */
		private void initShareViewListener(final Dialog mDialog) {
			// Every click dismisses the dialog after dispatch, including the WeChat branches that
			// only show a "not installed" toast.
			myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.wechat_share:
						if (hasInstallWechat()) {
							sendToWX();
						} else {
							ToastDialog.showToast(SettingActivity.this.context,
									"请安装微信");
						}

						break;
					case R.id.wxcircle_share:
						if (hasInstallWechat()) {
							sendToFriendsCircle();
						} else {
							ToastDialog.showToast(SettingActivity.this.context,
									"请安装微信");
						}
						break;
					case R.id.qq_share:
						shareToQQ();
						break;
					case R.id.sina_share:
						shareToSinaWeibo();
						break;
					case R.id.sms_share:
						shareToSms();
						break;
					default:
						break;
					}
					// 撤销dialog
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			};

			if (sinaShareView != null) {
				sinaShareView.setOnClickListener(myOnClickListener);
			}
			if (wechatShareView != null) {
				wechatShareView.setOnClickListener(myOnClickListener);
			}
			if (wxCircleShareView != null) {
				wxCircleShareView.setOnClickListener(myOnClickListener);
			}
			if (qqShareView != null) {
				qqShareView.setOnClickListener(myOnClickListener);
			}
			if (smsShareView != null) {
				smsShareView.setOnClickListener(myOnClickListener);
			}
		}
	};

	/**
	 * Mode 0, 1 and 3 set the icon and label for the bound account, and mode 2 hides the whole
	 * binding row. Any other value leaves the layout as inflated.
	 */
	private void setBingdingContent() {
		flag = loginMode();
		if (flag == 0) {
			bindingRomveImage.setImageResource(R.drawable.sina);
			bindingRomveText.setText("微博");
		} else if (flag == 1) {
			bindingRomveImage.setImageResource(R.drawable.qq);
			bindingRomveText.setText("QQ");
		} else if (flag == 3) {
			bindingRomveImage.setImageResource(R.drawable.wx_logo);
			bindingRomveText.setText("微信");
		} else if (flag == 2) {
			bindingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the stored mode through SharedPreferencesclass each time; the value is not cached
	 * beyond `flag`.
	 */
	private int loginMode() {
		return SharedPreferencesclass.getloginMode(context);
	}

	/**
	 * 注册微信
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Sends plain text, with setShareContent called twice to fill both the text and the
	 * description.
	 */
	private void sendToWX() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "buildjobShareToWX";
		req.message = msg;
		// The session scene sends to a WeChat chat. sendToFriendsCircle uses the timeline scene for
		// Moments, and everything else is the same.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);

	}

	/**
	 * 分享到微信朋友圈
	 */
	private void sendToFriendsCircle() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "buildjobShareToWX";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * A new Tencent instance is made on every share, and this activity is passed as the host for
	 * the QQ share screen.
	 */
	private void shareToQQ() {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		final Bundle params = new Bundle();
		params.putString("title", "分享应用【示例招聘平台】：");
		params.putString("imageUrl",
				"http://img2.ph.126.net/Qc-FFZlADzmGGDARKLp1WA=="
						+ "/3153364164189773171.png");
		params.putString("targetUrl", getShareUrl());
		params.putString("summary", setShareContent());
		params.putString("site",
				"示例招聘平台" + "YOUR_QQ_APP_ID");

		// Success and error show toasts, while cancel and doComplete do nothing.
		mTencent.shareToQQ(this, params, new BaseUIListener() {

			@Override
			public void onComplete(JSONObject arg0) {
				ToastDialog.showToast(context, "分享完成");
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(UiError arg0) {
				ToastDialog.showToast(context, "发生错误，请稍候重试");
			}

			@Override
			public void doComplete(JSONObject values) {

			}

		});
	}

	private String getShareUrl() {
		return "http://a.app.qq.com/o/simple.jsp?pkgname=buildjob.net";
	}

	/**
	 * An empty smsto: URI opens the SMS composer with no recipient; sms_body pre-fills the text.
	 */
	private void shareToSms() {
		try {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", setShareContent());
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			ToastDialog.showToast(context, "没有短信功能");
		}

	}

	// 点击分享到新浪微博
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(context, setShareContent(), null);
	}

	/**
	 * Share text is the two string resources joined directly with no separator, and all share
	 * channels use it.
	 */
	private String setShareContent() {
		return context.getString(R.string.app_share_content)
				+ context.getString(R.string.app_share_content2);
	}

	/**
	 * 检测微信是否已安装
	 * 
	 * @return 已安装非系统应用微信时为true
	 */
	private boolean hasInstallWechat() {
		// Scans every installed package, not just a lookup by name, and sets the flag only for a
		// match that is not a system app.
		PackageManager pm = context.getPackageManager();
		boolean hasWx = false;
		List<PackageInfo> pklist = pm.getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);
			// The FLAG_SYSTEM bit test is zero when the bit is clear, so a copy installed as a
			// system app makes this method return false.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
				}
			}
		}
		return hasWx;
	}

	/**
	 * 解除绑定
	 */
	private void removeBinding() {
		// The wait dialog is stored in the `dialog` field so handleMessage can dismiss it when the
		// thread reports back.
		dialog = new CustomDialog(context, "正在处理，请稍候...");
		dialog.show();
		// The POST runs off the main thread, and each result goes back as one empty message:
		// NETWORK_ERROR, REMOVE_BINDING_SUCESS or REMOVE_BINDING_FAIL.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = https.url36;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("WeiboId",
						SharedPreferencesclass.getWeiboId(context)));
				System.out.println("解除绑定url=" + url + " " + params);
				String response = http.doPost(url, params, context);
				// A response of exactly "0" counts as a network error, and any other text is
				// parsed as JSON.
				if (response.equals("0")) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						// Success only when the "message" field is the string "1"; a missing field
						// or a body that is not JSON throws JSONException and is reported as
						// failure.
						String code = obj.getString("message");
						if (code.equals("1")) {
							handler.sendEmptyMessage(REMOVE_BINDING_SUCESS);
						} else {
							handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
					}
				}
			}
		}).start();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * messages from worker threads are handled on the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both dialogs are closed for every message, including the cache count that runs on
			// each resume, so a count finishing during an unbind also closes the unbind wait
			// dialog.
			dismissProgressDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case REMOVE_BINDING_SUCESS:
				bindingLayout.setVisibility(View.GONE);
				//覆盖微博Token
				PreferenceUtil.getInstance(context).saveString(
						"SINA_ACCESS_TOKEN", "");
				//修改状态为退出登陆
				new SharedPreferencesclass(13, "-1", context);
				// These calls pass no context, unlike the key 13 call above.
				new SharedPreferencesclass(33, "2");
				new SharedPreferencesclass(32, "");
				new SharedPreferencesclass(39, "");
				new SharedPreferencesclass(41, "");
				MyResumeCenterView.array = null;
				NewMainActivity.userconfigjson = null;
				//QQ 退出登录
				QQAuthLogin.logout(context);
				break;
			case REMOVE_BINDING_FAIL:
				ToastDialog.showToast(context, "解除失败");
				break;
			case NETWORK_ERROR:
				ToastDialog.showToast(context, "网络错误，请检查网络");
				break;
			case CLEAR_CACHE_OVER:
				ToastDialog.showToast(context,
						getString(R.string.clear_cache_over));
				if (cacheSizeTv != null) {
					cacheSizeTv.setText("0B");
				}
				break;
			case COUNT_CACHE_OVER:
				fileSize = (Double) msg.obj;
				if (cachePrg != null) {
					cachePrg.setVisibility(View.GONE);
				}
				if (cacheSizeTv != null) {
					cacheSizeTv.setVisibility(View.VISIBLE);
					DecimalFormat df = new DecimalFormat("###.00");
					String size = "";
					// Sizes arrive in whole KB. With 300 KB the text is "300.00KB"; a total of 0
					// gives "0B".
					if (fileSize < 1024) {
						size = df.format(fileSize) + "KB";
						if (fileSize <= 0) {
							size = "0B";
						}
					} else {
						// The MB value is written back into the field, so after this message
						// fileSize no longer holds KB. Each COUNT_CACHE_OVER brings its own count
						// in KB.
						fileSize = fileSize / 1024;
						// With 2048 KB the text is 2.0 → "2.00MB". With 1536000 KB, 1500 MB is
						// over 1024, so it divides again to about 1.46 → "1.46GB".
						if (fileSize > 1024) {
							size = df.format(fileSize / 1024) + "GB";
						} else {
							size = df.format(fileSize) + "MB";
						}
					}
					cacheSizeTv.setText(size);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Acts as a toggle: if the dialog is already showing it is closed and dropped, otherwise a new
	 * one is built. Confirm clears the field before doClearCache, so a second tap cannot start a
	 * second clear from the same dialog.
	 */
	private void showClearDialog() {
		if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
			clearCacheDialog.dismiss();
			clearCacheDialog = null;
		} else {
			clearCacheDialog = new ClearCacheDialog(context,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.cancel:
								if (clearCacheDialog != null) {
									clearCacheDialog.dismiss();
									clearCacheDialog = null;
								}
								break;
							case R.id.confirm:
								if (clearCacheDialog != null) {
									clearCacheDialog.dismiss();
									clearCacheDialog = null;
									doClearCache();
								}
								break;
							default:
								break;
							}
						}
					});
			clearCacheDialog.show();
		}
	}

	/**
	 * The progress dialog shown here is closed by handleMessage when CLEAR_CACHE_OVER arrives.
	 * fileSize is not reset here; the next resume recounts it.
	 */
	private void doClearCache() {
		showProgressDialog(getResources().getString(R.string.now_clear_cache));
		new Thread(new Runnable() {

			@Override
			public void run() {
				clearTheCache();
				handler.sendEmptyMessage(CLEAR_CACHE_OVER);
			}
		}).start();
	}

	/**
	 * Deletes the same two directories that countTheCache measures, so the two methods' paths must
	 * stay matched or the shown size will not reflect what is cleared.
	 */
	private void clearTheCache() {
		// /storage/emulated/0/Android/data/buildjob.net/cache
		String basePath = Environment.getExternalStorageDirectory() + "/";
		File file = new File(basePath + "Android/data/"
				+ context.getPackageName() + "/cache");
		if (file.exists()) {
			removeFile(file);
		}

		File file1 = new File(basePath + "buildjob/Portrait");
		if (file1.exists()) {
			removeFile(file1);
		}
	}

	/**
	 * 在后台线程统计缓存大小
	 */
	private void countCache() {
		// Reset before the worker starts. The worker sends its count with COUNT_CACHE_OVER, and
		// handleMessage stores it in the field, so two counts never share it.
		fileSize = 0.0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The count is boxed into msg.obj as a Double, which handleMessage casts back.
				handler.obtainMessage(COUNT_CACHE_OVER, countTheCache()).sendToTarget();
			}
		}).start();

	}

	/**
	 * @return 缓存大小（KB）
	 */
	private double countTheCache() {
		// The local fileSize hides the field, so this method never touches shared state and can
		// run on the worker thread.
		double fileSize = 0.0;
		String basePath = Environment.getExternalStorageDirectory() + "/";
		File file = new File(basePath + "Android/data/"
				+ context.getPackageName() + "/cache");
		if (file.exists()) {
			fileSize = countFileSize(file);
		}

		// 保存的头像
		File file1 = new File(basePath + "buildjob/Portrait");
		if (file1.exists()) {
			fileSize = fileSize + countFileSize(file1);
		}
		return fileSize;
	}

	private double countFileSize(File file) {
		double fileSize = 0.0;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return fileSize;
			}
			for (File f : files) {
				fileSize = fileSize + countFileSize(f);
			}
			return fileSize;
		} else {
			// Each file's byte length is divided as a long before widening, so whole KB are
			// dropped per file: 1500 bytes counts as 1 KB and files under 1024 bytes count as 0.
			fileSize = file.length() / 1024;
			return fileSize;
		}
	}

	// 递归删除目录下的所有文件及子目录下所有文件
	private void removeFile(File file) {
		// Children are removed before the directory because File.delete fails on a directory that
		// is not empty. If listFiles returns null, the directory itself is left in place.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (File f : files) {
				removeFile(f);
			}
			// Failed deletes are not reported; the return value is ignored.
			file.delete();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return 已登录时为true
	 */
	private boolean isLogined() {
		// Defaults to logged in, so a null or any status other than "-1" counts as logged in.
		boolean isLogined = true;
		String result = SharedPreferencesclass.getLoginStatus(context);
		if ("-1".equals(result)) {
			isLogined = false;
		}
		return isLogined;
	}

	// 清除用户登录数据
	private void loginOutDataReSet() {
		// With a network, UploadDeviceTokenTask runs with mode 1: it has read key 41 when built,
		// so the key is cleared here in both cases.
		if (http.NetWorkStatus(context)) {
			new UploadDeviceTokenTask(context, 1).execute();
		}
		// Key 41 is cleared whether or not a network was found.
		new SharedPreferencesclass(41, "");

		new SharedPreferencesclass(13, "-1");
		new SharedPreferencesclass(16, "0");
		new SharedPreferencesclass(17, "0");
		new SharedPreferencesclass(20, "0");
		new SharedPreferencesclass(21, "0");
		new SharedPreferencesclass(11, "0");
		new SharedPreferencesclass(14, "0");
		new SharedPreferencesclass(22, "0");

		new SharedPreferencesclass(33, "2");
		new SharedPreferencesclass(42, "");
		new SharedPreferencesclass(44, "");
		new SharedPreferencesclass(32, "");
		new SharedPreferencesclass(39, "");

		/** 清空缓存数据 */
		NewMainActivity.userconfigjson = null;

		/** 清楚简历数据 */
		array = null;
		MyResumeActivity.jo = null;

		/** 清除头像 */
		try {
			// setImageResource runs first, so if it throws, the photo file below is not deleted;
			// any exception in the block is swallowed.
			MyResumeCenterView.mImgPhoto
					.setImageResource(R.drawable.resume_head_default);
			File ptFile = new File(PIC_PATH);
			if (ptFile.exists()) {
				ptFile.delete();
			}
		} catch (Exception ex) {
		}

		// The stored "account" string is emptied through PreferenceUtils, separate from the
		// numbered keys above.
		MyApplication.getInstance().clearTempPhotoCache();
		PreferenceUtils.setPrefString(SettingActivity.this, "account", "");
		
		NewMainActivity.userconfigjson = null;
		MyResumeCenterView.array = null;
		MyResumeActivity.jo = null;
		QQAuthLogin.logout(context);
		// Other screens can refresh on logout by listening for this action.
		Intent intent = new Intent("android.cn.UPDATEBBSRECEIVER");
		context.sendBroadcast(intent);

	}
}
