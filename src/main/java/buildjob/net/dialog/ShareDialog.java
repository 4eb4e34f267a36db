/*
 * Presents a dialog of share targets and, on a tap, builds share text or a link and passes it to
 * the chosen channel: Sina Weibo through Umeng, a WeChat chat or timeline, QQ, SMS, or the in-app
 * SharePositionToBBS screen. The type field picks between sharing the app (0) and sharing a job
 * position (1). For position shares, setShareInfo must supply the CompanyDetail before a button is
 * tapped, because the text, link and in-app paths read it at click time. Construction runs init,
 * which sizes the window, wires the buttons and registers with WeChat, so wxAPI exists before
 * either WeChat send runs.
 */
package buildjob.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.CompanyDetail;
import buildjob.net.newversion.SharePositionToBBS;
import buildjob.net.newversion.UserLoginActivity;
import buildjob.net.qq.BaseUIListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;

import java.util.List;

import org.json.JSONObject;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Kept as an Activity, not a plain Context, because init needs getWindowManager and the share
	 * paths call startActivity.
	 */
	private Activity context;
	// 0: share the app, 1: share a position
	private int type = 0;
	/**
	 * Created by regToWx during init; both WeChat send methods rely on it being set.
	 */
	private com.tencent.mm.sdk.openapi.IWXAPI wxAPI;
	/**
	 * Stays null until setShareInfo is called. While it is null, position shares produce empty
	 * text and an empty link, and the in-app share does nothing.
	 */
	private CompanyDetail shareInfo;
	
	/**
	 * Uses the app's my_dialog style; the other constructor takes the theme from the caller.
	 */
	public ShareDialog(Activity context, int type) {
		super(context,R.style.my_dialog);
		this.type = type;
		this.context = context;
		init();
	}
	public ShareDialog(Activity context, int theme,int type) {
		super(context, theme);
		this.type = type;
		this.context = context;
		init();
	}
	private void init() {
		setContentView(R.layout.share_pos);
		// Adjusts the window only after setContentView. The width is 90% of the screen width, so a
		// 1080 px wide display gives a 972 px dialog.
		Window dialogWindow = this.getWindow();
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		DisplayMetrics dms = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dms);
		p.width = (int) (dms.widthPixels * 0.9);
		p.alpha = 1.0f;
		dialogWindow.setAttributes(p);
		this.setCanceledOnTouchOutside(true);
		// The in-app share button is shown and wired only for position shares.
		if(type==1){
			((TextView)findViewById(R.id.share_layout_title)).setText(context.getString(R.string.share_post_to));
			findViewById(R.id.zhiyou_share).setVisibility(View.VISIBLE);
			findViewById(R.id.zhiyou_share).setOnClickListener(this);
		}
		findViewById(R.id.sina_share).setOnClickListener(this);
		findViewById(R.id.wechat_share).setOnClickListener(this);
		findViewById(R.id.wxcircle_share).setOnClickListener(this);
		findViewById(R.id.qq_share).setOnClickListener(this);
		findViewById(R.id.sms_share).setOnClickListener(this);
		regToWx();
	}
	@Override
	public void onClick(View v) {
		// Whichever handler runs, including the "install WeChat" toast path, the dialog is
		// dismissed afterwards.
		switch (v.getId()) {
		case R.id.sina_share:
			shareToSinaWeibo();
			break;
		case R.id.wechat_share:
			if (hasInstallWechat()) {
				//发送给微信
				sendToWX();
			} else {
				ToastDialog.showToast(context, "请安装微信");
			}
			break;
		case R.id.wxcircle_share:
			if (hasInstallWechat()) {
				sendToFriendsCircle();
			} else {
				ToastDialog.showToast(context, "请安装微信");
			}
			break;
		case R.id.qq_share:
			shareToQQ();
			break;
		case R.id.sms_share:
			shareToSms();
			break;
		case R.id.zhiyou_share:
			shareToZhiyou();
			break;
		default:
			break;
		}
		
		this.dismiss();
	}
	public void setShareInfo(CompanyDetail shareInfo){
		this.shareInfo = shareInfo;
	}
	// 分享到新浪微博
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(context, setShareContent(), null);
	}
	/**
	 * Scans every installed package without stopping early. The result is true only if a
	 * non-system package named com.tencent.mm is found.
	 */
	private boolean hasInstallWechat() {
		boolean hasWx = false;
		List<PackageInfo> pklist = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);
			// Only non-system packages count as an installed WeChat.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (pak.applicationInfo.packageName.equals("com.tencent.mm"))
					hasWx = true;
			}
		}
		return hasWx;
	}
	/**
	 * Sends plain text into a WeChat chat session. The same text is used as both the text object
	 * and the message description.
	 */
	private void sendToWX(){
		WXTextObject textObj = new WXTextObject();
		String content = setShareContent();
		textObj.text = content;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxAPI.sendReq(req);
	}
	/**
	 * Identical to sendToWX except that the scene targets the WeChat timeline instead of a chat
	 * session.
	 */
	private void sendToFriendsCircle(){
		WXTextObject textObj = new WXTextObject();
		String content = setShareContent();
		textObj.text = content;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxAPI.sendReq(req);
	}
	/**
	 * Gives each WeChat request a transaction id from the type prefix plus the current
	 * milliseconds, such as "text" followed by the time value. A null type yields the bare time.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) :type + System.currentTimeMillis();
	}
	// 将该app注册到微信
	private void regToWx() {
		wxAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxAPI.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**
	 * A new Tencent instance is created on each tap. If type is neither 0 nor 1, the bundle is
	 * sent empty.
	 */
	private void shareToQQ() {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		final Bundle params = new Bundle();
		if(type==0){
			params.putString("title", "分享应用【示例招聘平台】：");
			params.putString("imageUrl", "http://img2.ph.126.net/Qc-FFZlADzmGGDARKLp1WA==/3153364164189773171.png");
			params.putString("targetUrl", getShareUrl());
			params.putString("summary", setShareContent());
			params.putString("site", "示例招聘平台YOUR_QQ_APP_ID");
		}else if(type==1){
			params.putString("title", "示例招聘平台职位分享：");
			params.putString("imageUrl", "http://img2.ph.126.net/Qc-FFZlADzmGGDARKLp1WA==/3153364164189773171.png");
			params.putString("targetUrl", getShareUrl());
			params.putString("summary", setShareContent());
			params.putString("site", "示例招聘平台YOUR_QQ_APP_ID");
		}
		// Only completion and error show a toast. A cancel returns quietly.
		mTencent.shareToQQ(context, params, new BaseUIListener() {
			@Override
			public void doComplete(JSONObject values) {
			}

			@Override
			public void onComplete(JSONObject arg0) {
				ToastDialog.showToast(ShareDialog.this.context, "分享完成");
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
				ToastDialog.showToast(ShareDialog.this.context, "发生错误，请稍候重试");
			}
		});
	}
	// 分享到SMS
	private void shareToSms() {
		
			// The smsto URI has no recipient, so the user chooses one in the messaging app.
			// Devices without an SMS handler throw ActivityNotFoundException, which is turned into
			// a toast here.
			try{
			    Uri uri = Uri.parse("smsto:");           
			    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			    it.putExtra("sms_body", setShareContent());
			    context.startActivity(it);
			} catch (android.content.ActivityNotFoundException e) {
				ToastDialog.showToast(context, "没有短信功能");
			}
	}
	
	private void shareToZhiyou() {
		if(shareInfo != null){
			String userId = SharedPreferencesclass.getUserID(context);
			// A user id of "0" or "" counts as logged out and sends the user to the login screen
			// instead of the posting screen.
			if(!"0".equals(userId)&& !"".equals(userId)){
				Bundle bundle = new Bundle();
				bundle.putString("shareToZhiyou", "true");
				bundle.putString("shareContent",setShareContentToZhiyou());
				bundle.putString("shareOther", getShareOther());
				bundle.putString("posId", ""+shareInfo.getPosId());
				Intent it = new Intent(context, SharePositionToBBS.class);
				it.putExtras(bundle);
				context.startActivity(it);
			}else{
				toLogin();
			}
		}
	}
	private String setShareContent() {
		String share = "";
		if(type==0){
			share = context.getString(R.string.app_share_content)+context.getString(R.string.app_share_content2);
		}else if(type==1){
			if(shareInfo == null){
				return share;
			}
			share = "示例招聘平台职位分享：";
			StringBuilder shareStr = new StringBuilder();
			shareStr.append(shareInfo.getMemName());
			String hangye = shareInfo.getHangye();
			if(hangye!=null&&!hangye.equals("")){
				shareStr.append("在"+hangye);
			}else{
				shareStr.append("在"+"示例招聘平台");
			}
			String hangyeUrl = shareInfo.getHangyeUrl();
			if(hangyeUrl!=null&&!hangyeUrl.equals("")){
				shareStr.append("（" +hangyeUrl +"）");
				shareStr.append("发布了最新" + shareInfo.getPosName()+ "职位招聘信息，");
				shareStr.append( "免费注册简历在线应聘"+hangyeUrl+"/post/"+shareInfo.getPosId()+".html");
			}else{
				hangyeUrl = "http://m.hiring.example";
				shareStr.append("（" +hangyeUrl +"）");
				shareStr.append("发布了最新" + shareInfo.getPosName() + "职位招聘信息，");
				shareStr.append( "免费注册简历在线应聘"+hangyeUrl+"/post/"+shareInfo.getPosId()+".html");
			}
			share += shareStr ;
		}
		return share;
	}
	//分享到职友
	private String setShareContentToZhiyou() {
		String shareContent = "好职位当然要分享：";
		StringBuilder shareStr = new StringBuilder();
		shareStr.append(shareInfo.getMemName());
		String hangye = shareInfo.getHangye();
		if(hangye!=null&&!hangye.equals("")){
			shareStr.append("在"+hangye);
		}
		String hangyeUrl = shareInfo.getHangyeUrl();
		if(hangyeUrl!=null&&!hangyeUrl.equals("")){
			shareStr.append("（" +hangyeUrl +"）");
			shareStr.append("发布了最新的\"" + shareInfo.getPosName() + "\"职位招聘信息。点击可查看、应聘该职位哦~");
		}else{
			shareStr.append("发布了最新的\"" + shareInfo.getPosName() + "\"职位招聘信息。点击可查看、应聘该职位哦~");
		}
		shareContent += shareStr ;
		return shareContent;
	}
	private void toLogin() {
		Intent it = new Intent(context, UserLoginActivity.class);
		context.startActivity(it);
	}
	/**
	 * Type 0 always points to the fixed app download page. Type 1 builds the same post link as
	 * setShareContent, for example the fixed mobile site plus "/post/42.html" when hangyeUrl is
	 * blank. A null shareInfo gives "".
	 */
	private String getShareUrl(){
		String url = "";
		if(type==0){
			url = "http://a.app.qq.com/o/simple.jsp?pkgname=buildjob.net";
		}else if(type==1){
			if(shareInfo == null)
				return url;
			url = shareInfo.getHangyeUrl();
			if(url!=null && !url.equals("")){
				url += "/post/"+shareInfo.getPosId()+".html";
			}else{
				url = "http://m.hiring.example";
				url += "/post/"+shareInfo.getPosId()+".html";
			}
		}
		return url;
	}
	/**
	 * Builds a JSON string with postName, salary and corpora for the posting screen. It returns ""
	 * when shareInfo is null or the position name is empty. A blank salary is replaced by a fixed
	 * fallback text.
	 */
	private String getShareOther() {
		String s = "";
		if(shareInfo == null || "".equals(shareInfo.getPosName()))
			return s;
		String salaryOffer = shareInfo.getSalaryOffer();
		if(salaryOffer == null || "".equals(salaryOffer)){
			salaryOffer = "面议";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("postName", shareInfo.getPosName());
			json.put("salary", salaryOffer);
			json.put("corpora", shareInfo.getMemName());
		} catch (Exception e) {
			L.e(e.toString());
		}
		s = json.toString();
		return s;
	}
}
