// Stand-in for the Umeng push SDK (a cloud push service, not rebuilt): enabling push gives the
// device a registration token, kept in this app's preferences as the real SDK keeps its own; a
// tapped notification reaches the click handler the app set (notificationClicked).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final SharedPreferences prefs;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // one per application
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void onAppStart() {
    }

    public void enable() {
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    /** The user tapped a notification: one that names an activity opens it, any other is a custom action. */
    public void notificationClicked(UMessage msg) {
        if (clickHandler == null) {
            return;
        }
        if (msg.activity != null) {
            clickHandler.openActivity(context, msg);
        } else {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
