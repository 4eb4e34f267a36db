package buildjob.net.userhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserGuideActivityTest extends PhoneTestBase {

    @Test
    public void theGuideOpenedAgainFromTheSettingsOnlyCloses() {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        assertFalse(app.getSharedPreferences("search", 0).contains("first_guide_32"));

        UserGuideActivity again = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        again.findViewById(R.id.startBtn).performClick();
        assertTrue(again.isFinishing());
    }
}
