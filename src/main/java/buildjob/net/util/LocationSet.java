package buildjob.net.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import buildjob.net.bean.BbsAddrBean;
import buildjob.net.listener.LoadNearbyPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places near the device and hands them to a listener on the UI thread.
 * Locating the device is a device service that is not rebuilt here: its source of places is a
 * plain stand-in, the fixed list NEARBY (places near the app's default position in
 * MyApplication).
 */
public class LocationSet {

	/** Stand-in for the device location service's nearby places: name, city. */
	private static final String[][] NEARBY = { { "市民中心", "深圳" }, { "会展中心", "深圳" }, { "福田口岸", "深圳" } };

	private static LocationSet instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LoadNearbyPositionListener listener;

	private LocationSet(Context context) {
	}

	public static LocationSet getInstance(Context context) {
		if (instance == null) {
			instance = new LocationSet(context);
		}
		return instance;
	}

	public void loadNearByPosition(LoadNearbyPositionListener listener) {
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (LocationSet.this.listener == null) {
					return;
				}
				List<BbsAddrBean> list = new ArrayList<BbsAddrBean>();
				for (String[] place : NEARBY) {
					list.add(new BbsAddrBean(place[0], place[1]));
				}
				LocationSet.this.listener.loadNearBy(list);
			}
		});
	}

	public void onDestroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
