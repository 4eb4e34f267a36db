/*
 * Tests the log-in screen UserLoginActivity and UserLoginFragment against PhoneTestBase's fake
 * server. Both are driven by typing an account and tapping btn_login, then the tests check the
 * "search" preferences the log-in writes. One test logs in while a different account is stored,
 * expecting the counters to be reset. Another checks that a failed log-in leaves the screen open
 * with its progress closed.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.fragment.UserLoginFragment;
import buildjob.net.search.SharedPreferencesclass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The log-in screen that the job detail, the forum and the share dialog open. */
public class UserLoginActivityTest extends PhoneTestBase {

    /**
     * Types the demo account and the given password, then taps log-in. It returns without waiting,
     * so each caller waits for the outcome it expects.
     */
    private UserLoginActivity logIn(String password) {
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_name)).setText("demo@portal.example");
        ((EditText) screen.findViewById(R.id.et_login_pw)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    @Test
    public void logInAsAnotherAccountResetsTheCountersAndReturnsOk() throws Exception {
        // ResumeTestBase.logIn keeps the email in slot 7. Storing a different email there makes
        // this log-in one for another account.
        new SharedPreferencesclass(7, "someone@portal.example");
        new SharedPreferencesclass(16, "3");
        UserLoginActivity screen = logIn("123456");
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SharedPreferences prefs = app.getSharedPreferences("search", 0);
        assertEquals("0", prefs.getString("login_status", ""));
        assertEquals("7001", prefs.getString("forumUserId", ""));
        // The default of -1 separates a missing exists_letter from one reset to 0.
        assertEquals(0, prefs.getInt("exists_letter", -1));
    }

    @Test
    public void theLogInFragmentAsAnotherAccountResetsTheCounters() throws Exception {
        new SharedPreferencesclass(7, "someone@portal.example");
        new SharedPreferencesclass(16, "3");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserLoginFragment fragment = new UserLoginFragment();
        // executePendingTransactions runs the add now, so getView() is not null on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ((EditText) fragment.getView().findViewById(R.id.et_login_name)).setText("demo@portal.example");
        ((EditText) fragment.getView().findViewById(R.id.et_login_pw)).setText("123456");
        fragment.getView().findViewById(R.id.btn_login).performClick();
        // This is checked straight after the click with no waiting, so the fragment must reset
        // exists_letter synchronously. The log-in status itself is written later.
        assertEquals(0, app.getSharedPreferences("search", 0).getInt("exists_letter", -1));
        waitUntil(() -> "0".equals(SharedPreferencesclass.getLoginStatus(null)));
    }

    @Test
    public void aFailedLogInClosesItsProgressAndStays() throws Exception {
        UserLoginActivity screen = logIn("wrong-password");
        waitUntil(() -> app.getString(R.string.login_network_err).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the log-in's progress dialog, and it must be dismissed on failure
        // as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // "-1" means the status stays logged-out after the failure.
        assertEquals("-1", SharedPreferencesclass.getLoginStatus(null));
    }
}
