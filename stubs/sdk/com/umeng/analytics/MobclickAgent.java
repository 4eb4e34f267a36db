// Stand-in for the Umeng analytics SDK: the app only reports to it, so each call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onError(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
