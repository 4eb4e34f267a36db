/*
 * Receives WeChat SDK responses. onCreate hands its intent to the shared api with itself as the
 * handler, then finishes at once.
 */
package buildjob.net.wxapi;

import android.app.Activity;
import android.os.Bundle;

import buildjob.net.MyApplication;
import buildjob.net.newversion.MyResumeLoginView;
import buildjob.net.search.SharedPreferencesclass;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：登录授权成功时保存code并通知登录页换取access_token
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (!(resp instanceof SendAuth.Resp)) {
			return;
		}
		// Only auth responses count. On errCode 0 the auth code is saved through
		// SharedPreferencesclass and the login page's handler is told of success. Any other code
		// sends the request-failure message.
		if (resp.errCode == 0) {
			new SharedPreferencesclass(49, ((SendAuth.Resp) resp).code, this);
			MyResumeLoginView.loginHandler.sendEmptyMessage(MyResumeLoginView.WEIXIN_LOGIN_SUCCESS);
		} else {
			MyResumeLoginView.loginHandler.sendEmptyMessage(MyResumeLoginView.WEIXIN_REQ_EXCEPTION);
		}
	}
}
