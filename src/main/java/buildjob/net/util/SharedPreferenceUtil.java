/*
 * Reads and writes two values in a private preferences file whose name the caller chooses: the
 * first-run flag, true until set, and a company introduction, empty until set. Both setters commit
 * synchronously.
 */
package buildjob.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	/** 使用新版主界面（NewMainActivity）。 */
	public static boolean IS_NEW_LAYOUT = true;

	private final SharedPreferences sp;

	public SharedPreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getIsFirst() {
		return sp.getBoolean("isFirst", true);
	}

	public void setIsFirst(boolean isFirst) {
		sp.edit().putBoolean("isFirst", isFirst).commit();
	}

	public String getCompanyIntroduce() {
		return sp.getString("companyIntroduce", "");
	}

	public void setCompanyIntroduce(String companyIntroduce) {
		sp.edit().putString("companyIntroduce", companyIntroduce).commit();
	}
}
