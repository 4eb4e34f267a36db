/*
 * Runs QQ login through the Tencent SDK and then asks the server whether that QQ account is bound
 * to a site user. qqLoginAction starts login when no valid session exists, and logs out otherwise.
 * The inner listener saves the returned token, expiry and openid, then verifyQQBind posts the
 * openid on a worker thread. The worker reports its outcome as a message code to the static
 * mHandler, which hides the progress dialog and then shows an error, notifies the resume page or
 * opens the email-binding screen. All state is static, so the Tencent instance and context come
 * from the latest constructor and qqLoginAction calls.
 */
package buildjob.net.qq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import buildjob.net.newversion.MyResumeCenterPage;
import buildjob.net.newversion.MyWeiboBindEmailActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;
import buildjob.net.weibo.AuthoSharePreference;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthLogin {

    private static ProgressDialog dialog;
    /**
     * Set by every constructor call; being static, all instances and the static logout use the
     * last one passed in.
     */
    private static Tencent mTencent= null;
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
            + "upload_photo,add_share,add_topic,list_album,upload_pic,add_album,"
            + "set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
    /**
     * Set only by qqLoginAction and used by the listener, handler, dialog and worker thread, so
     * qqLoginAction must run before any of them.
     */
    private static Context mContext = null;
    
    /**
     * Result codes from verifyQQBind: 1 network failure, 2 bound and logged in, 3 open the binding
     * screen, 4 unreadable reply; every code first hides the progress dialog.
     */
    private static Handler mHandler = new Handler() {
        
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            hideProgress();
            switch(msg.what) {
                case 1:
                	ToastDialog.showToast(mContext, "网络出现问题");
                    break;
                case 2://绑定成功
                    Message m = new Message();
                    m.what = 3;
                    MyResumeCenterPage.mHandler.sendMessage(m);
                    break;
                case 3:
                    // The worker put the QQ openid in msg.obj, which becomes the WeiboId extra for
                    // the binding screen; preference key 33 is reset to 0 first.
                    new SharedPreferencesclass(33, "0",mContext);
                    Intent it = new Intent(mContext, MyWeiboBindEmailActivity.class);
                    it.putExtra("WeiboId", (String)msg.obj);
                    it.putExtra("from", "1");
                    mContext.startActivity(it);
                    break;
                case 4:
					ToastDialog.showToast(mContext, "验证绑定失败");
                	break;
			default:
				break;                
            }
        }
    };

    
    public QQAuthLogin(Tencent mTencentNew) {
		mTencent = mTencentNew;
	}
    
	/**
	 * Acts as a toggle: with no valid session it starts login with the full SCOPE list, casting
	 * the context to Activity, so the context must be an Activity; with a valid session it logs
	 * out instead. Does nothing when no Tencent instance was given.
	 */
	public void qqLoginAction(Context context) {
		mContext = context;
		if(mTencent!=null){
	       if (!mTencent.isSessionValid()) {           
	            IUiListener listener = new BaseUiListener() {
	                @Override
	                protected void doComplete(JSONObject values) {
	                    
	                }
	            };          
	         mTencent.login((Activity) context, SCOPE, listener);           
	     } else {	 
	             mTencent.logout(context);
	         
	     }
		}    
   }

    
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(JSONObject values) {  
        	// All three keys must be present; if one is missing the JSONException skips saving and
        	// binding, but doComplete below still runs.
        	try {
        		String access_token = values.getString("access_token");
    	        String expires_in = values.getString("expires_in");
    	        String openId = values.getString("openid");
    		System.out.println("QQ login onComplete");
    	        AuthoSharePreference.putQQToken(mContext, access_token);
    		AuthoSharePreference.putQQExpires(mContext, expires_in);
    		AuthoSharePreference.putQQUid(mContext, openId);
    		new SharedPreferencesclass(36, openId, mContext); //openId
    		// Must follow putQQUid, since verifyQQBind reads the openid back from preferences
    		// rather than taking it as an argument.
    		verifyQQBind();
        	} catch (JSONException e) {
                    e.printStackTrace();
                }
            doComplete(values);    
        }
        
        
        protected void doComplete(JSONObject values) {
            
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(mContext, e.errorMessage + "errorCode="
                        + e.errorCode + ",errorDetail=" + e.errorDetail,
                    Toast.LENGTH_LONG).show(); 
        }

        @Override
        public void onCancel() {
        	ToastDialog.showToast(mContext, "QQ登录被取消");    
        }
    };
    
    private static void showProgress() {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在绑定,请稍候...");
        dialog.show();
    }
    
    private static void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }   

    private static void verifyQQBind() {
        /*从sharepreference中获得qq_uid*/
    	final String qqUid = AuthoSharePreference.getQQUid(mContext);
        
        // An empty stored openid stops here with a toast and no progress dialog, so nothing needs
        // hiding.
        if(qqUid.equals("")) {
        	ToastDialog.showToast(mContext, "weibo Uid is empty");
        } else {
            showProgress();
            new Thread() {
                @SuppressWarnings("deprecation")
                public void run() {
                    final String url = https.weiboUrl;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("WeiboId", qqUid));
                    params.add(new BasicNameValuePair("WeiboType", "qq")); //qq
                    
                    String response = http.doPost(url, params, mContext);
                    Message msg = new Message();
                    msg.obj = qqUid;                    
                    if(response.equals("0")) { //网络中断
                        msg.what = 1;
                    } else {
                        try {
                            JSONObject jm = new JSONObject(response);
                            // Only message 1 with a positive userId counts as bound; message 1
                            // with userId 0 or below, or any other message, becomes code 3 and
                            // leads to the binding screen.
                            if(jm.getString("message").equals("1")) { //试图登陆                 
                                int userId = jm.getInt("userId");
                                
                                if(userId > 0) { //登陆成功
                                    msg.what = 2;
                                    new SharedPreferencesclass(13, "0");
                            		new SharedPreferencesclass(11, "" + userId);
                            		new SharedPreferencesclass(33, "1");
                            		new SharedPreferencesclass(41, jm.getString("forumUserId"));
                                } else {
                                    msg.what = 3;
                                }
                            } else {
                                msg.what = 3;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON or lacks a field it reaches ends as code 4;
                            // the keys 13, 11 and 33 may already be written if only forumUserId is
                            // missing.
                            msg.what = 4;
                        }
                    }
                    mHandler.sendMessage(msg);
                }
            }.start();  
        }
    }

    
    /**
     * Logs out only when a Tencent instance exists, a context is given and the session is still
     * valid.
     */
    public static void logout (Context context) {
    	if(mTencent!=null){
            if(context!=null){
    	    if (mTencent.isSessionValid()) {
        	mTencent.logout(context);
            }
        } 
	}   
    }
}
