package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

/** A logged-in phone (user "1", whose resume the data holds) and what a person does on the resume screens. */
public abstract class ResumeTestBase extends PhoneTestBase {

    @Before
    public void logInUserOne() {
        logIn(server.find("users", "userID", "1"));
    }

    /** Writes what the log-in writes (MyResumeLoginView's LOGIN_SUCCESS path); the resume is loaded afresh. */
    protected void logIn(JsonObject user) {
        new SharedPreferencesclass(7, user.get("email").getAsString(), app);
        new SharedPreferencesclass(8, user.get("password").getAsString(), app);
        new SharedPreferencesclass(11, user.get("userID").getAsString(), app);
        new SharedPreferencesclass(12, user.get("email").getAsString(), app);
        new SharedPreferencesclass(13, "0", app);
        new SharedPreferencesclass(14, user.get("resID").getAsString(), app);
        MyResumeActivity.jo = null;
    }

    /** A user who has just registered: no resume yet, in the first-resume chain. */
    protected JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("userID", "12");
        user.addProperty("email", "new@portal.example");
        user.addProperty("password", "abcdef");
        user.addProperty("resID", "9012");
        server.list("users").add(user);
        logIn(user);
        new SharedPreferencesclass(37, "1", app);
        return user;
    }

    protected JsonObject resume(String userID) {
        return server.find("users", "userID", userID);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opened last (checked), started as the app starts it. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** Opens the first entry of the resume's education or work list in its editor, as the resume screen does. */
    protected <T extends Activity> T editFirstEntry(int list, Class<T> editor) throws Exception {
        MyResumeActivity resume = start(MyResumeActivity.class, new Intent());
        waitUntil(() -> MyResumeActivity.jo != null);
        ((android.view.ViewGroup) resume.findViewById(list)).getChildAt(0).performClick();
        return follow(resume, editor);
    }

    /** Waits until the screen's workers are those running before alone, the clock running on. */
    protected void waitUntilWorkersEnd(Class<? extends Activity> screen, Set<Thread> before) throws InterruptedException {
        waitUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a looper may quit after a toast's time
            return before.containsAll(workers(screen));
        });
    }

    /** Answers a screen the activity opened for a result: a person acts on it, its result goes back. */
    protected <T extends Activity> void answer(Activity from, Class<T> screen, Consumer<T> person) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T opened = start(screen, request.intent);
        person.accept(opened);
        shadowOf(from).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Picks a date in MyDatePickDialogActivity ("yyyy-M-d"), with "至今" ticked or not, and taps OK. */
    protected void pickDate(Activity from, String date, boolean toNow) {
        answer(from, MyDatePickDialogActivity.class, picker -> {
            String[] ymd = date.split("-");
            ((DatePicker) picker.findViewById(R.id.date_pick_picker)).updateDate(Integer.parseInt(ymd[0]),
                    Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            ((android.widget.CheckBox) picker.findViewById(R.id.date_pick_tonow)).setChecked(toNow);
            picker.findViewById(R.id.date_pick_ok).performClick();
        });
    }

    /** Taps entries in the open picker window ("group/child" in a two-level one), then its save if shown. */
    protected void pickInWindow(String... names) {
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        for (String name : names) {
            AdapterView<?> list = window.findViewById(R.id.popupwindow_listview);
            if (list != null) {
                tap(list, name);
                continue;
            }
            ExpandableListView tree = window.findViewById(R.id.popupwindow_expandlistview);
            ExpandableListAdapter a = tree.getExpandableListAdapter();
            String[] path = name.split("/");
            int g = 0;
            while (!shows(a.getGroup(g), path[0])) {
                g++;
            }
            tree.expandGroup(g);
            int c = 0;
            while (path.length > 1 && !shows(a.getChild(g, c), path[1])) {
                c++;
            }
            tree.performItemClick(null, tree.getFlatListPosition(path.length > 1
                    ? ExpandableListView.getPackedPositionForChild(g, c) : ExpandableListView.getPackedPositionForGroup(g)), 0);
        }
        View save = window.findViewById(R.id.save);
        if (save.getVisibility() == View.VISIBLE) {
            save.performClick();
        }
    }

    /** Taps the entry of a list that shows the name. */
    protected static void tap(AdapterView<?> list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shows(adapter.getItem(i), name)) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static boolean shows(Object item, String name) {
        return item instanceof Map ? ((Map<?, ?>) item).containsValue(name) : name.equals(item);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
