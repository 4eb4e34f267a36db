/*
 * Shared string constants: a page size of "12" and a login-type value.
 */
package buildjob.net.constdt;

public class Const {
	public static final String REQUEST_PAGE_SIZE = "12";
	public static final String LOGIN_TYPE_BUILDJOB = "7";
}
