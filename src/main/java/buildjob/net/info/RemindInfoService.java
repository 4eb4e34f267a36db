package buildjob.net.info;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import buildjob.net.R;
import buildjob.net.myresume.Interview;
import buildjob.net.myresume.WhoSeeMe;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.http;
import buildjob.net.util.https;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒服务：登录后启动，isSearch 为 true 时每隔 PERIOD 查询一次用户设置（url8）。新面试邀请数或新查看数
 * 增加时，存入 search（invite_new、beenSeen_new），并发出通知，点开进入面试邀请或谁看过我。
 */
public class RemindInfoService extends Service {

	public static boolean isSearch = false;
	static final long PERIOD = 5 * 60 * 1000;

	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			isSearch = true;
			worker = new Thread() {
				public void run() {
					while (isSearch) {
						if (SharedPreferencesclass.getLoginStatus(null).equals("0")) {
							check();
						}
						try {
							Thread.sleep(PERIOD);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			worker.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isSearch = false;
		if (worker != null) {
			worker.interrupt();
		}
		super.onDestroy();
	}

	void check() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("perParam.myUserID", SharedPreferencesclass.getUserID(null)));
		String response = http.doPostEx(https.url8, params, SharedPreferencesclass.getEmail(null),
				SharedPreferencesclass.getPassword(null), this);
		try {
			JSONObject config = new JSONObject(response).getJSONObject("userConfig");
			remind("invite_new", config.getString("invite_new"), 1, "个新的面试邀请", Interview.class);
			remind("beenSeen_new", config.getString("beenSeen_new"), 2, "家企业新查看了你的简历", WhoSeeMe.class);
		} catch (Exception e) {
			// "0", {"userConfig":null} or a bad reply: nothing to remind.
		}
	}

	private void remind(String key, String count, int id, String text, Class<?> screen) {
		String old = getSharedPreferences("search", MODE_PRIVATE).getString(key, "0");
		SharedPreferencesclass.saveValue(key, count);
		if (count.equals("0") || Integer.parseInt(count) <= Integer.parseInt(old)) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("remind", "求职提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "remind");
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, screen).putExtra("um", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		builder.setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name))
				.setContentText("你有" + count + text).setContentIntent(pi).setAutoCancel(true);
		nm.notify(id, builder.getNotification());
	}
}
