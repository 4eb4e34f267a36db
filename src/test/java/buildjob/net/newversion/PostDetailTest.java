/*
 * Tests the job detail page against the stub server: the job, its company tab and map, the
 * company's other jobs and similar jobs. Other tests cover leaving before a reply, applying and
 * favouriting once with two detail pages open, prompts to log in while logged out, failures of the
 * apply log-in, the contact and reminder after log-in, and sharing. open builds a detail page for
 * a posId and waits for the posName1 view. tapAndWait taps a button and waits for a toast. share
 * opens the share dialog and taps one target in it.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import buildjob.net.JobsTestBase;
import buildjob.net.R;
import buildjob.net.info.RemindInfoService;
import buildjob.net.search.ApplyToLoginActivity;
import buildjob.net.search.LocationActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.search.SimilarJob;

import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PostDetailTest extends JobsTestBase {

    @Test
    public void showsTheJobItsCompanyAndTheCompanysOtherJobs() throws Exception {
        PostDetail detail = open("5003");
        assertEquals("鹏城建设工程有限公司", text(detail.getWindow().getDecorView(), R.id.memName));
        assertEquals("5年及以上", text(detail.getWindow().getDecorView(), R.id.reqWorkYear));
        assertEquals("15000-25000", text(detail.getWindow().getDecorView(), R.id.salary));
        // The contact block stays hidden while no one is logged in.
        assertEquals(View.GONE, detail.findViewById(R.id.contact_layout).getVisibility()); // logged out

        detail.findViewById(R.id.tab2).performClick();
        // The company tab loads asynchronously, so the test waits for its property text.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.company_property).equals("民营企业"));
        assertEquals("深圳市南山区科技园南路8号", text(detail.getWindow().getDecorView(), R.id.address));
        detail.findViewById(R.id.profile_company_map_layout).performClick();
        Intent map = nextStarted();
        // The map intent carries the company's coordinates, and a LocationActivity built from the
        // same intent shows the longitude.
        assertEquals(22.5403, map.getDoubleExtra("latitude", 0), 0);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
        assertTrue(text(location.getWindow().getDecorView(), R.id.location_text).contains("114.0236"));

        ListView others = detail.findViewById(R.id.zhiweilist);
        // The company's other jobs arrive asynchronously; four are expected, and item 1 is job
        // 5004.
        waitUntil(() -> others.getAdapter().getCount() == 4);
        assertEquals("施工员", text(others.getAdapter().getView(1, null, others), R.id.posName));
        assertEquals("深圳", text(others.getAdapter().getView(1, null, others), R.id.cityId));
        others.performItemClick(null, 1, 0);
        assertEquals("5004", nextStarted().getStringExtra("posId"));

        detail.findViewById(R.id.detail_bt_xs).performClick();
        Intent similar = nextStarted();
        assertEquals(SimilarJob.class.getName(), similar.getComponent().getClassName());
        assertEquals("5003", similar.getStringExtra("posId"));
    }

    @Test
    public void leavingTheJobBeforeTheCompanysOtherJobsAnswerDoesNotCrash() throws Exception {
        // The latch holds the stub's reply until after the page is destroyed, so the failure
        // reaches an activity that has already gone. The test passes if the failure toast appears
        // without a crash.
        CountDownLatch answer = new CountDownLatch(1);
        server.on("/mobile/getPosByMemId.do", r -> {
            answer.await();
            return null; // the request fails
        });
        ActivityController<PostDetail> controller = Robolectric.buildActivity(PostDetail.class,
                new Intent(app, PostDetail.class).putExtra("posId", "5003")).setup();
        waitUntil(() -> controller.get().findViewById(R.id.zhiweilist) != null);
        controller.pause().stop().destroy(); // back, before the answer
        answer.countDown();
        waitUntil(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void appliesAndFavouritesOnceForTheJobWhoseButtonIsTapped() throws Exception {
        logIn();
        PostDetail first = open("5003");
        // A second page opened on top. Taps on the first must still apply and favourite job 5003.
        open("5006"); // another job opened over it, as its similar jobs do
        tapAndWait(first, R.id.detail_bt_sq, "申请成功");
        // A second apply is refused, and the server keeps a single applied entry.
        tapAndWait(first, R.id.detail_bt_sq, "申请失败，可能您已经申请过或简历不完善");
        tapAndWait(first, R.id.detail_bt_sc, "收藏成功");
        tapAndWait(first, R.id.detail_bt_sc, "您已收藏过该职位");
        JsonObject user = server.find("users", "userID", "1");
        assertEquals("5003", user.getAsJsonArray("applied").get(0).getAsJsonObject().get("posId").getAsString());
        assertEquals(1, user.getAsJsonArray("applied").size());
        assertEquals("5003", user.getAsJsonArray("favourites").get(0).getAsJsonObject().get("posId").getAsString());
        // The counters in the "search" preferences rise once each, for the successful tap only.
        assertEquals(1, app.getSharedPreferences("search", 0).getInt("apply_count", 0));
        assertEquals(1, app.getSharedPreferences("search", 0).getInt("favouriate_count", 0));
    }

    @Test
    public void loggedOutApplyAndFavouriteOpenTheLogIn() throws Exception {
        PostDetail detail = open("5003");
        detail.findViewById(R.id.detail_bt_sq).performClick();
        assertEquals("请先登录再申请职位", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        detail.findViewById(R.id.detail_bt_sc).performClick();
        assertEquals("请先登录再收藏职位", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The log-in for applying (ApplyToLoginActivity), which answers the job's detail. */
    @Test
    public void aFailedApplyLogInEndsItsProgressAndLeavesTheUserLoggedOut() throws Exception {
        // A detail page is already open when the log-in starts, as when the log-in is reached from
        // one.
        open("5003");
        ApplyToLoginActivity login = Robolectric.buildActivity(ApplyToLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.apply_et_login_name)).setText("demo@portal.example");
        ((EditText) login.findViewById(R.id.apply_et_login_pw)).setText("wrong-password");
        login.findViewById(R.id.apply_btn_login).performClick();
        // The progress dialog shown for this attempt, which must hide before the toast is checked.
        Dialog refused = ShadowDialog.getLatestDialog();
        waitUntil(() -> !refused.isShowing());
        assertEquals(app.getString(R.string.login_err), ShadowToast.getTextOfLatestToast());

        // a reply that lacks the user's details
        server.on("/mobile/userLogin.do", r -> "{\"user\":{\"result\":0,\"userID\":\"1\",\"email\":\"demo@portal.example\",\"resID\":\"9001\"}}");
        ((EditText) login.findViewById(R.id.apply_et_login_pw)).setText("123456");
        login.findViewById(R.id.apply_btn_login).performClick();
        Dialog malformed = ShadowDialog.getLatestDialog();
        waitUntil(() -> !malformed.isShowing());
        assertEquals(app.getString(R.string.jobs_favorites_failsa), ShadowToast.getTextOfLatestToast());
        // The login status stays "-1" after a reply that lacks the user's details, and the log-in
        // screen stays open.
        assertEquals("-1", SharedPreferencesclass.getLoginStatus(null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void showsTheContactAndStartsTheReminderOnceLoggedInAndDialsTheJobsNumber() throws Exception {
        ActivityController<PostDetail> controller = Robolectric.buildActivity(PostDetail.class,
                new Intent(app, PostDetail.class).putExtra("posId", "5003")).setup();
        PostDetail detail = controller.get();
        waitUntil(() -> detail.findViewById(R.id.posName1) != null);
        logIn(); // on the log-in screen, back to the job
        // Pausing and resuming the page makes it show the contact and start RemindInfoService now
        // that someone is logged in.
        controller.pause().resume();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contact_layout).getVisibility());
        assertEquals(RemindInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        detail.findViewById(R.id.contact_phone_num).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the job's contact number as a tel: URI.
        assertEquals("tel:0755-86000002", dial.getDataString());
    }

    @Test
    public void sharesTheJob() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // The package is installed so that shares aimed at it go to it. The first two buttons both
        // target this package.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        PostDetail detail = open("5003");
        String[] targets = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        int[] buttons = {R.id.wechat_share, R.id.wxcircle_share, R.id.qq_share, R.id.sina_share};
        for (int i = 0; i < buttons.length; i++) {
            Intent share = share(detail, buttons[i]);
            assertEquals(targets[i], share.getPackage());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("鹏城建设工程有限公司"));
        }
        Intent sms = share(detail, R.id.sms_share);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("项目经理"));
        // While logged out, the forum share opens the user log-in instead.
        assertEquals(UserLoginActivity.class.getName(), share(detail, R.id.zhiyou_share).getComponent().getClassName());
        logIn();
        Intent forum = share(detail, R.id.zhiyou_share);
        // Once logged in, the same button opens the forum share page with the job's posId.
        assertEquals(SharePositionToBBS.class.getName(), forum.getComponent().getClassName());
        assertEquals("5003", forum.getStringExtra("posId"));
    }

    /**
     * setup runs the full start-up, but the job arrives later, so the helper waits for posName1
     * before returning.
     */
    private PostDetail open(String posId) throws Exception {
        PostDetail detail = Robolectric.buildActivity(PostDetail.class,
                new Intent(app, PostDetail.class).putExtra("posId", posId)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.posName1) != null);
        return detail;
    }

    private void tapAndWait(PostDetail detail, int button, String toast) throws Exception {
        detail.findViewById(button).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call opens a fresh share dialog, taps one target in it and returns the next started
     * intent, so calls can be repeated in a loop.
     */
    private Intent share(PostDetail detail, int target) {
        detail.findViewById(R.id.detail_bt_fx).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(target).performClick();
        return nextStarted();
    }
}
