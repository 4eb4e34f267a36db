// Stand-in for the Umeng update SDK's dialog callback (5 is "update now").
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
