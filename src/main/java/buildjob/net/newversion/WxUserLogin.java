/*
 * Asks WeChat for user-info authorization through the application's shared API, using the package
 * name as state.
 */
package buildjob.net.newversion;

import android.content.Context;

import buildjob.net.MyApplication;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * 微信登录：向微信发送授权请求，结果由wxapi.WXEntryActivity交给MyResumeLoginView.loginHandler
 */
public class WxUserLogin {
	private Context mContext;

	public WxUserLogin(Context context) {
		mContext = context;
	}

	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = mContext.getPackageName();
		// If sendReq returns false, the login handler is told at once.
		if (!MyApplication.api.sendReq(req)) {
			MyResumeLoginView.loginHandler.sendEmptyMessage(MyResumeLoginView.WEIXIN_REQ_EXCEPTION);
		}
	}
}
