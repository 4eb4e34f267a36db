package buildjob.net.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CheckUtil {

	public static boolean checkEmail(String email) {
		return reg_user.checkEmail(email);
	}

	/** 出生日期（yyyy-M-d）对应的年龄须在16至65周岁之间。 */
	public static boolean checkAge(String birthday) {
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(new SimpleDateFormat("yyyy-M-d").parse(birthday));
			Calendar oldest = Calendar.getInstance();
			oldest.add(Calendar.YEAR, -65);
			Calendar youngest = Calendar.getInstance();
			youngest.add(Calendar.YEAR, -16);
			return !birth.before(oldest) && !birth.after(youngest);
		} catch (Exception e) {
			return false;
		}
	}
}
