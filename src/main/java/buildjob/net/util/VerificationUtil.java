/*
 * Input checks: year-month ordering, 11-digit mobile numbers starting with 1 then 3–9, and email
 * delegated to reg_user.checkEmail.
 */
package buildjob.net.util;

import java.text.SimpleDateFormat;

public class VerificationUtil {

	/** 年月 a 不早于 b 时为 true（同月也为 true）；b 为空或无法解析时不作限制。 */
	public static boolean compare_date(String a, String b) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M");
			return !format.parse(a).before(format.parse(b));
		} catch (Exception e) {
			// A null or unparsable a also yields true, not only b.
			return true;
		}
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		return reg_user.checkEmail(email);
	}
}
