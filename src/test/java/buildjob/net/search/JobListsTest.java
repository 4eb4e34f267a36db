/*
 * Checks the job list screens (search results, jobs nearby, jobs that may suit, similar jobs)
 * against JobsTestBase's fake server. Each list loads in pages, and a footer row stays until the
 * server has nothing more. Scrolling to the end loads the next page, and when nothing is left the
 * screen shows 已全部加载. Tapping a job row starts PostDetail with its posId, while tapping the footer
 * starts nothing.
 */
package buildjob.net.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import buildjob.net.JobsTestBase;
import buildjob.net.R;
import buildjob.net.newversion.PostDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JobListsTest extends JobsTestBase {

    @Test
    public void searchResultsComePageByPageAndARowOpensItsJob() throws Exception {
        // Seeds the "search" preferences that SearchResultsActivity reads along with its intent
        // extras.
        app.getSharedPreferences("search", 0).edit().putString("keyword", "").putString("flag", "1")
                .putString("cityId", "0").putString("jobId", "0").commit();
        SearchResultsActivity results = start(SearchResultsActivity.class, new Intent()
                .putExtra("diqu", "不限").putExtra("zhiwei", "不限").putExtra("from", "searchjob"));
        ListView list = results.findViewById(R.id.similar_job_list);
        // Eleven rows are ten jobs plus the footer. The second page adds the last four (14 + 1 =
        // 15). A third scroll finds nothing, so the footer goes and 14 rows remain.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        scrollToEnd(results, list);
        waitUntil(() -> list.getAdapter().getCount() == 15); // all 14 jobs and the footer
        scrollToEnd(results, list);
        waitUntil(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.getAdapter().getCount());

        // Position 13 is the last of the 14 job rows.
        list.performItemClick(null, 13, 0);
        Intent job = nextStarted();
        assertEquals(PostDetail.class.getName(), job.getComponent().getClassName());
        assertEquals("5007", job.getStringExtra("posId")); // the oldest
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        app.getSharedPreferences("search", 0).edit().putString("keyword", "潜水员").putString("flag", "2").commit();
        SearchResultsActivity results = start(SearchResultsActivity.class, new Intent()
                .putExtra("diqu", "nothing").putExtra("zhiwei", "nothing").putExtra("from", "homepage"));
        // With no matches, the tips view shows the empty-result text in place of rows.
        waitUntil(() -> text(results.getWindow().getDecorView(), R.id.tips).equals("暂无相关内容"));
    }

    @Test
    public void jobsNearMeComeNearestFirst() throws Exception {
        SeeMoreActivity near = start(SeeMoreActivity.class, new Intent().putExtra("latA", 22.5403)
                .putExtra("lonA", 114.0236).putExtra("distance", "20000"));
        ListView list = near.findViewById(R.id.similar_job_list);
        waitUntil(() -> list.getAdapter().getCount() == 11); // the ten jobs in Shenzhen, and the footer
        // The first row's distance is 0.0KM. Together with the company order checked at rows 4 and
        // 9, this shows the list is sorted nearest first.
        assertEquals("附近0.0KM", text(list.getAdapter().getView(0, null, list), R.id.cityName));
        assertEquals("鹏城建设工程有限公司", text(list.getAdapter().getView(0, null, list), R.id.cusName));
        assertEquals("深圳城建设计研究院", text(list.getAdapter().getView(4, null, list), R.id.cusName));
        assertEquals("华南工程造价咨询所", text(list.getAdapter().getView(9, null, list), R.id.cusName));
        scrollToEnd(near, list);
        waitUntil(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void jobsThatMaySuitMeAreThoseOfMyJobFunction() throws Exception {
        logIn();
        SeeMoreCommandPosActivity suit = start(SeeMoreCommandPosActivity.class, new Intent().putExtra("jobId", "202"));
        ListView list = suit.findViewById(R.id.similar_job_list);
        // Three rows are two jobs plus the footer.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("施工员", text(list.getAdapter().getView(0, null, list), R.id.posName));
        assertEquals("施工员（应届）", text(list.getAdapter().getView(1, null, list), R.id.posName));
    }

    @Test
    public void similarJobsShareTheJobFunction() throws Exception {
        SimilarJob similar = start(SimilarJob.class, new Intent().putExtra("posId", "5001"));
        ListView list = similar.findViewById(R.id.similar_job_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("助理结构工程师（应届）", text(list.getAdapter().getView(1, null, list), R.id.posName));
        // Position 2 is the footer, so the tap must start nothing and nextStarted() returns null.
        list.performItemClick(null, 2, 0); // the footer
        assertNull(nextStarted());
        list.performItemClick(null, 1, 0);
        Intent job = nextStarted();
        assertEquals("5011", job.getStringExtra("posId"));
        // detail_bt_xsshow 1 is the flag SimilarJob adds to the PostDetail intent it starts.
        assertEquals(1, job.getIntExtra("detail_bt_xsshow", 0));
        scrollToEnd(similar, list);
        waitUntil(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSimilarJobsPageMissingAFieldStillEndsTheLoading() throws Exception {
        // The page's job lacks fields the other replies carry. Loading must still end with
        // loading_lay hidden.
        server.on("/mobile/getjobs.do", r -> "{\"ps\":[{\"posId\":5011,\"posName\":\"助理结构工程师（应届）\"}]}");
        SimilarJob similar = start(SimilarJob.class, new Intent().putExtra("posId", "5001"));
        waitUntil(() -> similar.findViewById(R.id.loading_lay).getVisibility() == View.GONE);
    }

    /**
     * Callers pass bare extras, so this copies them into an intent aimed at the screen's class
     * before building it.
     */
    private <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtras(extras)).setup().get();
    }
}
