/*
 * Opens each screen reachable from the settings screen and checks what it does: web pages, the
 * version screen with its update check and log, feedback, and the app list. open() clicks a
 * settings row, asserts which screen the started intent targets and builds that screen with the
 * intent. loads() asserts the URL the web view was given, fetches that page from the test server
 * to check its text, then plays the end of a load through finishLoading and checks the loading
 * view hides. The umeng update agent keeps pending-update and listener state statically, so it is
 * reset after every test.
 */
package buildjob.net.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.tab.SettingActivity;
import buildjob.net.util.Util;

import com.google.gson.JsonObject;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the settings open: the web pages, version and update log, feedback, and the app list. */
public class MoreScreensTest extends PhoneTestBase {

    @After
    public void noPendingUpdate() {
        UmengUpdateAgent.setPendingUpdate(null);
        UmengUpdateAgent.setUpdateListener(null);
    }

    /** Opens a settings row and starts the screen it asks for, with the intent it sends. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the queue, so each open sees only the intent
        // its own click started.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What the browser engine does once a page has loaded (Robolectric's WebView fetches nothing). */
    private static void finishLoading(WebView web, String url) {
        // Each client is checked for null because a screen may set only one of them.
        if (shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        }
        if (shadowOf(web).getWebViewClient() != null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
    }

    /** Checks the screen loads the page at url, that the stand-in serves it, and returns the page. */
    private String loads(Activity screen, int webView, String url, String text) throws Exception {
        WebView web = screen.findViewById(webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page;
        // The page is read through java.net.URL, so the test server must answer at the same
        // address the screen loads.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page itself is the failure message, so a missing text shows what was served instead.
        assertTrue(page, page.contains(text));
        // The loading view must still show before the load finishes and be gone right after,
        // proving the screen hides it from a load callback.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingview).getVisibility());
        finishLoading(web, url);
        assertEquals(View.GONE, screen.findViewById(R.id.loadingview).getVisibility());
        return page;
    }

    @Test
    public void settingsPagesLoadTheServersPages() throws Exception {
        // The expected text is built from the server's companies and jobs counts, so the page has
        // to reflect the current data rather than fixed text.
        loads(open(R.id.about_us_layout, AboutUsActivity.class), R.id.more_page_content_text, Util.ABOUT_US_URL,
                server.list("companies").size() + " 家企业在招 " + server.list("jobs").size() + " 个职位");
        loads(open(R.id.corporate_culture_layout, CorporateCultureActivity.class), R.id.corporate_culture_webview,
                Util.COMPANY_CULTURE_URL, "价值观：诚信、专业、高效、共赢。");
        ContactUsActivity contact = open(R.id.contact_us_layout, ContactUsActivity.class);
        String tel = loads(contact, R.id.contact_us_webview, Util.CONTACT_US_URL, "400-000-0000")
                .replaceFirst("(?s).*?href=\"([^\"]+)\".*", "$1");
        WebView contactPage = contact.findViewById(R.id.contact_us_webview);
        assertTrue(shadowOf(contactPage).getWebViewClient().shouldOverrideUrlLoading(contactPage, tel)); // not loaded in the page too
        // The link is handed to another app as the data of the started intent.
        assertEquals(tel, shadowOf(contact).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric throws when a started intent resolves to no
        // activity.
        shadowOf(app).checkActivities(true); // a phone with no dialer
        // The client must still return true and not throw when no dialer can take the link.
        assertTrue(shadowOf(contactPage).getWebViewClient().shouldOverrideUrlLoading(contactPage, tel));
        // Resolution checks are turned off again so the following opens are not affected.
        shadowOf(app).checkActivities(false);
        OurAppStoreActivity store = open(R.id.command_detail, OurAppStoreActivity.class);
        String page = loads(store, R.id.app_store_webview, Util.APP_STORE_URL, "中国汽车人才网");
        String link = page.replaceFirst("(?s).*?href=\"([^\"]+)\".*", "$1");
        WebView web = store.findViewById(R.id.app_store_webview);
        // The app-store page's first link is sent out as the data of a started intent rather than
        // loaded in the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(store).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionScreenChecksForUpdatesAndShowsTheLog() {
        VersionNumberActivty screen = open(R.id.version_number_layout, VersionNumberActivty.class);
        assertEquals("当前版本：V3.1", ((TextView) screen.findViewById(R.id.version_number)).getText().toString());
        View check = screen.findViewById(R.id.check_version_number);
        // With no pending update the check answers with the latest-version toast.
        check.performClick();
        // Idling the main looper runs the callbacks the check posted, so the toast or dialog
        // exists before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());

        // The pending update is set before the second click, so that check finds it and shows its
        // notes as the dialog message.
        UmengUpdateAgent.setPendingUpdate(new UpdateResponse("V3.2", "职位搜索支持按薪资排序"));
        check.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("职位搜索支持按薪资排序", shadowOf(update).getMessage().toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The pending update is still set while offline, so the timeout toast shows the network
        // state is checked first.
        shadowOf(cm).setActiveNetworkInfo(null);
        check.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());

        // The top-bar button opens the update log, titled from the current version and filled from
        // the raw updateinfo resource as web data.
        screen.findViewById(R.id.top_bar_right_btn).performClick();
        Dialog log = ShadowDialog.getLatestDialog();
        assertEquals("V3.1更新日志", ((TextView) log.findViewById(R.id.dialog_updateinfo)).getText().toString());
        assertEquals(MoreUtil.getContent(R.raw.updateinfo, app),
                shadowOf((WebView) log.findViewById(R.id.update_info)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void feedbackIsSentAndKeptButAnEmptyOneIsRefused() throws Exception {
        logIn();
        AdviceActivity advice = open(R.id.feedback_layout, AdviceActivity.class);
        // An empty feedback is refused with a toast and nothing reaches the server's feedback
        // list.
        advice.findViewById(R.id.advice_send).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list("feedback").size());

        ((EditText) advice.findViewById(R.id.advice_content)).setText("希望能按薪资排序职位");
        advice.findViewById(R.id.advice_send).performClick();
        // The screen finishes once the send succeeds; the kept record carries the logged-in user's
        // id "1" and the typed text.
        waitUntil(advice::isFinishing);
        JsonObject kept = server.list("feedback").get(0).getAsJsonObject();
        assertEquals("1", kept.get("userID").getAsString());
        assertEquals("希望能按薪资排序职位", kept.get("content").getAsString());
    }

    @Test
    public void appListShowsEachAppAndDownloadsIt() {
        // The app list is built directly rather than through settings; it lists 5 apps and row 2's
        // download button starts a view of that app's download address.
        AppCommandActivity apps = Robolectric.buildActivity(AppCommandActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.app_command_list);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("中国汽车人才网", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        row.findViewById(R.id.app_download).performClick();
        assertEquals("http://downloads.example/app3.apk", shadowOf(apps).getNextStartedActivity().getDataString());
    }
}
