// Stand-in for the Umeng update SDK (a cloud service, not rebuilt). It finds no update unless
// told of one with setPendingUpdate; its answer arrives on the main thread after update() returns,
// as the real check's network answer would.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UpdateResponse pending;

    public static void setPendingUpdate(UpdateResponse response) {
        pending = response;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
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
                if (updateListener != null) {
                    updateListener.onUpdateReturned(found != null ? 0 : 1, found);
                } else if (found != null) {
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
