/*
 * Opens the resume centre's record screens the way their entries do and checks what each lists,
 * what a tap on a row opens, and the unread counts and read flags that opening leaves behind.
 * open() builds a screen with a bare intent, waits for its progress view to hide and asserts the
 * row count; row() reads one text view from a freshly made row. One test applies for and saves a
 * job on the detail screen and then finds it in the application and favourite lists. Another test
 * empties the user's data and checks the empty message on each of the four screens.
 */
package buildjob.net.myresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import buildjob.net.JobsTestBase;
import buildjob.net.R;
import buildjob.net.newversion.PostDetail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The resume centre's (and the home tab's) record screens, opened as the entries open them: no extras. */
public class RecordsTest extends JobsTestBase {

    private ListView open(Class<? extends RecordListActivity> screen, int rows) throws Exception {
        RecordListActivity activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        ListView list = activity.findViewById(R.id.record_list);
        // The list loads in the background; the progress view turning GONE is the signal that
        // loading ended.
        waitUntil(() -> activity.findViewById(R.id.record_prg).getVisibility() == View.GONE);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private String row(ListView list, int position, int id) {
        // getView is called with a null convertView, so each call inflates a new row holding that
        // position's data.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void interviewInvitationsNewestFirstOpenTheirJobAndAreMarkedRead() throws Exception {
        logIn();
        // The invitation count is seeded with "2" so the test can see the screen reset it to "0".
        app.getSharedPreferences("search", 0).edit().putString("invite_new", "2").commit();
        ListView list = open(Interview.class, 3);
        assertEquals("项目经理", row(list, 0, R.id.tv_post));
        assertEquals("鹏城建设工程有限公司", row(list, 0, R.id.tv_cpy));
        assertEquals(StubServer.daysAgo(0), row(list, 0, R.id.tv_date));
        assertEquals("监理工程师", row(list, 1, R.id.tv_post));
        // Row 1 is the second-newest invitation; tapping it opens the job detail with that
        // invitation's posId "5008".
        list.performItemClick(null, 1, 0);
        Intent job = nextStarted();
        assertEquals(PostDetail.class.getName(), job.getComponent().getClassName());
        assertEquals("5008", job.getStringExtra("posId"));
        assertEquals("0", app.getSharedPreferences("search", 0).getString("invite_new", ""));
        // Every invitation of user "1" on the server must be marked read, not only the one tapped.
        for (JsonElement e : server.find("users", "userID", "1").getAsJsonArray("invitations")) {
            assertTrue(e.getAsJsonObject().get("read").getAsBoolean());
        }
    }

    @Test
    public void whoSawMyResumeListsTheCompaniesWithTheirIndustry() throws Exception {
        logIn();
        ListView list = open(WhoSeeMe.class, 2);
        // On this screen tv_post holds the company name and tv_cpy its industry, the same ids used
        // with other meanings.
        assertEquals("鹏城建设工程有限公司", row(list, 0, R.id.tv_post));
        assertEquals("建筑", row(list, 0, R.id.tv_cpy));
        assertEquals(StubServer.daysAgo(0), row(list, 0, R.id.tv_date));
        assertEquals("羊城监理有限公司", row(list, 1, R.id.tv_post));
        assertEquals("0", app.getSharedPreferences("search", 0).getString("beenSeen_new", ""));
    }

    @Test
    public void anApplicationAndAFavouriteMadeOnTheJobDetailShowInMyLists() throws Exception {
        logIn();
        PostDetail detail = Robolectric.buildActivity(PostDetail.class,
                new Intent(app, PostDetail.class).putExtra("posId", "5003")).setup().get();
        // posName1 appearing is taken as the sign that the job detail has loaded and its buttons
        // can be used.
        waitUntil(() -> detail.findViewById(R.id.posName1) != null);
        // Apply first, then favourite, each waited on through its success toast before the next
        // click.
        detail.findViewById(R.id.detail_bt_sq).performClick();
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.detail_bt_sc).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Drains the intents the detail screen started, so the later nextStarted calls return only
        // what the record lists start.
        while (nextStarted() != null) {
        }

        ListView applied = open(Application_record.class, 1);
        assertEquals("项目经理", row(applied, 0, R.id.tv_post));
        assertEquals(StubServer.daysAgo(0), row(applied, 0, R.id.tv_date));
        // Tapping the single application row opens that job again with posId "5003".
        applied.performItemClick(null, 0, 0);
        assertEquals("5003", nextStarted().getStringExtra("posId"));
        ListView favourites = open(Jobs_Favorites.class, 1);
        assertEquals("鹏城建设工程有限公司", row(favourites, 0, R.id.tv_cpy));
        favourites.performItemClick(null, 0, 0);
        assertEquals("5003", nextStarted().getStringExtra("posId"));
    }

    @Test
    public void eachScreenSaysSoWhenItsListIsEmpty() throws Exception {
        logIn();
        JsonObject user = server.find("users", "userID", "1");
        // The invitations and resume views are removed from user "1" before any list is opened.
        user.remove("invitations");
        user.remove("resumeViews");
        for (Class<? extends RecordListActivity> screen : java.util.Arrays.asList(Interview.class, WhoSeeMe.class,
                Application_record.class, Jobs_Favorites.class)) {
            // The list's parent holds the record_msg view, which must show the empty-list text for
            // each of the four screens.
            View root = (View) open(screen, 0).getParent();
            assertEquals(View.VISIBLE, root.findViewById(R.id.record_msg).getVisibility());
            assertEquals("暂无记录", text(root, R.id.record_msg));
        }
    }
}
