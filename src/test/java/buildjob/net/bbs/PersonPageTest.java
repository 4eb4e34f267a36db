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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.newversion.ZhiyouAttentionPostActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonPageTest extends ForumTestBase {

    private static ListView list(ZhiyouAttentionPostActivity page, int tab) {
        ViewPager pager = page.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview);
    }

    @Test
    public void aNameInTheFeedOpensThePersonsPostsByDayAndTheirHeadTheirTopicsAndReplies() throws Exception {
        logIn();
        ListView feed = openForum();
        posts(feed).getView(0, null, feed).findViewById(R.id.post_name).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("7002", open.getStringExtra("personId"));
        ZhiyouPersonalInfoActivity person = Robolectric.buildActivity(ZhiyouPersonalInfoActivity.class, open).setup().get();
        ListView days = person.findViewById(R.id.user_info_list);
        waitUntil(() -> days.getAdapter().getCount() == 2 + 2 + 1);
        View today = days.getAdapter().getView(2, null, days);
        assertEquals("今天", ((TextView) today.findViewById(R.id.date_view)).getText().toString());
        assertEquals(1, ((LinearLayout) today.findViewById(R.id.content_view)).getChildCount());
        View earlier = days.getAdapter().getView(3, null, days);
        assertEquals(java.time.LocalDate.now().minusDays(3).getMonthValue() + "月",
                ((TextView) earlier.findViewById(R.id.time_view)).getText().toString());

        person.findViewById(R.id.user_img).performClick();
        Intent topics = shadowOf(app).getNextStartedActivity();
        assertEquals("0", topics.getStringExtra("isMe"));
        ZhiyouAttentionPostActivity page = Robolectric.buildActivity(ZhiyouAttentionPostActivity.class, topics).setup().get();
        assertEquals(page.getString(R.string.his_posts), ((TextView) page.findViewById(R.id.activity_title)).getText());
        waitUntil(() -> posts(list(page, 0)).getCount() == 2);
        assertEquals("805", ((ZhiyouPostBean) posts(list(page, 0)).getItem(0)).getPostsId());
        page.findViewById(R.id.tab2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> posts(list(page, 1)).getCount() == 1);
        assertEquals("803", ((ZhiyouPostBean) posts(list(page, 1)).getItem(0)).getPostsId());
    }

    @Test
    public void aPraisersOrARepliersNameOpensThatPersonsPage() throws Exception {
        logIn();
        ListView feed = openForum();
        TextView praisers = posts(feed).getView(2, null, feed).findViewById(R.id.parise_txt);
        Spanned text = (Spanned) praisers.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(praisers);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("7002", open.getStringExtra("personId"));
        assertEquals("", open.getStringExtra("head"));
        // "张伟回复李娜: …": the name answered
        TextView reply = (TextView) ((LinearLayout) posts(feed).getView(2, null, feed).findViewById(R.id.reply_list)).getChildAt(1);
        Spanned line = (Spanned) reply.getText();
        line.getSpans(0, line.length(), ClickableSpan.class)[1].onClick(reply);
        assertEquals("7002", shadowOf(app).getNextStartedActivity().getStringExtra("personId"));
    }
}
