// Stand-in for the QQ open SDK (a sign-in and share service, not rebuilt). login answers as QQ
// does for a user who signs in: an openid (the one set with setSignedInUser, "qq_user" by default)
// with an access token. shareToQQ hands the bundle to QQ with a send intent and reports success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String signedInUser = "qq_user";
    private final String appId;
    private boolean session;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setSignedInUser(String openId) {
        signedInUser = openId;
    }

    public boolean isSessionValid() {
        return session;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject values = new JSONObject();
        try {
            values.put("openid", signedInUser);
            values.put("access_token", Integer.toHexString((appId + signedInUser).hashCode()));
            values.put("expires_in", "7776000");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        session = true;
        listener.onComplete(values);
        return 0;
    }

    public void logout(Context context) {
        session = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq")
                .putExtra(Intent.EXTRA_TITLE, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
        activity.startActivity(intent);
        listener.onComplete(new JSONObject());
    }
}
