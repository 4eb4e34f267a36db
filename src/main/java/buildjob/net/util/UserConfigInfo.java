/*
 * The constructor is used for its side effect: it overwrites the static counters, so the getters
 * return values from the latest parsed response. Invalid JSON throws before any counter changes;
 * an absent counter key becomes "0".
 */
package buildjob.net.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器返回的userConfig中取出各项统计数（没有userConfig时为0）
 */
public class UserConfigInfo {
	/**
	 * Static and shared by all callers; stays "0" until a response is parsed.
	 */
	private static String inviteCount = "0";
	private static String beenSeenCount = "0";
	private static String applyCount = "0";
	private static String favoriteCount = "0";

	public UserConfigInfo(String response) throws JSONException {
		JSONObject config = new JSONObject(response).optJSONObject("userConfig");
		if (config == null) {
			config = new JSONObject();
		}
		inviteCount = config.optString("invite_me_count", "0");
		beenSeenCount = config.optString("beseen_count", "0");
		applyCount = config.optString("apply_count", "0");
		favoriteCount = config.optString("favouriate_count", "0");
	}

	public static String getInviteCount() {
		return inviteCount;
	}

	public static String getBeenSeenCount() {
		return beenSeenCount;
	}

	public static String getApplyCount() {
		return applyCount;
	}

	public static String getFavoriteCount() {
		return favoriteCount;
	}
}
