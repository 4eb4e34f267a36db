/*
 * Callback interface with one method, reload, which receives an Android Bundle.
 */
package buildjob.net.listener;

import android.os.Bundle;

public interface FragmentReloadListener {
    void reload(Bundle bundle);
}
