/*
 * Tests the forum's person pages by driving the screens under Robolectric against the test
 * server's data. A name tapped in the feed, or in a praise or reply line, starts the day-by-day
 * person screen, and its head picture starts the topics-and-replies pager. Robolectric records
 * started activities instead of launching them, so each test rebuilds the next screen from the
 * captured intent. Each assertion waits on an adapter count or a view state with waitUntil,
 * because the screens fill from network answers. Two tests change conditions first: one adds posts
 * to the server's "posts" list and cuts the network between scrolls, and one destroys a screen
 * before its lists answer.
 */
package buildjob.net.bbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.newversion.ZhiyouAttentionPostActivity;

import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PersonPageTest extends ForumTestBase {

    /**
     * Takes the fragment at index tab from the pager's FragmentPagerAdapter and finds its list
     * view. This relies on getItem handing back a fragment whose view has already been created, so
     * the caller must have brought that tab into being first.
     */
    private static ListView list(ZhiyouAttentionPostActivity page, int tab) {
        ViewPager pager = page.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview);
    }

    /** The user scrolls from the top of the person's days down to the footer. */
    private static void scrollToTheEnd(ZhiyouPersonalInfoActivity person, ListView days) {
        // Makes two passes: first at row 0 with the touch-scroll state, then at the last row (the
        // footer) with the idle state. Each pass selects the row and measures and lays out the
        // list at a fixed 480x800, so the list's visible rows match the selection when the
        // listener runs.
        for (int position : new int[] {0, days.getCount() - 1}) {
            days.setSelection(position);
            days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            days.layout(0, 0, 480, 800);
            // The person screen is itself the list's scroll listener. Calling it directly, with
            // touch and then idle, stands for a finger scroll that comes to rest at the footer,
            // and that is when the screen asks for its next page.
            person.onScrollStateChanged(days, position == 0 ? AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    : AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Test
    public void aNameInTheFeedOpensThePersonsPostsByDayAndTheirHeadTheirTopicsAndReplies() throws Exception {
        logIn();
        ListView feed = openForum();
        // Row 0's poster-name view must start the person screen for personId "7002" from the
        // fixture.
        posts(feed).getView(0, null, feed).findViewById(R.id.post_name).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("7002", open.getStringExtra("personId"));
        // setup() runs create, start and resume on a screen built from the recorded intent, so it
        // gets the same extras the feed passed.
        ZhiyouPersonalInfoActivity person = Robolectric.buildActivity(ZhiyouPersonalInfoActivity.class, open).setup().get();
        ListView days = person.findViewById(R.id.user_info_list);
        // The count is two leading rows, plus one row per day with posts, plus the footer. The
        // fixture's two days give 2 + 2 + 1 = 5.
        waitUntil(() -> days.getAdapter().getCount() == 2 + 2 + 1);
        // Position 2 is the first day row. For today it shows the label "今天" instead of a date,
        // and holds the one post of that day.
        View today = days.getAdapter().getView(2, null, days);
        assertEquals("今天", ((TextView) today.findViewById(R.id.date_view)).getText().toString());
        assertEquals(1, ((LinearLayout) today.findViewById(R.id.content_view)).getChildCount());
        View earlier = days.getAdapter().getView(3, null, days);
        // The earlier day row shows its month as a number followed by "月". The expected value is
        // computed from today minus three days, so the assertion still holds when that day falls
        // in the previous month.
        assertEquals(java.time.LocalDate.now().minusDays(3).getMonthValue() + "月",
                ((TextView) earlier.findViewById(R.id.time_view)).getText().toString());

        // Tapping the head picture must start the topics screen with isMe "0", so that screen
        // titles itself with the his_posts string instead of the user's own.
        person.findViewById(R.id.user_img).performClick();
        Intent topics = shadowOf(app).getNextStartedActivity();
        assertEquals("0", topics.getStringExtra("isMe"));
        ZhiyouAttentionPostActivity page = Robolectric.buildActivity(ZhiyouAttentionPostActivity.class, topics).setup().get();
        assertEquals(page.getString(R.string.his_posts), ((TextView) page.findViewById(R.id.activity_title)).getText());
        // Tab 0 lists the person's topics: two, with post 805 at position 0.
        waitUntil(() -> posts(list(page, 0)).getCount() == 2);
        assertEquals("805", ((ZhiyouPostBean) posts(list(page, 0)).getItem(0)).getPostsId());
        page.findViewById(R.id.tab2).performClick();
        // Runs 200 ms of the main looper's posted work after the tab click, so the second page's
        // fragment and list exist before list(page, 1) reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Tab 1 lists the replies: one, on post 803.
        waitUntil(() -> posts(list(page, 1)).getCount() == 1);
        assertEquals("803", ((ZhiyouPostBean) posts(list(page, 1)).getItem(0)).getPostsId());
    }

    @Test
    public void aPraisersOrARepliersNameOpensThatPersonsPage() throws Exception {
        logIn();
        ListView feed = openForum();
        // Row 2 of the feed carries both praise names and reply lines. Each praise name is a
        // ClickableSpan in the parise_txt text, and clicking the first one must open that person's
        // screen.
        TextView praisers = posts(feed).getView(2, null, feed).findViewById(R.id.parise_txt);
        Spanned text = (Spanned) praisers.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(praisers);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("7002", open.getStringExtra("personId"));
        assertEquals("", open.getStringExtra("head"));
        // "张伟回复李娜: …": the name answered
        TextView reply = (TextView) ((LinearLayout) posts(feed).getView(2, null, feed).findViewById(R.id.reply_list)).getChildAt(1);
        Spanned line = (Spanned) reply.getText();
        // Index 1 picks the second clickable span of the reply line. It must start the screen of
        // the same person, 7002.
        line.getSpans(0, line.length(), ClickableSpan.class)[1].onClick(reply);
        assertEquals("7002", shadowOf(app).getNextStartedActivity().getStringExtra("personId"));
    }

    @Test
    public void aNextPageOfDaysLostToTheNetworkComesWithTheNextScroll() throws Exception {
        for (int day = 10; day < 22; day++) { // 李娜 posted on twelve more days: a second page
            JsonObject post = new JsonObject();
            // Ids are 800 + day × 10, so days 10 to 21 give 900 to 1010, none of them shared with
            // the fixture's 80x posts. Each post is dated its own day, 10 to 21 days back, at a
            // fixed time, so each one becomes its own day row.
            post.addProperty("postsId", String.valueOf(800 + day * 10));
            post.addProperty("forumUserId", "7002");
            post.addProperty("postContent", "第" + day + "天");
            post.addProperty("time", LocalDate.now().minusDays(day) + " 09:30");
            server.list("posts").add(post);
        }
        // Opens the person screen directly with personId and name extras, without going through
        // the feed or logging in.
        ZhiyouPersonalInfoActivity person = Robolectric.buildActivity(ZhiyouPersonalInfoActivity.class,
                new Intent().putExtra("personId", "7002").putExtra("name", "李娜")).setup().get();
        ListView days = person.findViewById(R.id.user_info_list);
        // The person now has 14 days with posts, and the first page shows 12 of them: 2 + 12 + 1 =
        // 15 rows. That leaves two days for a second page.
        waitUntil(() -> days.getAdapter().getCount() == 2 + 12 + 1);
        // The footer view is taken before scrolling. Its visibility shows whether a page is
        // loading: it goes GONE once a request has ended, whether it succeeded or failed.
        View footer = days.getAdapter().getView(days.getAdapter().getCount() - 1, null, days);
        // Port 0 makes the socket take a free port, and try-with-resources closes it at once. The
        // HTTP proxy then points at a port with nothing listening, so the next-page request is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) { // the network is down for the next page
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        scrollToTheEnd(person, days);
        // Waiting for the footer to hide means the failed request has been handled and loading has
        // ended. The row count is left as it was.
        waitUntil(() -> footer.getVisibility() == View.GONE);
        // Points the app back at the test server before the second scroll, which must ask again
        // for the page that was lost.
        server.pointAppHere();
        scrollToTheEnd(person, days);
        waitUntil(() -> footer.getVisibility() == View.GONE);
        // The retry brings the two remaining days: 2 + 14 + 1 = 17 rows.
        assertEquals(2 + 14 + 1, days.getAdapter().getCount());
    }

    @Test
    public void leavingAPersonsPageBeforeTheirEmptyTopicsAndRepliesShowIsNoCrash() throws Exception {
        logIn();
        ActivityController<ZhiyouAttentionPostActivity> controller = Robolectric.buildActivity(ZhiyouAttentionPostActivity.class,
                new Intent().putExtra("personId", "7004").putExtra("isMe", "0")).setup(); // has neither posted nor replied
        ZhiyouAttentionPostActivity page = controller.get();
        // Clicking the second tab creates the replies fragment too, so both lists and their tips
        // views exist before the screen is torn down.
        page.findViewById(R.id.tab2).performClick();
        // The tips text view is a sibling of each list and is found through the list's parent.
        TextView topics = (TextView) ((View) list(page, 0).getParent()).findViewById(R.id.tips);
        TextView replies = (TextView) ((View) list(page, 1).getParent()).findViewById(R.id.tips);
        controller.pause().stop().destroy(); // the user goes back at once
        String none = page.getString(R.string.no_related_content);
        // Runs the main looper inside the wait, so answers that arrive after destroy are delivered
        // on the main thread. The test passes once both tips read no_related_content without an
        // exception being thrown.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return none.equals(topics.getText().toString()) && none.equals(replies.getText().toString());
        });
    }
}
