/*
 * Checks three things on the basic-information page: its validation toasts, a save the server
 * never answers, and the confirm dialog shown on leaving with changes. Each test starts the page
 * and waits until the seeded name 张伟 appears, so the loaded record fills the form before anything
 * is changed.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import buildjob.net.R;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyResumeBasicInfoPageTest extends ResumeTestBase {

    @Test
    public void eachCheckStopsTheSaveInItsTurn() throws Exception {
        MyResumeBasicInfoPage page = start(MyResumeBasicInfoPage.class, new Intent());
        waitUntil(() -> text(page, R.id.edit_basic_info_name).equals("张伟"));
        // Each row holds a field, a bad value and the toast the save must show. Some fields have
        // rows for both empty and malformed input; for example, stature "abc" and "256" both give
        // height_err.
        Object[][] checks = {
            {R.id.edit_basic_info_name, "", app.getString(R.string.fill_real_name)},
            {R.id.edit_basic_info_nation, "", "请输入民族"},
            {R.id.edit_basic_info_stature, "", app.getString(R.string.fill_height)},
            {R.id.edit_basic_info_stature, "abc", app.getString(R.string.height_err)},
            {R.id.edit_basic_info_stature, "256", app.getString(R.string.height_err)},
            {R.id.edit_basic_info_birthday, "", app.getString(R.string.select_birthday)},
            {R.id.edit_basic_info_birthday, "2020-1-1", app.getString(R.string.birthday_err)},
            {R.id.edit_basic_info_max_xueli, "", "请选择最高学历"},
            {R.id.edit_basic_info_max_workyear, "", "请输入工作年限"},
            {R.id.edit_basic_info_max_workyear, "51", "工作年限不合理"},
            {R.id.edit_basic_info_now_city, "", app.getString(R.string.select_now_location)},
            {R.id.edit_basic_info_mobile, "", app.getString(R.string.fill_phone_number)},
            {R.id.edit_basic_info_mobile, "12345", "请输入正确的手机号"},
            {R.id.edit_basic_info_email, "", app.getString(R.string.fill_email)},
            {R.id.edit_basic_info_email, "demo@", app.getString(R.string.email_err)},
        };
        for (Object[] check : checks) {
            int field = (Integer) check[0];
            // The loaded value is kept and typed back after the check, so every row runs with only
            // its own field invalid.
            String kept = text(page, field);
            type(page, field, (String) check[1]);
            page.findViewById(R.id.top_bar_right_btn).performClick();
            // The toast is read right after the click with no wait, so each check must answer
            // before any request is sent.
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
            type(page, field, kept);
        }
        // With its tag cleared, the city field still shows its text, yet the save stops with a
        // general error. So the page takes the city from the tag, not from the text.
        page.findViewById(R.id.edit_basic_info_now_city).setTag(null);
        page.findViewById(R.id.top_bar_right_btn).performClick();
        assertEquals("异常错误，请返回重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveTheServerDoesNotAnswerEndsInANetworkErrorAndItsWorkerEnds() throws Exception {
        // The save's request gets no answer from the test server, so the page must fall back to
        // its network-error toast.
        server.on("/mobile/createPerInfo.do", r -> null);
        MyResumeBasicInfoPage page = start(MyResumeBasicInfoPage.class, new Intent());
        waitUntil(() -> text(page, R.id.edit_basic_info_name).equals("张伟"));
        Set<Thread> before = workers(MyResumeBasicInfoPage.class); // any an earlier test left
        page.findViewById(R.id.top_bar_right_btn).performClick();
        waitUntil(() -> app.getString(R.string.save_err_networek).equals(ShadowToast.getTextOfLatestToast()));
        // The waiting dialog must be closed along with the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only threads started after the snapshot are waited on.
        waitUntilWorkersEnd(MyResumeBasicInfoPage.class, before);
    }

    @Test
    public void leavingAChangedFormAsksFirst() throws Exception {
        MyResumeBasicInfoPage page = start(MyResumeBasicInfoPage.class, new Intent());
        waitUntil(() -> text(page, R.id.edit_basic_info_name).equals("张伟"));
        page.findViewById(R.id.edit_basic_info_marriage).performClick();
        pickInWindow("已婚");
        // Because the marriage status was changed, going back asks first instead of leaving.
        page.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // edit_ok keeps the user on the page; edit_cancel in the second dialog is the choice that
        // leaves.
        ask.findViewById(R.id.edit_ok).performClick();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_cancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals("0", buildjob.net.search.SharedPreferencesclass.getFirst_login(app));
    }
}
