/*
 * Callback interface with one method, fragmentSelected, which receives an Android Bundle.
 */
package buildjob.net.listener;

import android.os.Bundle;

public interface FragmentSelectedListener {
    void fragmentSelected(Bundle bundle);
}
