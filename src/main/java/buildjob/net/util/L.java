/*
 * Logging wrapper over android.util.Log that drops every message while isDebug is false and
 * prefixes each message with the package tag. Overloads take no tag (using TAG), a Class (using
 * its full name) or a String tag.
 */
package buildjob.net.util;

import android.util.Log;

public class L {

	private static final String TAG = "buildjob.net";

	/**
	 * Public and mutable, so any caller can turn all logging off at runtime; it defaults to on.
	 */
	public static boolean isDebug = true;

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, TAG + ":" + msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, TAG + ":" + msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, TAG + ":" + msg);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, TAG + ":" + msg);
		}
	}

	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, TAG + ":" + msg);
		}
	}

	public static void i(Class<?> _class, String msg) {
		if (isDebug) {
			Log.i(_class.getName(), TAG + ":" + msg);
		}
	}

	public static void d(Class<?> _class, String msg) {
		if (isDebug) {
			Log.d(_class.getName(), TAG + ":" + msg);
		}
	}

	public static void e(Class<?> _class, String msg) {
		if (isDebug) {
			Log.e(_class.getName(), TAG + ":" + msg);
		}
	}

	public static void v(Class<?> _class, String msg) {
		if (isDebug) {
			Log.v(_class.getName(), TAG + ":" + msg);
		}
	}

	public static void w(Class<?> _class, String msg) {
		if (isDebug) {
			Log.w(_class.getName(), TAG + ":" + msg);
		}
	}

	/**
	 * A call with two strings resolves to these tag-plus-message overloads, as in ImgLoader's
	 * "--displayImg" call, not to the one-argument message form.
	 */
	public static void v(String _TAG, String msg) {
		if (isDebug) {
			Log.v(_TAG, TAG + ":" + msg);
		}
	}

	public static void d(String _TAG, String msg) {
		if (isDebug) {
			Log.d(_TAG, TAG + ":" + msg);
		}
	}

	public static void i(String _TAG, String msg) {
		if (isDebug) {
			Log.i(_TAG, TAG + ":" + msg);
		}
	}

	public static void w(String _TAG, String msg) {
		if (isDebug) {
			Log.w(_TAG, TAG + ":" + msg);
		}
	}

	public static void e(String _TAG, String msg) {
		if (isDebug) {
			Log.e(_TAG, TAG + ":" + msg);
		}
	}
}
