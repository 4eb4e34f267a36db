package buildjob.net.tab.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
