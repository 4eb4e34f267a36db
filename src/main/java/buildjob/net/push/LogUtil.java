/*
 * Builds log tags by prefixing a class's simple name with a fixed label.
 */
package buildjob.net.push;

public class LogUtil {
	public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }
}
