// Stand-in for the Umeng update SDK (a cloud service, not rebuilt). It finds no update unless
// told of one with setPendingUpdate; its answer arrives on the main thread after update() returns,
// as the real check's network answer would. With no network the check times out (3); asked to
// check on Wi-Fi only (until setUpdateOnlyWifi(false)), it answers 2 on any other network.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UpdateResponse pending;
    private static boolean onlyWifi = true;

    public static void setPendingUpdate(UpdateResponse response) {
        pending = response;
    }

    public static void setUpdateOnlyWifi(boolean wifi) {
        onlyWifi = wifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                UpdateResponse found = pending;
                NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                int status = net == null || !net.isConnected() ? 3
                        : onlyWifi && net.getType() != ConnectivityManager.TYPE_WIFI ? 2 : found != null ? 0 : 1;
                if (updateListener != null) {
                    updateListener.onUpdateReturned(status, status == 0 ? found : null);
                } else if (status == 0) {
                    showUpdateDialog(context, found);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogListener != null) {
                            dialogListener.onClick(5);
                        }
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
