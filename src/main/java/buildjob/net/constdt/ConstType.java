/*
 * Two nested groups of int codes, message kinds and load kinds; both groups start at 1000, so
 * their values overlap and a code means nothing without knowing its group.
 */
package buildjob.net.constdt;

public class ConstType {
	public class MsgType {
		public static final int NET_ERROR = 1000;
		public static final int LOAD_DATA_SUCCESS = 1001;
		public static final int LOAD_DATA_FAIL = 1002;
	}

	public class LoadType {
		public static final int LOAD_DATA = 1000;
		public static final int LOAD_MORE = 1001;
		public static final int REFRESH_DATA = 1002;
		public static final int RELOAD_DATA = 1003;
	}
}
