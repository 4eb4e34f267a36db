/*
 * Covers the main screen and its home tab: the four-tab pager, the first-run guide, leaving the
 * app with back, the update offer, the search box, and the job lists and counters shown when
 * logged out and when logged in. Most tests start through startMain, which clears first_guide_32
 * in the "search" preferences so that the guide is not started. startMain also keeps the activity,
 * its pager and the home page's view in fields, and the helpers list and click read from those
 * fields. Robolectric records started activities instead of launching them, so each test reads
 * them back in order with nextStarted. Some tests swap a server handler with server.on to make a
 * request fail or hang.
 */
package buildjob.net.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import buildjob.net.JobsTestBase;
import buildjob.net.R;
import buildjob.net.bbs.BbsMainFragment;
import buildjob.net.myresume.Application_record;
import buildjob.net.myresume.Interview;
import buildjob.net.myresume.WhoSeeMe;
import buildjob.net.newversion.MyResumeCenterPage;
import buildjob.net.newversion.MyResumeSpreadActivity;
import buildjob.net.newversion.PostDetail;
import buildjob.net.search.SearchResultsActivity;
import buildjob.net.search.SeeMoreActivity;
import buildjob.net.search.SeeMoreCommandPosActivity;
import buildjob.net.userhelp.UserGuideActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewMainActivityTest extends JobsTestBase {
    /**
     * Title color of a job row flagged red.
     */
    private static final int RED = 0xffe53935;

    /**
     * Set by startMain. The guide test builds the activity itself and sets only this field.
     */
    private NewMainActivity main;
    private ViewPager pager;
    private View home;

    private SharedPreferences prefs() {
        return app.getSharedPreferences("search", 0);
    }

    /** The main screen as the splash opens it after the first run; the home tab is its first page. */
    private ActivityController<NewMainActivity> startMain() {
        prefs().edit().putBoolean("first_guide_32", false).commit();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        main = controller.get();
        pager = main.findViewById(R.id.above_pager);
        // The home page is the adapter's item 0. getItem(0) must return the fragment already
        // shown, because its view is used for every lookup that follows.
        home = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        return controller;
    }

    private ViewGroup list(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Takes the next recorded start, so successive calls check successive starts in the order they
     * happened.
     */
    private String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void mainScreenHoldsFourTabsAndSwitchesBetweenThem() {
        startMain();
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {IndexPageFragment.class, SearchJobFragment.class, MyResumeCenterPage.class, BbsMainFragment.class};
        int[] tabs = {R.id.main_page_view, R.id.main_search_view, R.id.main_mine_view, R.id.main_bbs_view};
        int[] labels = {R.id.text_main_page, R.id.text_search, R.id.text_mine, R.id.text_bbs};
        // Tabs are clicked from last to first, so the very first click moves the pager off page 0.
        // The label at (i + 1) % 4 must turn grey 0xffa4a4a4, because it was the one selected just
        // before. For i = 3, (3 + 1) % 4 = 0, the home label that startMain left selected.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            assertEquals(0xff328ee4, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
            assertEquals(0xffa4a4a4, ((TextView) main.findViewById(labels[(i + 1) % 4])).getCurrentTextColor());
        }
        // setCurrentPager must move the pager and recolor the label exactly as a tab click does.
        // getCurrentPager reads the page back.
        main.setCurrentPager(2); // as other screens do
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, main.getCurrentPager());
        assertEquals(0xff328ee4, ((TextView) main.findViewById(R.id.text_mine)).getCurrentTextColor());

        // Startup stores the push registration id in preferences under device_token.
        String token = prefs().getString("device_token", "");
        assertFalse(token.isEmpty());
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), token);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no update found
    }

    @Test
    public void theFirstRunShowsTheGuideAndBackThereLeavesTheApp() {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Starting without the flag in preferences shows the guide and writes the flag as false at
        // once.
        assertFalse(prefs().getBoolean("first_guide_32", true));
        // The guide is started for a result with request code 128 and the boolean extra "flag" set
        // to true.
        ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals(128, guide.requestCode);
        assertTrue(guide.intent.getBooleanExtra("flag", false));

        UserGuideActivity guideScreen = Robolectric.buildActivity(UserGuideActivity.class, guide.intent).setup().get();
        ViewPager guidePages = guideScreen.findViewById(R.id.guidePages);
        View start = guideScreen.findViewById(R.id.startBtn);
        // The guide has three pages and three indicator children. The start button appears only
        // when the last page, index 2, is current.
        assertEquals(3, guidePages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guideScreen.findViewById(R.id.viewGroup)).getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        guidePages.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());

        // Back on the guide sets first_guide_32 to true again and sets result code 10086.
        guideScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(prefs().getBoolean("first_guide_32", false)); // shown again next time
        assertEquals(10086, shadowOf(guideScreen).getResultCode());
        // Robolectric does not pass results between activities, so the guide's result is handed to
        // the main screen by hand. Receiving 10086 must make the main screen finish.
        shadowOf(main).receiveResult(guide.intent, 10086, shadowOf(guideScreen).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesTheApp() {
        startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After two seconds the first press still counts, so the second press falls inside the
        // three-second window. The further second lets any posted work run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFoundUpdateIsOfferedAndTakingItClearsTheCachedState() {
        // setPendingUpdate makes the update check report a new version during startMain. The
        // finally block clears it even if startMain throws, so later tests find no update.
        UmengUpdateAgent.setPendingUpdate(new UpdateResponse("2.0", "新版本"));
        try {
            startMain();
        } finally {
            UmengUpdateAgent.setPendingUpdate(null);
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer sets first_guide_32 back to true and login_status to "-1". The next
        // start then shows the guide and treats the user as logged out.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("first_guide_32", false));
        assertEquals("-1", prefs().getString("login_status", null));
    }

    @Test
    public void theSearchBoxSearchesByKeywordOrVoiceOrGoesToAdvancedSearch() {
        startMain();
        // With an empty box, search shows a toast and starts nothing.
        click(R.id.search_btn);
        assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        EditText box = home.findViewById(R.id.index_search_edit_text);
        box.setText("深圳");
        click(R.id.voice_search_btn);
        Dialog voice = ShadowDialog.getLatestDialog();
        // The voice dialog's content root holds an edit text as child 0 and a done button as child
        // 1. The words entered there are added after the text already in the box: "深圳" + "施工员".
        ViewGroup words = (ViewGroup) ((ViewGroup) voice.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) words.getChildAt(0)).setText("施工员");
        words.getChildAt(1).performClick(); // "完成"
        assertEquals("深圳施工员", box.getText().toString());

        // The search writes the keyword to preferences with flag "2" and cityId and jobId "-1". It
        // then starts the results screen with from "homepage" and diqu "nothing".
        click(R.id.search_btn);
        Intent results = nextStarted();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("homepage", results.getStringExtra("from"));
        assertEquals("nothing", results.getStringExtra("diqu"));
        assertEquals("深圳施工员", prefs().getString("keyword", null));
        assertEquals("2", prefs().getString("flag", null));
        assertEquals("-1", prefs().getString("cityId", null));
        assertEquals("-1", prefs().getString("jobId", null));

        // Advanced search switches the pager to page 1, the search tab.
        click(R.id.index_advance_search_btn);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void loggedOutTheHomeTabShowsJobsNearMeAndForFreshGraduates() throws Exception {
        startMain();
        // The two lists load through separate requests, so the wait needs both counts: six nearby
        // jobs and four fresh-graduate jobs.
        waitUntil(() -> list(R.id.recommand_result_layout).getChildCount() == 6
                && list(R.id.freshraw_result_layout).getChildCount() == 4);
        assertEquals("你附近的工作机会", text(home, R.id.tv_pos_title));
        View nearest = list(R.id.recommand_result_layout).getChildAt(0);
        assertEquals("结构工程师", text(nearest, R.id.tv_post));
        // The nearby row shows its distance to one decimal with the prefix "附近" and the suffix
        // "KM". The first row is pinned, so its top icon is visible and its title is red.
        assertEquals("附近1.6KM", text(nearest, R.id.tv_area));
        assertEquals(View.VISIBLE, nearest.findViewById(R.id.topIcon).getVisibility());
        assertEquals(RED, ((TextView) nearest.findViewById(R.id.tv_post)).getCurrentTextColor());
        assertEquals(View.GONE, list(R.id.recommand_result_layout).getChildAt(1).findViewById(R.id.topIcon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.freshraw_pb_wait).getVisibility());

        nearest.performClick();
        Intent job = nextStarted();
        assertEquals(PostDetail.class.getName(), job.getComponent().getClassName());
        assertEquals("5001", job.getStringExtra("posId"));
        click(R.id.tv_more_pos);
        Intent more = nextStarted();
        assertEquals(SeeMoreActivity.class.getName(), more.getComponent().getClassName());
        // "More" passes the location it searched with and the distance "20000". The delta of 0
        // requires the latitude to match exactly.
        assertEquals(22.532588958740234, more.getDoubleExtra("latA", 0), 0);
        assertEquals("20000", more.getStringExtra("distance"));

        // Child 1 of the fresh-graduate list is job 5012, and clicking it starts its PostDetail.
        // tv_more_bbs here starts the full FreshrawActivity list.
        list(R.id.freshraw_result_layout).getChildAt(1).performClick();
        job = nextStarted();
        assertEquals(PostDetail.class.getName(), job.getComponent().getClassName());
        assertEquals("5012", job.getStringExtra("posId"));
        click(R.id.tv_more_bbs);
        assertEquals(FreshrawActivity.class.getName(), startedClass());

        click(R.id.rl_unlogin_state); // log in: the resume centre
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, main.getCurrentPager());
    }

    @Test
    public void loggedInTheHomeTabShowsJobsThatMaySuitMeMyCountersAndShortcuts() throws Exception {
        // User 1 gets two invitations, one without a read field and one marked read, and an empty
        // resumeViews list. The home tab then shows 2 invitations, 1 of them new, and hides the
        // new-views badge.
        JsonObject user = server.find("users", "userID", "1");
        JsonArray invitations = new JsonArray();
        invitations.add(new JsonObject());
        JsonObject seen = new JsonObject();
        seen.addProperty("read", true);
        invitations.add(seen);
        user.add("invitations", invitations);
        user.add("resumeViews", new JsonArray());
        logIn();
        // expect_jobId picks which suitable jobs are fetched, and it is passed on as jobId "102"
        // to the more-jobs screen.
        prefs().edit().putInt("expect_jobId", 102).putInt("exists_letter", 2).commit();
        startMain();
        TextView inviteNew = home.findViewById(R.id.tv_invite_new);
        // Logged in, the job list holds two suitable jobs instead of six nearby ones. The wait
        // also needs the new-invitations count, which comes from a separate answer.
        waitUntil(() -> list(R.id.recommand_result_layout).getChildCount() == 2 && "1".equals(inviteNew.getText().toString()));
        assertEquals("可能适合你的职位", text(home, R.id.tv_pos_title));
        assertEquals("结构工程师", text(list(R.id.recommand_result_layout).getChildAt(0), R.id.tv_post));
        assertEquals("助理结构工程师（应届）", text(list(R.id.recommand_result_layout).getChildAt(1), R.id.tv_post));
        assertEquals(View.VISIBLE, list(R.id.recommand_result_layout).getChildAt(0).findViewById(R.id.topIcon).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login_state1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_unlogin_state).getVisibility());
        assertEquals("2", text(home, R.id.tv_invite_num));
        assertEquals(View.VISIBLE, inviteNew.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_see_new).getVisibility());

        click(R.id.tv_more_pos);
        Intent more = nextStarted();
        assertEquals(SeeMoreCommandPosActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("102", more.getStringExtra("jobId"));
        // Each shortcut starts its own screen, and startedClass reads them back in the order they
        // were clicked.
        click(R.id.rl_invite_exam);
        assertEquals(Interview.class.getName(), startedClass());
        click(R.id.rl_apply_pos);
        assertEquals(Application_record.class.getName(), startedClass());
        click(R.id.rl_resume_check);
        assertEquals(WhoSeeMe.class.getName(), startedClass());
        click(R.id.resume_highlight);
        assertEquals(MyResumeSpreadActivity.class.getName(), startedClass());
        // tv_more_center switches to page 2, the resume centre. bbs_new_recom switches to page 3,
        // the forum.
        click(R.id.tv_more_center);
        assertEquals(2, main.getCurrentPager());
        click(R.id.bbs_new_recom);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void whenNoJobSuitsMeTheHomeTabSaysSo() throws Exception {
        logIn();
        // expect_jobId 999 matches no job in the server's data, so the suitable list stays empty
        // and rl_no_data shows. The wait also requires pb_wait to be hidden, so the empty answer
        // has arrived rather than still loading.
        prefs().edit().putInt("expect_jobId", 999).commit();
        startMain();
        waitUntil(() -> list(R.id.freshraw_result_layout).getChildCount() == 4
                && home.findViewById(R.id.pb_wait).getVisibility() == View.GONE);
        assertEquals(0, list(R.id.recommand_result_layout).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login_state1).getVisibility());
    }

    @Test
    public void aFailedFreshGraduateListLeavesTheJobsNearMeAlone() throws Exception {
        // A handler that returns null makes getjobs.do fail. The fresh-graduate spinner must still
        // hide, and neither the network-error view nor the no-data view appears, since the nearby
        // list loaded.
        server.on("/mobile/getjobs.do", r -> null);
        startMain();
        waitUntil(() -> list(R.id.recommand_result_layout).getChildCount() == 6
                && home.findViewById(R.id.freshraw_pb_wait).getVisibility() == View.GONE);
        assertEquals(0, list(R.id.freshraw_result_layout).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.rl_check_net).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void jobsNearMeThatAnswerAfterTheMainScreenIsGoneAreNoCrash() throws Exception {
        // The latch keeps the nearby-jobs request unanswered until the main screen has been
        // destroyed. The one-job answer then arrives late and must be added to the old home view
        // without an exception.
        CountDownLatch answer = new CountDownLatch(1);
        server.on("/selectPostOrMem.do", r -> {
            answer.await();
            return "{\"list\":[{\"PosName\":\"结构工程师\",\"memName\":\"深圳城建设计研究院\",\"distance\":1.64,"
                    + "\"PostDate\":\"2026-12-17\",\"PosID\":\"5001\",\"MemID\":\"101\",\"upFlag\":\"1\",\"redFlag\":\"1\"}]}";
        });
        startMain().pause().stop().destroy(); // back, before the jobs near me answer
        answer.countDown();
        waitUntil(() -> list(R.id.recommand_result_layout).getChildCount() == 1);
    }

    @Test
    public void theLoginAndLogoutBroadcastReloadsTheHomeTab() throws Exception {
        startMain();
        // Waits for the logged-out list first, so that the reloads below are what change the title
        // and count.
        waitUntil(() -> list(R.id.recommand_result_layout).getChildCount() == 6);
        logIn();
        prefs().edit().putInt("expect_jobId", 102).commit();
        // This broadcast makes the home tab reload according to the login state now in
        // preferences. Logged in with expect_jobId 102, it shows the two suitable jobs.
        app.sendBroadcast(new Intent("android.cn.UPDATEBBSRECEIVER"));
        waitUntil(() -> "可能适合你的职位".equals(text(home, R.id.tv_pos_title))
                && list(R.id.recommand_result_layout).getChildCount() == 2);

        // login_status "-1" means logged out. The next broadcast must bring back the six nearby
        // jobs and the log-in banner.
        prefs().edit().putString("login_status", "-1").commit();
        app.sendBroadcast(new Intent("android.cn.UPDATEBBSRECEIVER"));
        waitUntil(() -> "你附近的工作机会".equals(text(home, R.id.tv_pos_title))
                && list(R.id.recommand_result_layout).getChildCount() == 6);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_unlogin_state).getVisibility());
    }
}
