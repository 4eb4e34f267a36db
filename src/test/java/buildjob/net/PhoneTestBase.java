package buildjob.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import buildjob.net.db.DBManager;
import buildjob.net.service.DataUpdateService;

import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Robolectric plays the phone: the local database is in place as the splash leaves it, the app's
 * bound service answers bindService, and the stand-in server answers the app's requests through
 * the JVM proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTestBase {

    protected StubServer server;
    protected Application app;

    @Before
    public void startPhone() throws Exception {
        server = new StubServer(0).pointAppHere();
        app = RuntimeEnvironment.getApplication();
        DBManager basicData = new DBManager(app); // the splash's copy of the local database
        basicData.openDatabase();
        basicData.closeDatabase();
        DataUpdateService service = Robolectric.setupService(DataUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DataUpdateService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The prefs a log-in of the seeded user writes (MyResumeLoginView's LOGIN_SUCCESS path). */
    protected void logIn() {
        app.getSharedPreferences("search", 0).edit().putString("count", "demo@portal.example")
                .putString("password", "123456").putString("userID", "1").putString("email", "demo@portal.example")
                .putString("login_status", "0").putString("resId", "9001").putString("forumUserId", "7001")
                .putString("perName", "张伟").putString("userName", "张伟").commit();
    }

    /** The worker threads of a screen or view (its own anonymous threads) that now run a looper. */
    protected static Set<Thread> workers(Class<?> owner) {
        return ShadowLooper.getAllLoopers().stream().map(Looper::getThread).filter(t -> t.isAlive()
                && t.getClass().getName().startsWith(owner.getName() + "$")).collect(Collectors.toSet());
    }

    /** Runs the main looper until the condition holds, letting the app's worker threads finish. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached in 15 s");
    }
}
