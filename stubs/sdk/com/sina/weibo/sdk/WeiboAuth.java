// Stand-in for the Sina Weibo SDK's sign-in (a sign-in service, not rebuilt). authorize answers as
// Weibo does for a user who signs in: a uid (the one set with setSignedInUser, "sina_user" by
// default), an access token and its lifetime in seconds. The answer comes at once, so a returning
// activity result carries nothing for authorizeCallBack to take.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WeiboAuth {
    private static String signedInUser = "sina_user";
    private final String appKey;

    public interface AuthListener {
        void onComplete(Bundle values);
    }

    public WeiboAuth(Context context, String appKey) {
        this.appKey = appKey;
    }

    public static void setSignedInUser(String uid) {
        signedInUser = uid;
    }

    public void authorize(AuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", signedInUser);
        values.putString("access_token", Integer.toHexString((appKey + signedInUser).hashCode()));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
