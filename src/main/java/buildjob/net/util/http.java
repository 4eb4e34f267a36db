/*
 * Every request goes through execute on one lazily built, thread-safe client, and every failure
 * path collapses to the string "0". The Context variants check connectivity first; doPost without
 * a context skips that check. shutDown releases the pool, and the next getHttpClient call builds a
 * fresh client.
 */
package buildjob.net.util;

import android.content.Context;
import android.util.Base64;

import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求：返回服务器的原始响应内容，任何失败（无网络、异常、非200）都返回"0"，从不返回null。
 */
public class http {

	private static DefaultHttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// Connect timeout 15 s and socket read timeout 20 s, both given in milliseconds.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe manager lets several background threads share this one client.
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
			// Routes through the system default ProxySelector, so configured proxies apply.
			client.setRoutePlanner(new ProxySelectorRoutePlanner(schemes, ProxySelector.getDefault()));
		}
		return client;
	}

	public static synchronized void shutDown() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public static boolean NetWorkStatus(Context context) {
		return DeviceInfo.isNetworkConnected(context);
	}

	public static String doPost(String url, List<NameValuePair> params) {
		return execute(post(url, params));
	}

	public static String doPost(String url, List<NameValuePair> params, Context context) {
		return NetWorkStatus(context) ? doPost(url, params) : "0";
	}

	/** 带登录账号的请求：账号和密码以 Basic 认证头随请求发送。 */
	public static String doPostEx(String url, List<NameValuePair> params, String email, String password,
			Context context) {
		if (!NetWorkStatus(context)) {
			return "0";
		}
		HttpPost request = post(url, params);
		// A failed form build leaves request null; the header is skipped and execute returns "0".
		if (request != null) {
			String account = email + ":" + password;
			// NO_WRAP keeps the Base64 value on one line, as a header value requires.
			request.setHeader("Authorization",
					"Basic " + Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
		}
		return execute(request);
	}

	public static String doGet(String url, Map<String, String> params, Context context) {
		if (!NetWorkStatus(context)) {
			return "0";
		}
		try {
			StringBuilder query = new StringBuilder(url);
			// Starts with "?" unless the URL already has a query: "a.do?x=1" plus k=v gives
			// "a.do?x=1&k=v".
			char separator = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				query.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				separator = '&';
			}
			return execute(new HttpGet(query.toString()));
		} catch (Exception e) {
			return "0";
		}
	}

	private static HttpPost post(String url, List<NameValuePair> params) {
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return request;
		} catch (Exception e) {
			// Null signals an unbuildable form entity; execute turns it into "0".
			return null;
		}
	}

	private static String execute(HttpUriRequest request) {
		if (request == null) {
			return "0";
		}
		try {
			HttpResponse response = getHttpClient().execute(request);
			// The body is read in full before the status is checked, which consumes the entity and
			// lets the pooled connection be reused even for non-200 replies.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status other than 200, including other 2xx codes, yields "0" and the body is
			// dropped.
			return response.getStatusLine().getStatusCode() == 200 ? body : "0";
		} catch (Exception e) {
			L.e(http.class, request.getURI() + " " + e);
			return "0";
		}
	}
}
