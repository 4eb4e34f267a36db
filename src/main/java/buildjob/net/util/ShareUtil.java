/*
 * showShareDialog must run first: it builds the sheet and routes all five buttons to onClick,
 * which closes the sheet and sends the stored text to the chosen channel. QQ and SMS failures are
 * reported with a toast.
 */
package buildjob.net.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import buildjob.net.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;

import org.json.JSONObject;

/**
 * Share sheet for a forum post's text: Sina Weibo, WeChat friend, WeChat moments, QQ or SMS.
 */
public class ShareUtil implements View.OnClickListener {

	private final Activity context;
	private final String content;
	/**
	 * Created anew on each showShareDialog; onClick dismisses it, so it relies on the sheet having
	 * been shown.
	 */
	private Dialog dialog;

	public ShareUtil(Activity context, String content) {
		this.context = context;
		this.content = content;
	}

	public void showShareDialog() {
		dialog = new Dialog(context, R.style.my_dialog);
		dialog.setContentView(R.layout.share_pos);
		dialog.setCanceledOnTouchOutside(true);
		((TextView) dialog.findViewById(R.id.share_layout_title)).setText("分享到");
		int[] ids = { R.id.sina_share, R.id.wechat_share, R.id.wxcircle_share, R.id.qq_share, R.id.sms_share };
		for (int id : ids) {
			dialog.findViewById(id).setOnClickListener(this);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dismissed before dispatch, so the sheet closes whichever channel is chosen.
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.sina_share:
			UMSnsService.shareToSina(context, content, null);
			break;
		case R.id.wechat_share:
			// Session sends to a single chat; timeline posts to the moments feed.
			sendToWx(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.wxcircle_share:
			sendToWx(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.qq_share:
			Bundle params = new Bundle();
			params.putString("title", "社区分享");
			params.putString("summary", content);
			params.putString("targetUrl", "");
			// Only completion and error show a toast; a cancelled share gives no feedback.
			Tencent.createInstance("YOUR_QQ_APP_ID", context).shareToQQ(context, params, new IUiListener() {
				@Override
				public void onComplete(JSONObject values) {
					ToastDialog.showToast(context, "分享完成");
				}

				@Override
				public void onError(UiError e) {
					ToastDialog.showToast(context, "发生错误，请稍候重试");
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.sms_share:
			try {
				// "smsto:" with no number opens a composer with the text filled in; without a
				// messaging app the start throws and a toast says so.
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				it.putExtra("sms_body", content);
				context.startActivity(it);
			} catch (ActivityNotFoundException e) {
				ToastDialog.showToast(context, "没有短信功能");
			}
			break;
		default:
			break;
		}
	}

	private void sendToWx(int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each transaction id distinct, so a reply can be matched to its
		// request.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
