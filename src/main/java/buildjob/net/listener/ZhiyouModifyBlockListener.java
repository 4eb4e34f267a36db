/*
 * Callback interface with two methods, addBlock and deleteBlock, each of which receives a View.
 */
package buildjob.net.listener;

import android.view.View;

public interface ZhiyouModifyBlockListener {
    void addBlock(View v);
    void deleteBlock(View v);
}
