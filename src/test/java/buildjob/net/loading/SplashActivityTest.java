/*
 * Checks the splash screen's start-up against the test server. In every test the splash ends by
 * starting the main screen, whether the version check answers, answers another code or never goes
 * out. The screen plays a frame animation while the city/job version check is outstanding, asks
 * the launcher for a shortcut only on first start, and refreshes the city or job-function tables
 * in basic.db according to the locally stored versions. start() builds a splash, waits for its
 * started intent and asserts it targets the main screen; rows() counts a table by opening the
 * database file directly.
 */
package buildjob.net.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.db.DatabaseService;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.util.SharedPreferenceUtil;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends PhoneTestBase {

    private SplashActivity start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity can still take and check it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    private long rows(String table) {
        // Flags 0 open the file read-write; the handle is closed right after counting so it is not
        // left open beside the app's own.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("basic.db").getPath(), null, 0);
        long n = android.database.DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return n;
    }

    @Test
    public void loadingAnimationPlaysUntilTheDataCheckAnswers() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch, so the version check stays unanswered until the test
        // releases it; both versions in the answer are -1.
        server.on("/getJoborCitySort.do", r -> {
            answer.await();
            return "{\"code\":\"0\",\"data\":{\"cityVersion\":-1,\"jobVersion\":-1}}";
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoadingView loading = splash.findViewById(R.id.main_imageview);
        // The resource id of the current frame is recorded, then 150 ms of main-looper time pass;
        // a different id proves the animation advanced while the request was still held.
        int frame = shadowOf(loading.getDrawable()).getCreatedFromResId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNotEquals(frame, shadowOf(loading.getDrawable()).getCreatedFromResId());
        answer.countDown();
        waitUntil(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void firstStartAsksTheLauncherForAShortcutOnce() throws Exception {
        // Two starts in one run must yield exactly one INSTALL_SHORTCUT broadcast, and the
        // first-run flag in the "36app" preferences ends cleared.
        start();
        start();
        long shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);
        assertFalse(new SharedPreferenceUtil(app, "36app").getIsFirst());
    }

    @Test
    public void firstStartCopiesTheLocalDatabaseThenTakesTheServersCityTree() throws Exception {
        start();
        // After a first start the clear_db_34 flag is set, the stored city version is 2, the city
        // list has as many entries as the server's regions, id "2002" resolves to the expected
        // city and the copied zw table is not empty.
        assertTrue(app.getSharedPreferences("search", 0).getBoolean("clear_db_34", false));
        assertEquals(2, app.getSharedPreferences("buildjob_data", 0).getInt("local_version_city", -1));
        assertEquals(server.data.getAsJsonObject("regions").size(), new DatabaseService(app).getInfoList().size());
        assertEquals("深圳", new DatabaseService(app).searchCityName("2002"));
        assertTrue(rows("zw") > 0);
    }

    @Test
    public void nextStartTakesTheServersJobFunctionTree() throws Exception {
        // The city version is preset to 2, so this start is expected to leave the city tree alone
        // and take the job-function tree, whose "buildjob" list must match the server's
        // jobFunctions in size.
        app.getSharedPreferences("buildjob_data", 0).edit().putInt("local_version_city", 2).commit();
        start();
        assertEquals(2, app.getSharedPreferences("buildjob_data", 0).getInt("local_version_pos", -1));
        assertEquals(server.data.getAsJsonObject("jobFunctions").size(),
                new DatabaseService(app).getInfozhiweiList("buildjob").size());
    }

    @Test
    public void updateCheckWithAnotherCodeStillOpensTheMainScreen() throws Exception {
        // The test passes as long as start() still finds the main screen after an answer with code
        // "1".
        server.on("/getJoborCitySort.do", r -> "{\"code\":\"1\"}");
        start();
    }

    @Test
    public void offlineStartStillOpensTheMainScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline; the stored city version stays at the -1
        // default, showing nothing was taken.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(-1, app.getSharedPreferences("buildjob_data", 0).getInt("local_version_city", -1));
    }
}
