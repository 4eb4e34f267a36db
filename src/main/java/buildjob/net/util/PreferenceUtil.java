/*
 * Lazily created process-wide store of strings in the private preferences file "preference"; it
 * keeps only the application context, and getInstance is synchronized so concurrent first calls
 * build one instance. saveString commits synchronously.
 */
package buildjob.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private static PreferenceUtil instance;
	private final SharedPreferences sp;

	private PreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}
}
