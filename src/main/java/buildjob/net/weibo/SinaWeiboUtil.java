/*
 * Checks and performs Weibo authorization through one shared instance. The token, uid and absolute
 * expiry time are kept as strings in PreferenceUtil.
 */
package buildjob.net.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import buildjob.net.newversion.MyResumeLoginView;
import buildjob.net.util.PreferenceUtil;

import com.sina.weibo.sdk.WeiboAuth;

/**
 * 新浪微博授权：token、uid和过期时间保存在PreferenceUtil中
 */
public class SinaWeiboUtil {
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static SinaWeiboUtil instance;
	private Context mContext;
	private WeiboAuth mWeiboAuth;

	/**
	 * The instance is created once, but it takes the latest context on every call, and the auth
	 * callback later uses that context.
	 */
	public static SinaWeiboUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SinaWeiboUtil();
		}
		instance.mContext = context;
		return instance;
	}

	/**
	 * 检查保存的授权是否仍然有效
	 */
	public void initSinaWeibo(MyResumeLoginView.WeiboListener listener) {
		PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
		String token = pref.getString("SINA_ACCESS_TOKEN", "");
		// A missing expiry reads as 0, so a token saved without one counts as expired.
		long expires = Long.parseLong(pref.getString("SINA_EXPIRES_TIME", "0"));
		listener.init(!TextUtils.isEmpty(token) && System.currentTimeMillis() < expires);
	}

	/**
	 * 授权登录，成功后保存token与uid
	 */
	public void auth(final MyResumeLoginView.WeiboListener listener) {
		mWeiboAuth = new WeiboAuth(mContext, APP_KEY);
		mWeiboAuth.authorize(new WeiboAuth.AuthListener() {
			@Override
			public void onComplete(Bundle values) {
				PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
				pref.saveString("SINA_ACCESS_TOKEN", values.getString("access_token"));
				pref.saveString("SINA_UID", values.getString("uid"));
				// expires_in is in seconds and is stored as an absolute time in milliseconds. At
				// now = 1000000 ms, "3600" stores 4600000.
				pref.saveString("SINA_EXPIRES_TIME", String.valueOf(System.currentTimeMillis()
						+ Long.parseLong(values.getString("expires_in")) * 1000));
				listener.onResult();
			}
		});
	}

	public void authCallBack(int requestCode, int resultCode, Intent data) {
		// This does nothing until auth has created a WeiboAuth.
		if (mWeiboAuth != null) {
			mWeiboAuth.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
