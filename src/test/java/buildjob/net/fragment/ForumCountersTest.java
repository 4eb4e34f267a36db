/*
 * Checks the forum counters on the home tab. Resuming the home fragment inside the main screen
 * asks for the number of forum items new to the user and a total, and both should read "2" for the
 * logged-in fixture user. Once a forum fragment has been added and its feed has finished loading,
 * calling progressshow again must hide the new-items count and drop the total to "0". The test
 * builds the main screen by hand, like ForumTestBase.openForum, so that both fragments share one
 * activity.
 */
package buildjob.net.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.BbsMainFragment;
import buildjob.net.bbs.ForumTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForumCountersTest extends ForumTestBase {

    @Test
    public void theHomeTabCountsWhatIsNewInTheForumUntilTheFeedIsSeen() throws Exception {
        logIn();
        // Clearing this flag keeps the first-run guide from being started over the main screen.
        app.getSharedPreferences("search", 0).edit().putBoolean("first_guide_32", false).commit();
        IndexPageFragment home = new IndexPageFragment();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).create();
        main = controller.get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
        controller.start().resume(); // the home tab asks on resume
        TextView fresh = home.getView().findViewById(R.id.tv_bbs_new);
        TextView total = home.getView().findViewById(R.id.tv_bbs_total);
        // 李娜's reply and praise to my post 803; the posts 805 and 804 of my forum
        waitUntil(() -> "2".equals(fresh.getText().toString()) && "2".equals(total.getText().toString()));

        forum = new BbsMainFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commit();
        // Runs the forum fragment's transaction now, so its view exists for the wait below.
        main.getSupportFragmentManager().executePendingTransactions();
        // A hidden loading_lay means the feed request has finished, which is the point at which
        // the server should count the forum as seen.
        waitUntil(() -> forum.getView().findViewById(R.id.loading_lay).getVisibility() == View.GONE);
        // Asks for the counters again, just as a resume would.
        home.progressshow();
        waitUntil(() -> fresh.getVisibility() == View.GONE && "0".equals(total.getText().toString()));
    }
}
