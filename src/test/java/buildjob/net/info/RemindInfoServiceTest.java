/*
 * Starts the reminder service for a logged-in user and checks that it raises the static isSearch
 * flag while running. It also checks that the service writes the new-invitation and resume-view
 * counts into the "search" preferences, and that it lowers the flag again once destroyed.
 */
package buildjob.net.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import buildjob.net.PhoneTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class RemindInfoServiceTest extends PhoneTestBase {

    @Test
    public void whileSearchingKeepsTheNewInvitationAndViewCounts() throws Exception {
        logIn();
        ServiceController<RemindInfoService> service = Robolectric.buildService(RemindInfoService.class)
                .create().startCommand(0, 1);
        assertTrue(RemindInfoService.isSearch);
        SharedPreferences prefs = app.getSharedPreferences("search", 0);
        // The counts arrive from the background, so they are polled; the user's data gives 2 new
        // invitations and 1 new view.
        waitUntil(() -> "2".equals(prefs.getString("invite_new", "")) && "1".equals(prefs.getString("beenSeen_new", "")));
        service.destroy();
        assertFalse(RemindInfoService.isSearch);
    }
}
