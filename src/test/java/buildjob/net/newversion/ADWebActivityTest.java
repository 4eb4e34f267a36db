/*
 * Opens the ad landing page with the extras the splash's ad sends and plays page loads through the
 * web view's clients by hand. It checks that the page title fills the top bar and is cut when
 * long, and that links browse in place while tel: links go to the dialer without failing when none
 * exists. It also checks that a page's location request is refused and that the volume key leaves
 * the screen open. Back first steps through the web history and, once it is used up, opens the
 * main screen and finishes.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The ad's landing page, as the splash's ad opens it (the ad itself comes over https, not had here). */
public class ADWebActivityTest extends PhoneTestBase {

    /** The browser engine's part of a load: the page enters the history, then it reports its title. */
    private static void load(WebView web, String url, String title) {
        ShadowWebView engine = shadowOf(web);
        // The URL is pushed to the history first so that the later back presses have a page to go
        // back to.
        engine.pushEntryToHistory(url);
        engine.getWebViewClient().onPageStarted(web, url, null);
        // onPageFinished gets a throwaway WebView whose getTitle returns the given title, so
        // whatever title the activity reads from the callback's view is the one the test chose.
        engine.getWebViewClient().onPageFinished(new WebView(web.getContext()) {
            @Override
            public String getTitle() {
                return title;
            }
        }, url);
    }

    @Test
    public void adPageBrowsesInPlaceAndBackEndsOnTheMainScreen() {
        Intent intent = new Intent(app, ADWebActivity.class)
                .putExtra("WebUrl", Util.APP_STORE_URL).putExtra("WHICH_PATH", 3);
        ADWebActivity ad = Robolectric.buildActivity(ADWebActivity.class, intent).setup().get();
        WebView web = ad.findViewById(R.id.contact_webView);
        TextView title = ad.findViewById(R.id.activity_title);
        assertEquals(Util.APP_STORE_URL, shadowOf(web).getLastLoadedUrl());
        load(web, Util.APP_STORE_URL, "建筑人才应用推荐页");
        // A 9-character title is shown whole and the loading layout is hidden once the page
        // finishes.
        assertEquals("建筑人才应用推荐页", title.getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.loading_layout).getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client takes the link itself (returns true) and loads it in the same web view, so
        // browsing stays in place.
        assertTrue(client.shouldOverrideUrlLoading(web, Util.ABOUT_US_URL));
        assertEquals(Util.ABOUT_US_URL, shadowOf(web).getLastLoadedUrl());
        load(web, Util.ABOUT_US_URL, "示例招聘平台关于我们和联系方式");
        // The 15-character title is shown as its first 9 characters followed by "...".
        assertEquals("示例招聘平台关于我...", title.getText().toString());
        client.shouldOverrideUrlLoading(web, "tel:400-000-0000");
        // A tel: link starts another app with the link as data rather than loading it in the page.
        assertEquals("tel:400-000-0000", shadowOf(ad).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true); // a phone with no dialer
        // With resolution checks on, this call must not throw even though no dialer can take the
        // link.
        client.shouldOverrideUrlLoading(web, "tel:400-000-0000");
        // Both flags start true so that only an explicit refusal through the callback can turn
        // them false.
        boolean[] granted = {true, true};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(Util.ABOUT_US_URL,
                (origin, allow, retain) -> { granted[0] = allow; granted[1] = retain; });
        assertFalse(granted[0] || granted[1]); // the app has no location permission to lend a page
        // A key other than back must not finish the screen.
        ad.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ad.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back returns to the first page because two entries were pushed into the
        // history.
        assertEquals(Util.APP_STORE_URL, web.getUrl());
        // With no history left, back opens the main screen and finishes this one.
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
