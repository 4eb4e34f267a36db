/*
 * Asks the server whether the saved WeChat openid is bound to an account, and shows a progress
 * dialog meanwhile. The constructor starts a worker thread that posts the openid and maps the
 * reply to a message code. mHandler dismisses the dialog and acts on that code on its own thread.
 * Code 2 tells the center page of the login, code 3 opens the binding page for this openid, and
 * codes 1 and 4 show error toasts.
 */
package buildjob.net.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import buildjob.net.dialog.CustomDialog;
import buildjob.net.newversion.MyResumeCenterPage;
import buildjob.net.newversion.MyWeiboBindEmailActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信openid是否已绑定账号：已绑定则登录，否则进入绑定页面
 */
public class WXLoginCheck {
	private Context mContext;
	private CustomDialog mDialog;
	private final String openId;

	/**
	 * Created with no looper argument, this handler binds to the constructing thread, so the
	 * object must be built on a looper thread such as the main one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(mContext, "网络出现问题");
				break;
			case 2: // 登录成功
				MyResumeCenterPage.mHandler.sendEmptyMessage(3);
				break;
			case 3: // 未绑定
				Intent it = new Intent(mContext, MyWeiboBindEmailActivity.class);
				it.putExtra("WeiboId", openId);
				it.putExtra("WeiboType", "wx");
				it.putExtra("from", "3");
				mContext.startActivity(it);
				break;
			case 4:
				ToastDialog.showToast(mContext, "验证失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	public WXLoginCheck(Context context) {
		mContext = context;
		openId = SharedPreferencesclass.getWXOpenid();
		mDialog = new CustomDialog(context, "正在验证，请稍候...");
		mDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("WeiboId", openId));
				params.add(new BasicNameValuePair("WeiboType", "wx"));
				String response = http.doPost(https.weiboUrl, params, mContext);
				Message msg = new Message();
				if (response.equals("0")) {
					msg.what = 1;
				} else {
					try {
						JSONObject jm = new JSONObject(response);
						// A userId only counts when message is "1".
						// {"message":"1","userId":12,...} logs the user in, while {"message":"0"}
						// gives 0 and opens the binding page.
						int userId = jm.getString("message").equals("1") ? jm.getInt("userId") : 0;
						if (userId > 0) {
							new SharedPreferencesclass(13, "0", mContext);
							new SharedPreferencesclass(11, userId + "", mContext);
							new SharedPreferencesclass(33, "3", mContext);
							new SharedPreferencesclass(41, jm.getString("forumUserId"), mContext);
							msg.what = 2;
						} else {
							msg.what = 3;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 4;
					}
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
