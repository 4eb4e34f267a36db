// Stand-in for the old Umeng social SDK (a share service, not rebuilt): each share hands the text
// to the target app with a send intent, as the SDK hands it to its share editor.
package com.umeng.api.sns;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class UMSnsService {
    public static void shareToSina(Context context, String content, Object listener) {
        send(context, "com.sina.weibo", content);
    }

    public static void shareToSina(Context context, HashMap<String, String> content, Object listener) {
        send(context, "com.sina.weibo", String.valueOf(content));
    }

    public static void shareToTenc(Context context, HashMap<String, String> content, Object listener) {
        send(context, "com.tencent.WBlog", String.valueOf(content));
    }

    private static void send(Context context, String target, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(target)
                .putExtra(Intent.EXTRA_TEXT, content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
