package buildjob.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test (the test run leaves it out): the stand-in server starts, then the
 * app starts from its launcher entry as a phone starts it. Each screen the app opens is followed
 * and its visible text printed; the first-run guide is paged to its end and its start button
 * pressed, as a user does. The main screen is saved as target/main-screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PhoneTestBase {

    @Test
    public void start() throws Exception {
        Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (true) {
            Activity current = main;
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || current.isFinishing());
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Activity screen = open(next);
            ViewPager guide = screen.findViewById(R.id.guidePages);
            if (guide == null) {
                main = screen;
                continue;
            }
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            waitUntil(() -> true);
            print(screen);
            screen.findViewById(R.id.startBtn).performClick();
            break;
        }
        waitUntil(() -> true);
        print(main);
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen saved as target/main-screen.png");
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> true);
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
