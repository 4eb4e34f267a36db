/*
 * Checks registration from the log-in view of tab 2, and also the reg_user dialog.
 * openRegisterPage opens the résumé tab, taps the log-in view's title_back_btn, checks that the
 * started intent names the register page, and builds the page from that intent. field, type and
 * shown then drive and read the page's views. The tests cover a registration that fills the
 * "search" preferences and leads on to the basic info page, and refusals for a taken email, short
 * or unequal passwords and a dropped network. They also cover an email broken after its check, an
 * unexpected reply, and a failing request in reg_user.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.dialog.RegistResumeFinishDialog;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.util.reg_user;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering from the log-in view of tab 2. */
public class MyResumeCenterRegisterPageTest extends PhoneTestBase {

    /**
     * Kept so a test can pause and resume tab 2 after registering.
     */
    private ActivityController<NewMainActivity> main;
    private MyResumeCenterRegisterPage page;

    /**
     * Each test must call this first, because it sets both main and page.
     */
    private void openRegisterPage() throws Exception {
        main = MyResumeCenterPageTest.openResumeTab(app);
        MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class).findViewById(R.id.title_back_btn)
                .performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyResumeCenterRegisterPage.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(MyResumeCenterRegisterPage.class, intent).setup().get();
    }

    private EditText field(int id) {
        return (EditText) page.findViewById(id);
    }

    /** Types into a field and moves on to the next one, as a person does. */
    private void type(int id, String text, int next) {
        field(id).requestFocus();
        field(id).setText(text);
        // Taking focus away after setting the text is what fires the field's check in these tests.
        // For example, the email check only shows img_email_ok once focus has moved on.
        field(next).requestFocus();
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registeringLogsInAndOffersTheFirstResumePage() throws Exception {
        openRegisterPage();
        type(R.id.et_register_name, "new@portal.example", R.id.et_register_pw);
        // The email check answers asynchronously, so the test polls for the tick rather than
        // asserting at once.
        waitUntil(() -> shown(R.id.img_email_ok));
        type(R.id.et_register_pw, "abcdef", R.id.et_register_pw_again);
        // Focus is handed back to the first password field, so the second one loses focus and gets
        // checked too.
        type(R.id.et_register_pw_again, "abcdef", R.id.et_register_pw);
        page.findViewById(R.id.regist_done_btn).performClick();
        // The finish dialog appears only after the server has answered, so this wait also covers
        // the request.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RegistResumeFinishDialog);

        // The ID the stub server gave the new user is what must be stored on the phone.
        String id = server.find("users", "email", "new@portal.example").get("userID").getAsString();
        SharedPreferences prefs = app.getSharedPreferences("search", 0);
        assertEquals(id, prefs.getString("userID", ""));
        assertEquals("0", prefs.getString("login_status", ""));
        assertEquals("new@portal.example", prefs.getString("count", ""));
        assertEquals("abcdef", prefs.getString("password", ""));
        assertEquals("1", prefs.getString("first_login", ""));

        // The dialog's next button starts the basic info page and finishes the register page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_regist_next).performClick();
        assertEquals(MyResumeBasicInfoPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // After the pause and resume, tab 2 must show the résumé center view instead of the log-in
        // view.
        main.pause().resume(); // back on tab 2, now logged in
        waitUntil(() -> MyResumeCenterPageTest.find(main.get(), MyResumeCenterView.class) != null);
    }

    @Test
    public void aTakenEmailShortOrUnequalPasswordsAndANetworkFailureAreHandled() throws Exception {
        openRegisterPage();
        type(R.id.et_register_name, "demo@portal.example", R.id.et_register_pw);
        waitUntil(() -> shown(R.id.img_email_error));
        assertEquals("此邮箱已被注册", ShadowToast.getTextOfLatestToast());

        // "abc" is three characters, below the six the toast names, and leaving the field raises
        // the toast at once.
        type(R.id.et_register_pw, "abc", R.id.et_register_pw_again);
        assertEquals("密码长度只能是6-20位字符", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.img_password_error));
        field(R.id.et_register_pw).setText("abcdef");
        field(R.id.et_register_pw_again).setText("abcdeg");
        // These two passwords have equal length and differ only in the last character. Their
        // mismatch is caught when done is tapped, not on focus loss.
        page.findViewById(R.id.regist_done_btn).performClick();
        assertEquals(app.getString(R.string.passwords_not_match), ShadowToast.getTextOfLatestToast());
        field(R.id.et_register_pw_again).setText("abcdef");

        // the network drops while a new email is checked, then comes back
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.et_register_name, "other@portal.example", R.id.et_register_pw);
        Thread.sleep(500); // the check fails at once: no network
        // The sleep lets the background check fail. Idling the main looper then runs whatever that
        // check posted back to the UI.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        // The same address is typed again after the network returns, so it is checked a second
        // time.
        type(R.id.et_register_name, "other@portal.example", R.id.et_register_pw);
        waitUntil(() -> shown(R.id.img_email_ok));
        page.findViewById(R.id.regist_done_btn).performClick();
        // The address appearing in the server's users shows that the registration request went
        // out.
        waitUntil(() -> server.find("users", "email", "other@portal.example") != null);
    }

    @Test
    public void anEmailMadeMalformedAfterItsCheckIsNotSentAndAnUnexpectedReplyEndsTheProgress() throws Exception {
        openRegisterPage();
        type(R.id.et_register_name, "new@portal.example", R.id.et_register_pw);
        waitUntil(() -> shown(R.id.img_email_ok));
        // The address loses its "@" after it has passed the check.
        type(R.id.et_register_name, "new.portal.example", R.id.et_register_pw);
        type(R.id.et_register_pw, "abcdef", R.id.et_register_pw_again);
        type(R.id.et_register_pw_again, "abcdef", R.id.et_register_pw);
        // The latest dialog is captured before the tap, so getting the same one afterwards means
        // no new progress dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.regist_done_btn).performClick();
        assertSame(before, ShadowDialog.getLatestDialog()); // no "registering" progress: nothing sent

        // A reply with only a status field must still end the progress and report failure.
        server.on("/mobile/userRegister.do", r -> "{\"status\":\"ok\"}");
        type(R.id.et_register_name, "new@portal.example", R.id.et_register_pw);
        waitUntil(() -> shown(R.id.img_email_ok));
        page.findViewById(R.id.regist_done_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is captured right after the tap, then awaited until hidden.
        waitUntil(() -> !progress.isShowing());
        assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
    }

    /** The register dialog (reg_user) that the log-in dialog of a job's detail offers. */
    @Test
    public void theRegisterDialogEndsItsProgressWhenTheRequestFails() throws Exception {
        server.on("/mobile/userRegister.do", r -> null); // an HTTP error
        Activity host = Robolectric.buildActivity(MyResumeCenterRegisterPage.class).setup().get();
        // reg_user shows its form as a dialog, which the next line picks up as the latest one.
        new reg_user(host, host, 1).reg();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.email)).setText("new@portal.example");
        ((EditText) form.findViewById(R.id.pwd)).setText("abcdef");
        ((EditText) form.findViewById(R.id.re_pwd)).setText("abcdef");
        form.findViewById(R.id.reg_button).performClick(); // the email is checked first
        // The first tap only runs the email check. The test waits for its toast before tapping
        // again, so the second tap is the one that sends the registration.
        waitUntil(() -> app.getString(R.string.email_err_c).equals(ShadowToast.getTextOfLatestToast()));
        form.findViewById(R.id.reg_button).performClick();
        // Taken right after the second tap, this is the request's progress dialog. It must be
        // hidden by the time the failure toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> app.getString(R.string.email_err_d).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }
}
