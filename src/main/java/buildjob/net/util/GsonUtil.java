/*
 * Turns JSON text into typed objects with Gson. jsonArrayToList parses the string as a JSONArray
 * and converts each element's text through the private jsonToObject. That helper yields null when
 * Gson fails, so the list may contain nulls. A null, empty or malformed array string gives an
 * empty list, and the public jsonToObject makes a new Gson on each call.
 */
package buildjob.net.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Gson转换JSONArray工具类
 * 
 * 
 */
public class GsonUtil {

	/**
	 * 将JSONArray转换成List对象
	 * 
	 */
	public static <T> List<T> jsonArrayToList(String jsonArr, Class<T> t) {
		List<T> list = new ArrayList<T>();
		try {
			if (jsonArr != null && !"".equals(jsonArr)) {
				JSONArray array = new JSONArray(jsonArr);
				if (array != null && array.length() > 0) {
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						String json = array.getString(i);
						list.add(jsonToObject(gson, json, t));
					}
				}
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * json转object
	 * 
	 */
	private static <T> T jsonToObject(Gson gson, String json, Class<T> cls) {
		 T entity=null;
		try {	
			entity = gson.fromJson(json, cls);
		} catch (Exception e) {
		}
		return entity;
	}
	
	   /**
     * json转object
     * 
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
    	return jsonToObject(new Gson(),json,cls);
    }
}
