/*
 * Static helpers that read device, network and app details and add them to request parameters.
 * Every addParams and addMapParams variant gathers IP, OS version, app version, Android ID, IMEI,
 * channel id, MAC address and a latitude/longitude pair, each read through the application
 * instance from getAppContext, including the overloads that take a Context. Location is stored as
 * strings in the "search" preferences file. saveLocationLat and saveLocationLon write it, and
 * getLocationLat and getLocationLon read it back, falling back to fixed defaults until something
 * is saved. getData prints all values for debugging.
 */
package buildjob.net.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import buildjob.net.MyApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能:获取设备相关的信息设备ID、IP、OS
 * 
 * 
 */
public class DeviceInfo {

	/**
	 * Fixed value returned by getChannelId and sent as mobileClient.channelId.
	 */
	private static final String CHANNEL_ID = "buildjob1234567890";
	
	/**
	 * Fallback returned by getCurrNetIP when no non-loopback IPv4 address is found or the
	 * interfaces cannot be read.
	 */
	private static final String COMMON_IP = "";
	
	/**
	 * Defaults the location getters return until a value has been saved under "lat" or "lon".
	 */
	private static final String LAT = "22.532588958740234";
	private static final String LON = "114.04673767089844";

	/**
	 * Every parameter builder reads through this application instance, so MyApplication must
	 * already have been created when they run.
	 */
	private static Context getAppContext() {
		return MyApplication.getInstance();
	}

	/**
	 * 获取Android版本
	 * 
	 */
	public static String getAndroidVer() {
		// No separator is added, so a release of "4.4" gives "Android4.4".
		return "Android" + android.os.Build.VERSION.RELEASE;// 设备基本信息在Build类中
	}

	/**
	 * 判断wifi,gprs网络是否可用
	 * 
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false; otherwise the result is the network's
		// isAvailable flag.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取应用版本
	 * 
	 */
	public static String getAppVer(Context context) {
		StringBuffer version_detail = new StringBuffer("V");
		// Used only if the package lookup throws, giving "V2.0.0"; normally a versionName of "3.1"
		// gives "V3.1".
		String version = "2.0.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		return version_detail.append(version).toString();
	}

	/**
	 * 得到设备的IMEI号码
	 * 
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads through the telephony service of the given context; the value is passed on as the
		// system returns it.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获得渠道ID
	 * 
	 */
	public static String getChannelId() {
		return CHANNEL_ID;
	}

	/**
	 * 得到当前日期
	 * 
	 */
	public static String getCurrDate() {
		// The pattern puts Chinese year, month and day markers and two spaces before the time;
		// java.sql.Date extends java.util.Date, so format accepts it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);

	}

	/**
	 * 得到当前网络IP地址
	 * 
	 */
	public static String getCurrNetIP() {
		try {
			// Returns the first address that is neither loopback nor IPv6, in the order the
			// interfaces and their addresses are enumerated.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		// Also reached when every interface has only loopback or IPv6 addresses.
		return COMMON_IP;
	}

	/**
	 * 获得设备的物理地址
	 * 
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(context.WIFI_SERVICE);
		// Taken from the current Wi-Fi connection info reported by WifiManager.
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress(); // 获得设备的物理地址
	}

	/**
	 * 获得Android_Id
	 * 
	 */
	public static String getAndroidId(Context context) {
		String Android_Id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ID is replaced so callers and request parameters always get a non-null string.
		if (Android_Id == null) {
			Android_Id = "";
		}
		return Android_Id;
	}

	/**
	 * 用于调试功能打印
	 * 
	 */
	public static void getData(Context context) {
		// Any exception from the getters is caught and printed, so the debug call cannot break its
		// caller.
		try {
			System.out.println("++++++++getAndroidVer="
					+ DeviceInfo.getAndroidVer() + "   getAppVer="
					+ DeviceInfo.getAppVer(context) + "  getIMEI= "
					+ DeviceInfo.getIMEI(context) + "     getCurrDate="
					+ DeviceInfo.getCurrDate() + "  getCurrNetIP="
					+ DeviceInfo.getCurrNetIP() + " getMacAddress= "
					+ DeviceInfo.getMacAddress(context) + "  getAndroidId="
					+ DeviceInfo.getAndroidId(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存纬度到SharePreference
	 * 
	 */
	public static void saveLocationLat(String lat ,Context context){
		// Writes to the same "search" file where the guide screen stores its flag; commit writes
		// synchronously and its boolean result is not checked.
		SharedPreferences search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		search.edit().putString("lat",lat).commit();
	}
	
	/**
	 * 保存经度到SharePreference
	 * 
	 */
	public static void saveLocationLon(String lon ,Context context){
		SharedPreferences search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		search.edit().putString("lon",lon).commit();
	}

	/**
	 * 从SharePreference取出纬度
	 * 
	 */
     public static String getLocationLat(Context context){
    	 // Reads the same file the save methods write.
    	 return context.getSharedPreferences("search", Context.MODE_PRIVATE).getString("lat", LAT);
     }
     
     /**
 	 * 从SharePreference取出经度
 	 * 
 	 */
     public static String getLocationLon(Context context){
    	 // Returns LON until saveLocationLon has stored a value.
    	 return context.getSharedPreferences("search", Context.MODE_PRIVATE).getString("lon", LON);
     }
     
	/**
	 * 将设备信息添加到请求参数中（Params列表参数）
	 * 
	 */
	public static void addParams(List<NameValuePair> params,Context context) {
		// Values come from the application instance, not from the context argument.
		final Context appContext = DeviceInfo.getAppContext();
		// Parameters are appended in a fixed order, and repeated calls add duplicate names, since
		// a list does not replace entries.
		params.add(new BasicNameValuePair("param.ip", DeviceInfo
				.getCurrNetIP()));// 设备IP地址
		params.add(new BasicNameValuePair("mobileClient.os", DeviceInfo
				.getAndroidVer()));// Android版本
		params.add(new BasicNameValuePair("mobileClient.appVer", DeviceInfo
				.getAppVer(appContext)));// 应用版本
		params.add(new BasicNameValuePair("mobileClient.androidId", DeviceInfo
				.getAndroidId(appContext)));// Android ID
		params.add(new BasicNameValuePair("mobileClient.imei", DeviceInfo
				.getIMEI(appContext)));// 设备ID
		params.add(new BasicNameValuePair("mobileClient.channelId", DeviceInfo
				.getChannelId()));// 渠道ID
		params.add(new BasicNameValuePair("mobileClient.MAC", DeviceInfo.getMacAddress(appContext))); //设备MAC地址
		// Location values come from the "search" preferences, or the built-in defaults if none
		// were saved.
		params.add(new BasicNameValuePair("mobileClient.lat",DeviceInfo.getLocationLat(appContext)));//纬度参数
		params.add(new BasicNameValuePair("mobileClient.lon",DeviceInfo.getLocationLon(appContext)));//经度参数
	}
	
	/**
	 * 将设备信息添加到请求参数中（Params列表参数）
	 * 
	 */
	public static void addParams(List<NameValuePair> params) {
		// Gathers the same names and values as the overload that takes a Context.
		final Context appContext = DeviceInfo.getAppContext();
		params.add(new BasicNameValuePair("param.ip", DeviceInfo
				.getCurrNetIP()));// 设备IP地址
		params.add(new BasicNameValuePair("mobileClient.os", DeviceInfo
				.getAndroidVer()));// Android版本
		params.add(new BasicNameValuePair("mobileClient.appVer", DeviceInfo
				.getAppVer(appContext)));// 应用版本
		params.add(new BasicNameValuePair("mobileClient.androidId", DeviceInfo
				.getAndroidId(appContext)));// Android ID
		params.add(new BasicNameValuePair("mobileClient.imei", DeviceInfo
				.getIMEI(appContext)));// 设备ID
		params.add(new BasicNameValuePair("mobileClient.channelId", DeviceInfo
				.getChannelId()));// 渠道ID
		params.add(new BasicNameValuePair("mobileClient.MAC", DeviceInfo.getMacAddress(appContext))); //设备MAC地址
		params.add(new BasicNameValuePair("mobileClient.lat",DeviceInfo.getLocationLat(appContext)));//纬度参数
		params.add(new BasicNameValuePair("mobileClient.lon",DeviceInfo.getLocationLon(appContext)));//经度参数
	}

	/**
	 * 将设备信息添加到请求参数中（ParamsMap参数）
	 * 
	 */
	public static void addMapParams(Map<String, String> params,Context context) {
		// put replaces any existing values under these names, unlike the list variants, which
		// append.
		final Context appContext = DeviceInfo.getAppContext();
		params.put("param.ip", DeviceInfo.getCurrNetIP());// 设备IP地址
		params.put("mobileClient.os", DeviceInfo.getAndroidVer());// Android版本
		params.put("mobileClient.appVer",
				DeviceInfo.getAppVer(appContext));// 应用版本
		params.put("mobileClient.androidId", DeviceInfo.getAndroidId(appContext));// Android ID
		params.put("mobileClient.imei", DeviceInfo.getIMEI(appContext));// 设备ID
		params.put("mobileClient.channelId", DeviceInfo.getChannelId());// 渠道ID
		params.put("mobileClient.MAC",DeviceInfo.getMacAddress(appContext)); // 设备MAC地址
		params.put("mobileClient.lat",DeviceInfo.getLocationLat(appContext));//纬度参数
		params.put("mobileClient.lon",DeviceInfo.getLocationLon(appContext));//经度参数
	}
		
	/**
	 * 将设备信息添加到请求参数中（ParamsMap参数）
	 * 
	 */
	public static void addMapParams(Map<String, String> params) {
		// Fills the map exactly as the overload that takes a Context does.
		final Context appContext = DeviceInfo.getAppContext();
		params.put("param.ip", DeviceInfo.getCurrNetIP());// 设备IP地址
		params.put("mobileClient.os", DeviceInfo.getAndroidVer());// Android版本
		params.put("mobileClient.appVer",
				DeviceInfo.getAppVer(appContext));// 应用版本
		params.put("mobileClient.androidId", DeviceInfo.getAndroidId(appContext));// Android ID
		params.put("mobileClient.imei", DeviceInfo.getIMEI(appContext));// 设备ID
		params.put("mobileClient.channelId", DeviceInfo.getChannelId());// 渠道ID
		params.put("mobileClient.MAC",DeviceInfo.getMacAddress(appContext)); // 设备MAC地址
		params.put("mobileClient.lat",DeviceInfo.getLocationLat(appContext));//纬度参数
		params.put("mobileClient.lon",DeviceInfo.getLocationLon(appContext));//经度参数
	}
}
