/*
 * Checks the fresh-graduate job list screen. The test first edits job 5012 in the server's "jobs"
 * data so that it is pinned and shown in red, then opens the screen. It checks the first page's
 * rows, including the city and the pinned marks, and then the end-of-data message after a scroll.
 * Finally it checks that clicking a row starts PostDetail with that row's posId.
 */
package buildjob.net.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.JobsTestBase;
import buildjob.net.R;
import buildjob.net.newversion.PostDetail;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FreshrawActivityTest extends JobsTestBase {

    @Test
    public void freshGraduateJobsComePageByPageWithTheirCityAndARowOpensItsJob() throws Exception {
        // Setting upPos and redPos to "1" on job 5012 makes its row, at position 1, show the "顶"
        // top icon and a red title. Row 0 has no such flags, so its icon is GONE.
        JsonObject topJob = server.find("jobs", "posId", "5012");
        topJob.addProperty("upPos", "1");
        topJob.addProperty("redPos", "1");
        FreshrawActivity fresh = Robolectric.buildActivity(FreshrawActivity.class).setup().get();
        ListView list = fresh.findViewById(R.id.application_record);
        // The list holds four job rows and one footer. The wait ends as soon as the first page has
        // been added.
        waitUntil(() -> list.getAdapter().getCount() == 5); // the four jobs and the footer
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("施工员（应届）", text(row, R.id.posName));
        assertEquals("深圳", text(row, R.id.cityId));
        assertEquals("鹏城建设工程有限公司", text(row, R.id.cusName));
        assertEquals("stu", text(row, R.id.website));
        assertEquals(View.VISIBLE, row.findViewById(R.id.topIcon).getVisibility());
        assertEquals("顶", text(row, R.id.topIcon));
        // 0xffe53935 is the red used for a job flagged with redPos. The home tab's test uses the
        // same value.
        assertEquals(0xffe53935, ((TextView) row.findViewById(R.id.posName)).getCurrentTextColor());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.topIcon).getVisibility());
        assertEquals("广州", text(list.getAdapter().getView(3, null, list), R.id.cityId));

        // scrollToEnd asks for the next page. No more jobs come back, so the info line reads
        // "没有更多数据了" and the count stays at five.
        scrollToEnd(fresh, list);
        waitUntil(() -> "没有更多数据了".equals(text(fresh.getWindow().getDecorView(), R.id.info)));
        assertEquals(5, list.getAdapter().getCount());

        // A click at position 3, the Guangzhou row, must start PostDetail for job 5014. The view
        // and id arguments are not needed for the click to work.
        list.performItemClick(null, 3, 0);
        Intent job = nextStarted();
        assertEquals(PostDetail.class.getName(), job.getComponent().getClassName());
        assertEquals("5014", job.getStringExtra("posId"));
    }
}
