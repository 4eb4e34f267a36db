package buildjob.net.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.newversion.MyResumeCenterPageTest;
import buildjob.net.newversion.MyResumeCenterView;
import buildjob.net.newversion.MyResumeLoginView;
import buildjob.net.util.PreferenceUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Unbind and log out, from the settings the resume centre opens. */
public class SettingActivityTest extends PhoneTestBase {

    private ActivityController<NewMainActivity> main;

    private MyResumeCenterView centre() {
        return MyResumeCenterPageTest.find(main.get(), MyResumeCenterView.class);
    }

    private SettingActivity openSettings() {
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
        }
        centre().findViewById(R.id.title_right_btn).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private boolean loaded() {
        return centre() != null && ((TextView) centre().findViewById(R.id.tv_id)).getText().toString().equals("会员号：1");
    }

    @Test
    public void unbindingTheWeiboAccountLogsOutAndHidesTheBindingRow() throws Exception {
        server.find("users", "userID", "1").getAsJsonObject("bound").addProperty("sina", "sina_user");
        PreferenceUtil.getInstance(app).saveString("SINA_ACCESS_TOKEN", ""); // a first Weibo sign-in
        main = MyResumeCenterPageTest.openResumeTab(app);
        MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class).findViewById(R.id.btn_sinaweibo_login)
                .performClick();
        waitUntil(this::loaded);
        SettingActivity settings = openSettings();
        assertEquals("微博", ((TextView) settings.findViewById(R.id.binding_romve_name)).getText().toString());
        settings.findViewById(R.id.binding_romve_button).performClick();
        waitUntil(() -> settings.findViewById(R.id.binding_layout).getVisibility() == View.GONE);
        assertFalse(server.find("users", "userID", "1").getAsJsonObject("bound").has("sina"));
        assertEquals("-1", app.getSharedPreferences("search", 0).getString("login_status", ""));

        SettingActivity again = openSettings();
        assertEquals(View.GONE, again.findViewById(R.id.binding_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.loyout_button).getVisibility());
        main.pause().resume();
        waitUntil(() -> MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class) != null);
    }

    @Test
    public void loggingOutResetsTheAccountTellsTheForumAndShowsTheLogInView() throws Exception {
        logIn();
        main = MyResumeCenterPageTest.openResumeTab(app);
        JsonObject user = server.find("forumUsers", "forumUserId", "7001");
        waitUntil(() -> loaded() && user.has("deviceToken"));
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.loyout_button).performClick();
        assertTrue(settings.isFinishing());
        waitUntil(() -> !user.has("deviceToken")); // userExit.do
        SharedPreferences prefs = app.getSharedPreferences("search", 0);
        assertEquals("-1", prefs.getString("login_status", ""));
        assertEquals("0", prefs.getString("userID", ""));
        assertEquals("", prefs.getString("forumUserId", ""));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.cn.UPDATEBBSRECEIVER".equals(i.getAction())));
        waitUntil(() -> MyResumeCenterPageTest.find(main.get(), MyResumeLoginView.class) != null);
    }
}
