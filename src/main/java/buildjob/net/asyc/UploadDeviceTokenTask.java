/*
 * Registers or clears the push device token for the signed-in forum user on the forum server, off
 * the main thread. The constructor starts the push agent and reads the registration id and the
 * stored forum user id. doInBackground then posts to cmd21 or cmd22, depending on the tag. The
 * response string is returned, but onPostExecute does nothing with it.
 */
package buildjob.net.asyc;

import android.content.Context;
import android.os.AsyncTask;

import buildjob.net.bbs.HttpUrls;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.http;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadDeviceTokenTask extends AsyncTask<String, Integer, String> {
	
	/**
	 * Used only in the exit branch, for the preferences call made before the request.
	 */
	private Context mContext;
	private PushAgent mPushAgent;
	private String registrationId;
	private int currentTagId;//当前回调：0上传token,1退出
	private String forumUserId;
	private static final String PLATFORM = "1";
	
	
	/**
	 * tagId picks the request: 0 uploads the token and 1 sends the exit request. Any other value
	 * makes doInBackground send nothing and return "".
	 */
	public UploadDeviceTokenTask(Context mContext, int tagId) {
		super();
		this.mContext = mContext;
		this.currentTagId = tagId;
			// These calls run on the caller's thread, so the registration id and user id are fixed
			// when the task is built. A token that arrives later is not seen by this instance.
			mPushAgent = PushAgent.getInstance(mContext);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			registrationId = mPushAgent.getRegistrationId();
			forumUserId = SharedPreferencesclass.getForumUserId(mContext);

	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String device_token = registrationId;
		String finalJson = "";
		// If either id is "", no request is made and "" is returned.
		if(!"".equals(forumUserId)&&!"".equals(device_token)){
			try {
				finalJson = "";
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				if(currentTagId==0){
					values.add(new BasicNameValuePair("forumUserId", forumUserId));
					values.add(new BasicNameValuePair("device_tokens", device_token));
					values.add(new BasicNameValuePair("platForm", PLATFORM));
					finalJson = http.doPost(HttpUrls.cmd21, values);
				}else if(currentTagId==1){
					// forumUserId was read in the constructor, so whatever this call stores does
					// not change the id sent below.
					new SharedPreferencesclass(45, "", mContext);
					values.add(new BasicNameValuePair("forumUserId", forumUserId));
					finalJson = http.doPost(HttpUrls.cmd22, values);
				}

			} catch (Exception e) { 
				e.printStackTrace();
				// Any failure, including one thrown by the post, ends with "" as the result.
				finalJson = "";
			} 
		}
		return finalJson; 
	}
	
	@Override
	protected void onPostExecute(String result) {
	}

	
	
}
