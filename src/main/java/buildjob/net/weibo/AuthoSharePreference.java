/*
 * Stores QQ authorization values as strings in the private preferences file "autho", reached
 * through the application context. Each put commits at once, and getQQUid returns an empty string
 * when no uid was saved.
 */
package buildjob.net.weibo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * QQ授权信息（token、有效期、openid）
 */
public class AuthoSharePreference {
	private static final String NAME = "autho";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putQQToken(Context context, String token) {
		prefs(context).edit().putString("qq_token", token).commit();
	}

	public static void putQQExpires(Context context, String expires) {
		prefs(context).edit().putString("qq_expires", expires).commit();
	}

	public static void putQQUid(Context context, String uid) {
		prefs(context).edit().putString("qq_uid", uid).commit();
	}

	public static String getQQUid(Context context) {
		return prefs(context).getString("qq_uid", "");
	}
}
