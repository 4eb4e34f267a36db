package buildjob.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;

/** The job screens' tests: the local basic.db in place, as the app copies it on a phone. */
public abstract class JobsTestBase extends PhoneTestBase {

    @Before
    public void copyLocalDb() throws Exception {
        File db = app.getDatabasePath("basic.db");
        db.getParentFile().mkdirs();
        try (InputStream in = app.getResources().openRawResource(R.raw.basic)) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The prefs the log-in writes for the seeded user. */
    protected void logIn() {
        app.getSharedPreferences("search", 0).edit().putString("count", "demo@portal.example")
                .putString("password", "123456").putString("userID", "1").putString("perName", "demo@portal.example")
                .putString("login_status", "0").putString("resId", "9001").commit();
    }

    /** The list comes to rest with its last row (the footer) in view, as after a fling to its end. */
    protected static void scrollToEnd(Activity activity, ListView list) {
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) activity;
        list.setSelection(0);
        layOut(list, 1);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        layOut(list, 20000);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
