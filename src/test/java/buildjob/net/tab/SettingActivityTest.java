/*
 * Tests SettingActivity in two ways. Some tests open it from the resume centre of a running
 * NewMainActivity; the others build it alone. Through the centre, unbinding a bound Weibo account
 * and logging out must reset the stored account, change the server's data, and bring back the
 * log-in view. Built alone, the user guide row, cache size and clearing, the app-share dialog and
 * the rate row are each checked against Robolectric's shadows. The main controller is shared by
 * the helpers and set only by the tests that go through the centre.
 */
package buildjob.net.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.newversion.MyResumeCenterPageTest;
import buildjob.net.newversion.MyResumeCenterView;
import buildjob.net.newversion.MyResumeLoginView;
import buildjob.net.userhelp.UserGuideActivity;
import buildjob.net.util.PreferenceUtil;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Unbind and log out, from the settings the resume centre opens; the guide, cache, share and rate rows. */
public class SettingActivityTest extends PhoneTestBase {

    /**
     * Set by the two centre tests before centre(), openSettings() or loaded() are called; the
     * other tests leave it unset.
     */
    private ActivityController<NewMainActivity> main;

    private MyResumeCenterView centre() {
        return MyResumeCenterPageTest.find(main.get(), MyResumeCenterView.class);
    }

    /**
     * The empty loop drains every activity main has started so far, so the read after the click
     * returns the screen that click opened.
     */
    private SettingActivity openSettings() {
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
        }
        centre().findViewById(R.id.title_right_btn).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private boolean loaded() {
        // centre() is checked for null first because the view may not exist yet while the tab is
        // loading.
        return centre() != null && ((TextView) centre().findViewById(R.id.tv_id)).getText().toString().equals("会员号：1");
    }

    @Test
    public void unbindingTheWeiboAccountLogsOutAndHidesTheBindingRow() throws Exception {
        // Marks user 1 on the server as bound to a Weibo account. The empty token below makes the
        // sign-in a first one.
        server.find("users", "userID", "1").getAsJsonObject("bound").addProperty("sina", "sina_user");
        PreferenceUtil.getInstance(app).saveString("SINA_ACCESS_TOKEN", ""); // a first Weibo sign-in
        main = MyResumeCenterPageTest.openResumeTab(app);
        MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class).findViewById(R.id.btn_sinaweibo_login)
                .performClick();
        // Settings is opened only once the centre shows member 1, so its binding row reflects a
        // logged-in account.
        waitUntil(this::loaded);
        SettingActivity settings = openSettings();
        assertEquals("微博", ((TextView) settings.findViewById(R.id.binding_romve_name)).getText().toString());
        settings.findViewById(R.id.binding_romve_button).performClick();
        // Unbinding is asynchronous. Once the row is hidden, the server's bound entry is gone and
        // the stored status is logged-out ("-1").
        waitUntil(() -> settings.findViewById(R.id.binding_layout).getVisibility() == View.GONE);
        assertFalse(server.find("users", "userID", "1").getAsJsonObject("bound").has("sina"));
        assertEquals("-1", app.getSharedPreferences("search", 0).getString("login_status", ""));

        // A fresh settings screen must now hide both the binding row and the log-out button.
        SettingActivity again = openSettings();
        assertEquals(View.GONE, again.findViewById(R.id.binding_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.loyout_button).getVisibility());
        // Pausing and resuming main gives the tab the chance to swap the centre for the log-in
        // view, which the wait then expects.
        main.pause().resume();
        waitUntil(() -> MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class) != null);
    }

    @Test
    public void loggingOutResetsTheAccountTellsTheForumAndShowsTheLogInView() throws Exception {
        logIn();
        main = MyResumeCenterPageTest.openResumeTab(app);
        JsonObject user = server.find("forumUsers", "forumUserId", "7001");
        // Waiting for deviceToken on forum user 7001 ensures the forum side knows the device. The
        // later removal check then shows that log-out undid it.
        waitUntil(() -> loaded() && user.has("deviceToken"));
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.loyout_button).performClick();
        // The screen finishes on the click itself. The server call that drops the device token
        // runs afterward.
        assertTrue(settings.isFinishing());
        waitUntil(() -> !user.has("deviceToken")); // userExit.do
        SharedPreferences prefs = app.getSharedPreferences("search", 0);
        assertEquals("-1", prefs.getString("login_status", ""));
        assertEquals("0", prefs.getString("userID", ""));
        assertEquals("", prefs.getString("forumUserId", ""));
        // Log-out must broadcast the UPDATEBBSRECEIVER action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.cn.UPDATEBBSRECEIVER".equals(i.getAction())));
        waitUntil(() -> MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class) != null);
    }

    /**
     * Built with no intent and no logged-in main screen, for the rows that need neither.
     */
    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void userGuideFromSettingsClosesOnBackWithoutMarkingTheFirstRun() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.user_help_layout).performClick();
        UserGuideActivity guide = Robolectric
                .buildActivity(UserGuideActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The back key closes the guide opened from settings, and the first_guide_32 flag stays
        // unwritten.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertFalse(app.getSharedPreferences("search", 0).contains("first_guide_32"));
    }

    @Test
    public void cacheSizeIsShownAndClearingDeletesBothFolders() throws Exception {
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/buildjob.net/cache/images");
        File portrait = new File(Environment.getExternalStorageDirectory(), "buildjob/Portrait");
        cache.mkdirs();
        portrait.mkdirs();
        Files.write(new File(cache, "1.png").toPath(), new byte[3 * 1024]);
        Files.write(new File(portrait, "buildjob.jpg").toPath(), new byte[2 * 1024 + 500]);
        SettingActivity settings = settings();
        TextView size = settings.findViewById(R.id.cache_size);
        // The size is computed off the main thread, so the text is polled. The progress view is
        // hidden once the size is shown.
        waitUntil(() -> size.getText().toString().equals("5.00KB"));
        assertEquals(View.GONE, settings.findViewById(R.id.cache_prg).getVisibility());

        settings.findViewById(R.id.clear_lay).performClick();
        // Clearing asks first, and only the dialog's confirm starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> size.getText().toString().equals("0B"));
        assertEquals(app.getString(R.string.clear_cache_over), ShadowToast.getTextOfLatestToast());
        // The parent of images must be gone, so the whole cache folder is deleted, along with the
        // Portrait folder.
        assertFalse(cache.getParentFile().exists());
        assertFalse(portrait.exists());
    }

    /** Taps a target of the share dialog and returns what the app started. */
    private Intent share(SettingActivity settings, int target) {
        // Opens the share dialog and taps one target. The dialog must close after every tap, and
        // the return is null when the tap starts nothing.
        settings.findViewById(R.id.more_share_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(target).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void sharingTheAppHandsItsTextToEachTarget() {
        SettingActivity settings = settings();
        String text = app.getString(R.string.app_share_content) + app.getString(R.string.app_share_content2);
        // Without the com.tencent.mm package installed, that target starts nothing and shows a
        // toast. The package is then installed for the following taps.
        assertEquals(null, share(settings, R.id.wechat_share));
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);

        Intent chat = share(settings, R.id.wechat_share);
        assertEquals(text, chat.getStringExtra(Intent.EXTRA_TEXT));
        // Both the wechat_share and wxcircle_share targets start intents with the same text and
        // differ only by the scene extra: 0 and 1.
        assertEquals(0, chat.getIntExtra("scene", -1));
        assertEquals(1, share(settings, R.id.wxcircle_share).getIntExtra("scene", -1));
        Intent weibo = share(settings, R.id.sina_share);
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals(text, weibo.getStringExtra(Intent.EXTRA_TEXT));
        Intent qq = share(settings, R.id.qq_share);
        // Only this target appends a download link to the text, and it shows 分享完成.
        assertEquals(text + " http://a.app.qq.com/o/simple.jsp?pkgname=buildjob.net", qq.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        Intent sms = share(settings, R.id.sms_share);
        // The SMS target uses a smsto: URI with no number and puts the text in sms_body.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
    }

    @Test
    public void ratingOpensTheMarketOrSaysThereIsNone() {
        SettingActivity settings = settings();
        // With checkActivities on, startActivity throws when nothing resolves the intent. This
        // lets the first tap reach the no-market toast.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.more_pingjia_app).performClick();
        assertEquals("亲，您还没安装应用市场app呢", ShadowToast.getTextOfLatestToast());

        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=buildjob.net"));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market.example";
        market.activityInfo.name = "market.example.Details";
        // Registering an activity for the market URI lets the second tap start it. filterEquals
        // compares action and data, not extras.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(rate, market);
        settings.findViewById(R.id.more_pingjia_app).performClick();
        assertTrue(rate.filterEquals(shadowOf(settings).getNextStartedActivity()));
    }
}
