/*
 * Process-wide Android application object that starts third-party SDKs and holds in-memory state
 * shared between screens. onCreate stores the singleton returned by getInstance and fills the
 * emoji map. It then sets up the Umeng push agent with a click handler that opens a screen chosen
 * by the message's activity name, creates the WeChat API in the static api field, and initializes
 * the Baidu map SDK. The JSON caches, coordinates, resume completeness and bitmap cache live only
 * as long as the process, and stay null or at their defaults until other code calls the setters.
 */
package buildjob.net;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import buildjob.net.bbs.ZhiyouBlockQuestionDetail;
import buildjob.net.bbs.ZhiyouPersonalInfoActivity;
import buildjob.net.myresume.Interview;
import buildjob.net.myresume.WhoSeeMe;
import buildjob.net.util.ToastDialog;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyApplication extends Application {
	private static MyApplication appInstance;
	private JSONObject jsonNearbyJob;
	private JSONObject jsonIdoneityJob;
	private JSONObject superiorityMarkJson;
	private JSONObject projectsJson;
	private JSONObject jsonFreshraw;//填写简历的内容json格式缓存
	private int integrity;//简历完整度

	/**
	 * Starting coordinates returned by getLat and getLon until setLat or setLon overwrites them;
	 * nothing here saves them.
	 */
	private double lat = 22.532588958740234;
	private double lon = 114.04673767089844;
	
	/**
	 * LinkedHashMap keeps insertion order, so iterating yields faces in the order initFaceMap adds
	 * them; keys are colon-wrapped codes and values are drawable resource ids.
	 */
	private Map<String, Integer> mFaceMap=new LinkedHashMap<String, Integer>();
	
	/**
	 * Keyed by image URL; each bitmap stays in memory until one of the clearTempPhotoCache methods
	 * recycles it and removes it.
	 */
	private Map<String, Bitmap> tempPhotoCache = new HashMap<String, Bitmap>();//只在程序运行时有效
	
	private PushAgent mPushAgent;//友盟消息推送
	
	/**
	 * Static so code without a reference to the Application can reach it; it is null until initWx
	 * runs inside onCreate.
	 */
	public static IWXAPI api;//微信api
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup so that getInstance already returns this object to
		// anything triggered later in onCreate.
		appInstance = this;
		
		initFaceMap();//表情和笑脸R索引对应关系
	
		mPushAgent = PushAgent.getInstance(this);
		
		//true打开debug, false关闭debug
		mPushAgent.setDebugMode(true);
	
		UmengNotificationClickHandler unch = new UmengNotificationClickHandler() {
			@Override
			public void openActivity(Context context, UMessage msg) {
				try {
					// The target is chosen by comparing msg.activity with fully qualified class
					// names; a name matching no branch opens nothing, and each intent carries "um"
					// = true so the screen can tell it was launched from a notification.
					if ("buildjob.net.bbs.ZhiyouBlockQuestionDetail".equals(msg.activity)) {
						Intent intent = new Intent(context, ZhiyouBlockQuestionDetail.class);
						// The post id arrives in the message extras under "postsId" and is handed
						// to the detail screen as "id".
						intent.putExtra("id", msg.extra.get("postsId")); 
						intent.putExtra("um", true);
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the Application context rather than from an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if ("buildjob.net.bbs.ZhiyouPersonalInfoActivity".equals(msg.activity)) {
						Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
						intent.putExtra("personId", msg.extra.get("personId"));
						intent.putExtra("name", msg.extra.get("personName"));
						intent.putExtra("head", msg.extra.get("personHead"));
						intent.putExtra("um", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if ("buildjob.net.myresume.Interview".equals(msg.activity)) {
						Intent intent = new Intent(context, Interview.class);
						intent.putExtra("um", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if ("buildjob.net.myresume.WhoSeeMe".equals(msg.activity)) {
						Intent intent = new Intent(context, WhoSeeMe.class);
						intent.putExtra("um", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure, such as a message without extras making msg.extra null, is
					// printed and swallowed so that a malformed push does not crash the process.
					e.printStackTrace();
				}
		    }
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// Custom-action pushes open no screen; only the message text is shown.
				ToastDialog.showToast(context, msg.text);
			}
		};
		mPushAgent.setNotificationClickHandler(unch);
		
		initWx();//微信
		
        //在主Application中需要初始化以下SDK
        SDKInitializer.initialize(this);
	}
	
	/**
	 * Returns null if called before onCreate has run.
	 */
	public static MyApplication getInstance() {
		return appInstance;
	}

	/**
	 * These JSON caches hold the object reference itself, so changes a caller makes after setting
	 * one are seen by every later reader.
	 */
	public JSONObject getJsonNearbyJob() {
		return jsonNearbyJob;
	}

	public void setJsonNearbyJob(JSONObject jsonNearbyJob) {
		this.jsonNearbyJob = jsonNearbyJob;
	}
	
	public JSONObject getJsonIdoneityJob() {
		return jsonIdoneityJob;
	}

	public void setJsonIdoneityJob(JSONObject jsonIdoneityJob) {
		this.jsonIdoneityJob = jsonIdoneityJob;
	}
	
	public JSONObject getSuperiorityMarkJson() {
		return superiorityMarkJson;
	}

	public void setSuperiorityMarkJson(JSONObject superiorityMarkJson) {
		this.superiorityMarkJson = superiorityMarkJson;
	}

	public JSONObject getProjectsJson() {
		return projectsJson;
	}

	public void setProjectsJson(JSONObject projectsJson) {
		this.projectsJson = projectsJson;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public JSONObject getJsonFreshraw() {
		return jsonFreshraw;
	}

	public void setJsonFreshraw(JSONObject jsonFreshraw) {
		this.jsonFreshraw = jsonFreshraw;
	}
	
	public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}
	
	/**
	 * Gives null both for a URL that was never cached and when the map is null.
	 */
	public Bitmap getTempCachedPhoto(String url) {
		return tempPhotoCache != null ? tempPhotoCache.get(url) : null;
	}
	
	public void putPhotoToTempCache(String url, Bitmap bmp) {
		if (tempPhotoCache == null) {
			tempPhotoCache = new HashMap<String, Bitmap>();
		}
		// Null or already recycled bitmaps are not stored, so a cache hit is a bitmap that was
		// still usable when it was put.
		if (bmp != null && !bmp.isRecycled()) {
			tempPhotoCache.put(url, bmp);
		}
	}
	
	public void clearTempPhotoCache() {
		// Every live bitmap is recycled before the map is emptied, so any view still holding one
		// of these bitmaps must not draw it afterward.
		for (String key: tempPhotoCache.keySet()) {
			Bitmap bmp = tempPhotoCache.get(key);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		
		tempPhotoCache.clear();
	}
	
	public void clearTempPhotoCache(String url) {
		// A null or empty URL is ignored; otherwise the bitmap is recycled and its entry removed,
		// so a later getTempCachedPhoto for that URL returns null.
		if (url != null && !"".equals(url)) {
			Bitmap bmp = tempPhotoCache.get(url);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			
			tempPhotoCache.remove(url);
		}
	}
	
	/**
	 * Returns null instead of an empty map when nothing was added, so callers must check for null;
	 * otherwise it hands out the live map, not a copy.
	 */
	public Map<String, Integer> getFaceMap() {
		if (mFaceMap.isEmpty()) {
			return null;
		} else {
			return mFaceMap;
		}
	}
	//初始化映射
	private void initFaceMap() {
		// Keys use the :name: form; ":100:" maps to f100 because Android resource names must begin
		// with a letter.
		mFaceMap.put(":angry:",R.drawable.angry);
 		mFaceMap.put(":anguished:",R.drawable.anguished);
 		mFaceMap.put(":astonished:",R.drawable.astonished);
 		mFaceMap.put(":blush:",R.drawable.blush);
 		mFaceMap.put(":cold_sweat:",R.drawable.cold_sweat);
 		mFaceMap.put(":confounded:",R.drawable.confounded);
 		mFaceMap.put(":confused:",R.drawable.confused);
 		mFaceMap.put(":disappointed:",R.drawable.disappointed);
 		mFaceMap.put(":disappointed_relieved:",R.drawable.disappointed_relieved);
 		mFaceMap.put(":fearful:",R.drawable.fearful);
 		mFaceMap.put(":flushed:",R.drawable.flushed);
 		mFaceMap.put(":grin:",R.drawable.grin);
 		mFaceMap.put(":grinning:",R.drawable.grinning);
 		mFaceMap.put(":heart_eyes:",R.drawable.heart_eyes);
 		mFaceMap.put(":hushed:",R.drawable.hushed);
 		mFaceMap.put(":imp:",R.drawable.imp);
 		mFaceMap.put(":innocent:",R.drawable.innocent);
 		mFaceMap.put(":joy:",R.drawable.joy);
 		mFaceMap.put(":kissing_heart:",R.drawable.kissing_heart);
 		mFaceMap.put(":kissing_smiling_eyes:",R.drawable.kissing_smiling_eyes);
 		mFaceMap.put(":laughing:",R.drawable.laughing);
 		mFaceMap.put(":mask:",R.drawable.mask);
 		mFaceMap.put(":pensive:",R.drawable.pensive);
 		mFaceMap.put(":persevere:",R.drawable.persevere);
 		mFaceMap.put(":rage:",R.drawable.rage);
 		mFaceMap.put(":scream:",R.drawable.scream);
 		mFaceMap.put(":sleeping:",R.drawable.sleeping);
 		mFaceMap.put(":sleepy:",R.drawable.sleepy);
 		mFaceMap.put(":smile:",R.drawable.smile);
 		mFaceMap.put(":smiley:",R.drawable.smiley);
 		mFaceMap.put(":smiling_imp:",R.drawable.smiling_imp);
 		mFaceMap.put(":smirk:",R.drawable.smirk);
 		mFaceMap.put(":sob:",R.drawable.sob);
 		mFaceMap.put(":stuck_out_tongue:",R.drawable.stuck_out_tongue);
 		mFaceMap.put(":stuck_out_tongue_closed_eyes:",R.drawable.stuck_out_tongue_closed_eyes);
 		mFaceMap.put(":stuck_out_tongue_winking_eye:",R.drawable.stuck_out_tongue_winking_eye);
 		mFaceMap.put(":sunglasses:",R.drawable.sunglasses);
 		mFaceMap.put(":sweat:",R.drawable.sweat);
 		mFaceMap.put(":sweat_smile:",R.drawable.sweat_smile);
 		mFaceMap.put(":triumph:",R.drawable.triumph);
 		mFaceMap.put(":unamused:",R.drawable.unamused);
 		mFaceMap.put(":weary:",R.drawable.weary);
 		mFaceMap.put(":wink:",R.drawable.wink);
 		mFaceMap.put(":worried:",R.drawable.worried);
 		mFaceMap.put(":yum:",R.drawable.yum);
 		mFaceMap.put(":100:",R.drawable.f100);
 		mFaceMap.put(":airplane:",R.drawable.airplane);
 		mFaceMap.put(":ambulance:",R.drawable.ambulance);
 		mFaceMap.put(":baby_chick:",R.drawable.baby_chick);
 		mFaceMap.put(":beer:",R.drawable.beer);
 		mFaceMap.put(":beers:",R.drawable.beers);
 		mFaceMap.put(":bus:",R.drawable.bus);
 		mFaceMap.put(":christmas_tree:",R.drawable.christmas_tree);
 		mFaceMap.put(":clap:",R.drawable.clap);
 		mFaceMap.put(":congratulations:",R.drawable.congratulations);
 		mFaceMap.put(":crown:",R.drawable.crown);
 		mFaceMap.put(":dolphin:",R.drawable.dolphin);
 		mFaceMap.put(":gift_heart:",R.drawable.gift_heart);
 		mFaceMap.put(":guitar:",R.drawable.guitar);
 		mFaceMap.put(":icecream:",R.drawable.icecream);
 		mFaceMap.put(":lollipop:",R.drawable.lollipop);
 		mFaceMap.put(":mahjong:",R.drawable.mahjong);
 		mFaceMap.put(":moneybag:",R.drawable.moneybag);
 		mFaceMap.put(":muscle:",R.drawable.muscle);
 		mFaceMap.put(":ok_hand:",R.drawable.ok_hand);
 		mFaceMap.put(":pig:",R.drawable.pig);
 		mFaceMap.put(":point_up:",R.drawable.point_up);
 		mFaceMap.put(":police_car:",R.drawable.police_car);
 		mFaceMap.put(":pray:",R.drawable.pray);
 		mFaceMap.put(":punch:",R.drawable.punch);
 		mFaceMap.put(":racehorse:",R.drawable.racehorse);
 		mFaceMap.put(":ramen:",R.drawable.ramen);
 		mFaceMap.put(":ring:",R.drawable.ring);
 		mFaceMap.put(":rose:",R.drawable.rose);
 		mFaceMap.put(":snake:",R.drawable.snake);
 		mFaceMap.put(":strawberry:",R.drawable.strawberry);
 		mFaceMap.put(":sunny:",R.drawable.sunny);
 		mFaceMap.put(":thumbsdown:",R.drawable.thumbsdown);
 		mFaceMap.put(":thumbsup:",R.drawable.thumbsup);
 		mFaceMap.put(":trophy:",R.drawable.trophy);
 		mFaceMap.put(":umbrella:",R.drawable.umbrella);
 		mFaceMap.put(":v:",R.drawable.v);
 		mFaceMap.put(":violin:",R.drawable.violin);
 		mFaceMap.put(":watermelon:",R.drawable.watermelon);
	}
	
	private void initWx(){
		// The same app id string is given to createWXAPI and to registerApp, so both calls must be
		// changed together.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	public static final int NUM = 17;//每页的条目数量
	public static final int NUM_PAGE = 5;
	public static final int TOTAL_COUNT = 84;
}
