package buildjob.net.loading;

import static org.junit.Assert.assertEquals;

import android.view.View;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends PhoneTestBase {

    @Test
    public void launcherScreenStartsWithItsLoadingAnimation() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.main_imageview).getVisibility());
    }
}
