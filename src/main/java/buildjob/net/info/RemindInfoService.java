/*
 * Runs a polling loop in the background. The first start command creates one worker thread, which
 * calls check and then sleeps PERIOD for as long as the static isSearch stays true. Later start
 * commands leave that thread alone. onDestroy clears the flag and interrupts the sleep so the
 * thread exits. check posts the user id with the stored credentials to url8 and saves the two
 * counts from userConfig.
 */
package buildjob.net.info;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.http;
import buildjob.net.util.https;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒服务：登录后启动，isSearch 为 true 期间每隔 PERIOD 查询一次用户设置（url8），把新面试邀请数、
 * 新查看数存入 search（invite_new、beenSeen_new），首页和简历中心据此显示"新"标记。
 * isSearch 置为 false 或服务停止时不再查询。
 */
public class RemindInfoService extends Service {

	public static boolean isSearch = false;
	/**
	 * 5 × 60 × 1000 = 300000 ms, five minutes between checks.
	 */
	static final long PERIOD = 5 * 60 * 1000;

	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// worker is null only before the first start, so repeated start commands never create a
		// second thread.
		if (worker == null) {
			isSearch = true;
			worker = new Thread() {
				public void run() {
					while (isSearch) {
						check();
						try {
							Thread.sleep(PERIOD);
						} catch (InterruptedException e) {
							// The interrupt from onDestroy lands here and ends the loop without
							// waiting out the rest of the sleep.
							return;
						}
					}
				}
			};
			worker.start();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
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

	private void check() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("perParam.myUserID", SharedPreferencesclass.getUserID(null)));
		String response = http.doPostEx(https.url8, params, SharedPreferencesclass.getEmail(null),
				SharedPreferencesclass.getPassword(null), this);
		try {
			// Any failure here, whether a non-JSON reply or a null userConfig, leaves the
			// previously saved counts unchanged.
			JSONObject config = new JSONObject(response).getJSONObject("userConfig");
			SharedPreferencesclass.saveValue("invite_new", config.getString("invite_new"));
			SharedPreferencesclass.saveValue("beenSeen_new", config.getString("beenSeen_new"));
		} catch (Exception e) {
			// "0" or {"userConfig":null}: nothing new to keep.
		}
	}
}
