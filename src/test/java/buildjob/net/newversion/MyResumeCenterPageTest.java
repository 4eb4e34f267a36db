/*
 * Exercises the main screen's resume tab: the log-in view with password, QQ, Sina Weibo and WeChat
 * sign-in, the centre view that replaces it once logged in, and the change-password dialog.
 * openResumeTab clears the static caches and builds the screen anew. find walks the view tree so a
 * test can tell which of the two views is showing, and login and centre read fields from each.
 * Most tests check three sides after an action: the views and toasts, the "search" shared
 * preferences, and the records the test server holds.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.myresume.Application_record;
import buildjob.net.myresume.Interview;
import buildjob.net.myresume.Jobs_Favorites;
import buildjob.net.myresume.WhoSeeMe;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.tab.SettingActivity;
import buildjob.net.util.PreferenceUtil;
import buildjob.net.wxapi.WXEntryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.WeiboAuth;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Tab 2 of the main screen: log in (password, QQ, Sina Weibo, WeChat), the centre view, change password. */
public class MyResumeCenterPageTest extends PhoneTestBase {

    /**
     * This is the screen under test; login and centre search it, so each test sets it before
     * calling them.
     */
    private NewMainActivity main;

    /** The main screen on its resume-centre tab. */
    public static ActivityController<NewMainActivity> openResumeTab(Application app) throws Exception {
        // The flag is written before the activity is built, so the screen reads false at start-up.
        app.getSharedPreferences("search", 0).edit().putBoolean("first_guide_32", false).commit();
        NewMainActivity.userconfigjson = null; // a new process: nothing cached yet
        // MyResumeCenterView.array is static as well and is cleared for the same reason.
        MyResumeCenterView.array = null;
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        // Tapping main_mine_view switches the screen to the resume tab before the controller is
        // returned.
        main.get().findViewById(R.id.main_mine_view).performClick();
        return main;
    }

    /** The first view of the type in the activity, or null. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /**
     * This is a pre-order depth-first search: the view itself is tested before its children, and
     * children are visited in index order. So the first match in layout order wins, and a leaf
     * that is not a ViewGroup skips the loop and yields null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("search", 0);
    }

    private View login(int id) {
        // This throws a NullPointerException when the log-in view is not on screen, as after a
        // successful log-in.
        return find(main, MyResumeLoginView.class).findViewById(id);
    }

    private String centre(int id) {
        MyResumeCenterView centre = find(main, MyResumeCenterView.class);
        // It returns "" while the centre view is absent, so waitUntil can poll it before log-in
        // finishes without failing.
        return centre == null ? "" : ((TextView) centre.findViewById(id)).getText().toString();
    }

    private Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started; the assertion turns that
        // into a clear failure instead of a NullPointerException on getComponent.
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void passwordLogInShowsTheCentreFilledFromTheUserConfigAndItsEntriesOpenTheirScreens() throws Exception {
        // One empty applied entry on user 1 makes the centre's application count read "1", and
        // that count is what the test waits on to know the centre has loaded.
        JsonArray applied = new JsonArray();
        applied.add(new JsonObject());
        server.find("users", "userID", "1").add("applied", applied);
        main = openResumeTab(app).get();
        ((EditText) login(R.id.et_login_name)).setText("demo@portal.example");
        ((EditText) login(R.id.et_login_pw)).setText("123456");
        login(R.id.btn_login).performClick();
        waitUntil(() -> centre(R.id.apply_tv).equals("1"));
        assertEquals("会员号：1", centre(R.id.tv_id));
        assertEquals("3", centre(R.id.notify_tv)); // the seeded invitations
        assertEquals("0", prefs().getString("login_status", ""));
        assertEquals("demo@portal.example", prefs().getString("count", ""));
        assertEquals("7001", prefs().getString("forumUserId", ""));
        // isWeiboOrqq is 2 after a password log-in; the QQ, Sina and WeChat tests below expect 1,
        // 0 and 3.
        assertEquals(2, prefs().getInt("isWeiboOrqq", -1));
        assertEquals(102, prefs().getInt("expect_jobId", 0));
        assertTrue(prefs().getBoolean("auto_login", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.cn.UPDATEBBSRECEIVER".equals(i.getAction())));
        // the push token goes to the forum once the centre has loaded (setTok.do)
        waitUntil(() -> server.find("forumUsers", "forumUserId", "7001").has("deviceToken"));

        // This drains every intent started so far, so each click below is matched only with the
        // screen it starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // entries and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] entries = { R.id.qiuzhi_mianshi_notif, R.id.qiuzhi_who_see_me, R.id.qiuzhi_send_count,
                R.id.qiuzhi_zhiwei_favo, R.id.my_resume, R.id.qiuzhi_refresh_resume, R.id.spread_resume,
                R.id.send_out_resume, R.id.title_right_btn };
        Class<?>[] screens = { Interview.class, WhoSeeMe.class, Application_record.class, Jobs_Favorites.class,
                MyResumeActivity.class, MyResumeRefreshActivity.class, MyResumeSpreadActivity.class,
                MyResumeCenterSendOut.class, SettingActivity.class };
        for (int i = 0; i < entries.length; i++) {
            find(main, MyResumeCenterView.class).findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void leavingTheCentreBeforeItsUserConfigArrivesKeepsTheConfigForLater() throws Exception {
        logIn();
        // PausedExecutorService holds AsyncTask work until runAll, which lets the test choose when
        // the background part runs relative to the activity's lifecycle.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<NewMainActivity> tab = openResumeTab(app);
        background.runAll(); // the load is answered; its result waits for the main thread
        // The activity is torn down after the load is answered but before the main looper delivers
        // its result.
        tab.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The result delivered after the screen is gone is still kept in the static cache.
        assertNotNull(NewMainActivity.userconfigjson);
    }

    @Test
    public void logInPrefillsTheAccountAndRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        new SharedPreferencesclass(7, "demo@portal.example");
        new SharedPreferencesclass(8, "123456");
        new SharedPreferencesclass(19, "false"); // "auto login" was off: the password is not kept
        // The stored account fills the name field; with auto log-in off, the password field stays
        // empty.
        main = openResumeTab(app).get();
        EditText name = (EditText) login(R.id.et_login_name);
        EditText password = (EditText) login(R.id.et_login_pw);
        assertEquals("demo@portal.example", name.getText().toString());
        assertEquals("", password.getText().toString());

        // An empty field is refused on the click, before any request, so the toast is read without
        // waiting.
        login(R.id.btn_login).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        name.setText("");
        password.setText("123456");
        login(R.id.btn_login).performClick();
        assertEquals("邮箱/用户名不能为空！", ShadowToast.getTextOfLatestToast());

        name.setText("demo@portal.example");
        password.setText("wrong-password");
        login(R.id.btn_login).performClick();
        // A wrong password also ends in login_network_err. The status becomes -1, and the log-in
        // view stays with no centre view added.
        waitUntil(() -> app.getString(R.string.login_network_err).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-1", prefs().getString("login_status", ""));
        assertNotNull(find(main, MyResumeLoginView.class));
        assertNull(find(main, MyResumeCenterView.class));
    }

    /** The main screen closes while a log-in is out; its result is taken on the main looper afterwards. */
    @Test
    public void aLogInResultTakenAfterTheMainScreenIsGoneEndsWithoutACrash() throws Exception {
        ActivityController<NewMainActivity> controller = openResumeTab(app);
        main = controller.get();
        ((EditText) login(R.id.et_login_name)).setText("demo@portal.example");
        ((EditText) login(R.id.et_login_pw)).setText("wrong-password");
        login(R.id.btn_login).performClick();
        // The log-in's progress dialog is captured before the screen is destroyed.
        Dialog failing = ShadowDialog.getLatestDialog();
        controller.destroy();
        // Even with the screen gone, the failed log-in's result closes its dialog and records the
        // failure.
        waitUntil(() -> !failing.isShowing());
        assertEquals("-1", prefs().getString("login_status", ""));

        controller = openResumeTab(app);
        main = controller.get();
        ((EditText) login(R.id.et_login_name)).setText("demo@portal.example");
        ((EditText) login(R.id.et_login_pw)).setText("123456");
        login(R.id.btn_login).performClick();
        Dialog succeeding = ShadowDialog.getLatestDialog();
        // This polls with up to 600 sleeps of 25 ms, 15 seconds in all. The loop exits as soon as
        // the status reads "0", so destroy comes before the result reaches the main thread.
        for (int i = 0; i < 600 && !"0".equals(prefs().getString("login_status", "")); i++) {
            Thread.sleep(25); // the reply is in; the main looper has not run since
        }
        controller.destroy();
        // Getting past this wait, with the dialog closed and nothing thrown, is what the test
        // checks.
        waitUntil(() -> !succeeding.isShowing());
    }

    @Test
    public void anAccountTheServerNoLongerKnowsGoesBackToTheLogInView() throws Exception {
        // The stored values set up an account that the test server has no record of.
        new SharedPreferencesclass(11, "99");
        new SharedPreferencesclass(13, "0");
        main = openResumeTab(app).get();
        // The tab starts from the stored account and falls back to the log-in view once the server
        // rejects it.
        waitUntil(() -> find(main, MyResumeLoginView.class) != null);
        assertEquals("-1", prefs().getString("login_status", ""));
    }

    @Test
    public void qqSignInOfABoundIdLogsInAndItsRequestsCarryThatAccount() throws Exception {
        new SharedPreferencesclass(7, "other@portal.example"); // the account logged out before
        main = openResumeTab(app).get();
        // System.out is swapped only around the click and restored in finally, so the capture
        // cannot leak into other tests even if the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            login(R.id.btn_qq_login).performClick();
        } finally {
            System.setOut(out);
        }
        // Nothing printed during the QQ sign-in may contain access_token.
        assertFalse(printed.toString().contains("access_token"));
        waitUntil(() -> centre(R.id.tv_id).equals("会员号：1"));
        assertEquals("qq_user", prefs().getString("WeiboId", ""));
        assertEquals(1, prefs().getInt("isWeiboOrqq", -1));
        assertEquals("7001", prefs().getString("forumUserId", ""));
        // Clearing jo and opening the resume screen shows that its load works for the QQ-signed-in
        // account; jo being set again means the load succeeded.
        MyResumeActivity.jo = null;
        Robolectric.buildActivity(MyResumeActivity.class).setup();
        waitUntil(() -> MyResumeActivity.jo != null);
    }

    @Test
    public void sinaSignInOfANewIdBindsItToAnAccount() throws Exception {
        PreferenceUtil.getInstance(app).saveString("SINA_ACCESS_TOKEN", "");
        // The signed-in Sina user is set to an id with no bound account, and finally puts
        // sina_user back for the other tests.
        WeiboAuth.setSignedInUser("sina_new");
        try {
            main = openResumeTab(app).get();
            login(R.id.btn_sinaweibo_login).performClick();
            Intent bind = waitForStart(main);
            // This waits for the log-in view's check thread to end, so it cannot outlive the test.
            waitUntil(() -> workers(MyResumeLoginView.class).isEmpty()); // the check's worker ends
            assertEquals(MyWeiboBindEmailActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals("sina_new", bind.getStringExtra("WeiboId"));
            assertEquals("sina", bind.getStringExtra("WeiboType"));

            MyWeiboBindEmailActivity screen = Robolectric.buildActivity(MyWeiboBindEmailActivity.class, bind)
                    .setup().get();
            ((EditText) screen.findViewById(R.id.et_bind_email)).setText("demo@portal.example");
            ((EditText) screen.findViewById(R.id.et_bind_pw)).setText("wrong-password");
            // The wrong password fails the bind with a toast, and the screen stays open for
            // another try.
            screen.findViewById(R.id.btn_bind).performClick();
            waitUntil(() -> "绑定失败，请检查邮箱和密码".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) screen.findViewById(R.id.et_bind_pw)).setText("123456");
            screen.findViewById(R.id.btn_bind).performClick();
            waitUntil(() -> centre(R.id.tv_id).equals("会员号：1"));
            // A successful bind logs in as user 1, closes the bind screen and records the Sina id
            // under the user's bound entry.
            assertTrue(screen.isFinishing());
            assertEquals("sina_new", server.find("users", "userID", "1").getAsJsonObject("bound").get("sina")
                    .getAsString());
            assertEquals(0, prefs().getInt("isWeiboOrqq", -1));
        } finally {
            WeiboAuth.setSignedInUser("sina_user");
        }
    }

    /** WeChat's token exchange (https, WeChat's own server) can't be had here; the step after it is followed. */
    @Test
    public void weChatSignInRegistersAndBindsANewAccount() throws Exception {
        // https is routed through the test server's port, so the call to WeChat's server fails
        // locally instead of going out.
        System.setProperty("https.proxyHost", "127.0.0.1"); // keep the failing https call on this machine
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        try {
            main = openResumeTab(app).get();
            login(R.id.btn_wx_login).performClick();
            Intent fromWeChat = shadowOf(app).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
            Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
            // WXEntryActivity has stored the code it was started with before the exchange is
            // tried.
            assertTrue(SharedPreferencesclass.getWXLoginCode().length() > 0);
            waitUntil(() -> "微信登录请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The properties are cleared in finally so that later https calls are not routed.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // what a successful exchange writes and sends
        new SharedPreferencesclass(51, "wx_open_1");
        // loginHandler is static, and the success message is sent straight to it, so the log-in
        // view continues as if the token exchange had worked.
        MyResumeLoginView.loginHandler.sendEmptyMessage(MyResumeLoginView.WEIXIN_GET_ACCESSTOKEN_SUCCESS);
        Intent bind = waitForStart(main);
        assertEquals("wx", bind.getStringExtra("WeiboType"));
        MyWeiboBindEmailActivity screen = Robolectric.buildActivity(MyWeiboBindEmailActivity.class, bind).setup()
                .get();
        ((EditText) screen.findViewById(R.id.et_bind_email)).setText("wx@portal.example");
        ((EditText) screen.findViewById(R.id.et_bind_pw)).setText("abcdef");
        // Registering rather than binding creates a new user, member number 2, bound to the WeChat
        // open id.
        screen.findViewById(R.id.btn_bind_register).performClick();
        waitUntil(() -> centre(R.id.tv_id).equals("会员号：2"));
        JsonObject user = server.find("users", "email", "wx@portal.example");
        assertEquals("wx_open_1", user.getAsJsonObject("bound").get("wx").getAsString());
        assertEquals(3, prefs().getInt("isWeiboOrqq", -1));
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndTheNewOneWorksNext() throws Exception {
        logIn();
        main = openResumeTab(app).get();
        waitUntil(() -> centre(R.id.tv_id).equals("会员号：1"));
        find(main, MyResumeCenterView.class).findViewById(R.id.modify_pwd_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_pwd)).setText("not-my-password");
        ((EditText) dialog.findViewById(R.id.new_pwd)).setText("654321");
        ((EditText) dialog.findViewById(R.id.new2_pwd)).setText("654321");
        dialog.findViewById(R.id.save_new_password).performClick();
        // The wrong old password is refused on the click, with no request, so the toast is read at
        // once.
        assertEquals("输入旧密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.old_pwd)).setText("123456");
        dialog.findViewById(R.id.save_new_password).performClick();
        // The dialog closes only after the server accepts the change.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.find("users", "userID", "1").get("password").getAsString());
        // The new password is written both to the server and to the saved preferences.
        assertEquals("654321", prefs().getString("password", ""));
    }

    private Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes that intent from the queue, so it could not be fetched again after the wait.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
