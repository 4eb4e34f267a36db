/*
 * Checks the résumé refresh page, which confirms an email and a mobile number before refreshing.
 * It starts with a stored mobile and a prefilled form, then runs four cases that each leave
 * exactly one contact empty or malformed. A valid refresh saves the new number, today's update
 * date and a refreshtime preference. A reply without its flag ends as a failure and hides the
 * progress dialog.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MyResumeRefreshActivityTest extends ResumeTestBase {

    @Test
    public void refreshesTheResumeWithCheckedContacts() throws Exception {
        // Stored before the page starts, so the mobile field opens prefilled with this number.
        new SharedPreferencesclass(27, "13800138000", app);
        MyResumeRefreshActivity page = start(MyResumeRefreshActivity.class, new Intent());
        assertEquals("demo@portal.example 13800138000", text(page, R.id.refresh_edit_email) + " " + text(page, R.id.refresh_edit_mobile));
        // Each row is an email, a mobile number and the toast expected for them. "1380013" has
        // only seven digits.
        String[][] checks = {{"", "13800138000", "请填写邮箱"}, {"demo@portal.example", "", "请填写手机号码"},
            {"demo@", "13800138000", "请填写正确的邮箱"}, {"demo@portal.example", "1380013", "请填写正确的手机"}};
        for (String[] check : checks) {
            // Both fields are retyped on every pass, so nothing carries over from the case before.
            type(page, R.id.refresh_edit_email, check[0]);
            type(page, R.id.refresh_edit_mobile, check[1]);
            page.findViewById(R.id.refresh_done_btn).performClick();
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }
        // The last row left the email valid, so replacing the seven-digit mobile is all that is
        // needed to make the form pass.
        type(page, R.id.refresh_edit_mobile, "13700137000");
        page.findViewById(R.id.refresh_done_btn).performClick();
        waitUntil(page::isFinishing);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        JsonObject p = resume("1").getAsJsonObject("perInfo");
        // daysAgo(0) is today's date in the stub server's format.
        assertEquals("13700137000 " + StubServer.daysAgo(0), p.get("mobileNum").getAsString() + " " + p.get("updateDate").getAsString());
        assertTrue(app.getSharedPreferences("search", 0).contains("refreshtime"));
    }

    @Test
    public void aReplyWithoutItsFlagEndsTheRefreshAsFailed() throws Exception {
        // "{}" stands for a reply that carries none of the expected fields.
        server.on("/mobile/refreshResume.do", r -> "{}");
        MyResumeRefreshActivity page = start(MyResumeRefreshActivity.class, new Intent());
        type(page, R.id.refresh_edit_mobile, "13700137000");
        page.findViewById(R.id.refresh_done_btn).performClick();
        waitUntil(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
