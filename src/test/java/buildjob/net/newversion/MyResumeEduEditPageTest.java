/*
 * Edits the first education entry and checks that its dates stay in order. An end before the start
 * is refused with a toast, and a start or end in the next year leaves the field unchanged. A valid
 * end shows as year and month. An empty school name blocks saving. A valid save finishes the page;
 * the test then waits for the page's worker threads and checks the server's record and the cleared
 * static MyResumeActivity.jo.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import buildjob.net.R;

import com.google.gson.JsonObject;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyResumeEduEditPageTest extends ResumeTestBase {

    @Test
    public void editsAnEntryWithItsDatesInOrder() throws Exception {
        MyResumeEduEditPage page = editFirstEntry(R.id.my_resume_edu_list, MyResumeEduEditPage.class);
        assertEquals("湖南大学 本科 2008-09 2012-07", String.join(" ", text(page, R.id.edit_edu_school_name),
                text(page, R.id.text_edu_degree), text(page, R.id.text_edu_start), text(page, R.id.text_edu_end)));
        page.findViewById(R.id.text_edu_end).performClick();
        // 2007-06 is before the start 2008-09, so the end is refused and stays 2012-07.
        pickDate(page, "2007-6-1", false);
        assertEquals("请输入正确的日期", ShadowToast.getTextOfLatestToast());
        assertEquals("2012-07", text(page, R.id.text_edu_end));
        page.findViewById(R.id.text_edu_end).performClick();
        // A date in the following year is in the future. Only the unchanged value is checked here,
        // not a toast.
        pickDate(page, (java.time.LocalDate.now().getYear() + 1) + "-1-1", false);
        assertEquals("2012-07", text(page, R.id.text_edu_end));
        page.findViewById(R.id.text_edu_start).performClick();
        pickDate(page, (java.time.LocalDate.now().getYear() + 1) + "-1-1", false); // refused: the start stays
        assertEquals("2008-09", text(page, R.id.text_edu_start));
        page.findViewById(R.id.text_edu_end).performClick();
        pickDate(page, "2012-6-1", false);
        // The day is dropped and the month is zero-padded, so 2012-6-1 shows as "2012-06".
        assertEquals("2012-06", text(page, R.id.text_edu_end));

        type(page, R.id.edit_edu_school_name, "");
        page.findViewById(R.id.top_bar_right_img).performClick();
        assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.edit_edu_school_name, "中南大学");
        // Threads already running for this page class are recorded, so the wait below covers only
        // the ones this save starts.
        Set<Thread> before = workers(MyResumeEduEditPage.class); // any an earlier test left
        page.findViewById(R.id.top_bar_right_img).performClick();
        waitUntil(page::isFinishing);
        waitUntilWorkersEnd(MyResumeEduEditPage.class, before);
        JsonObject e = resume("1").getAsJsonArray("eduList").get(0).getAsJsonObject();
        assertEquals("301 中南大学 2012-06", e.get("id").getAsString() + " " + e.get("schoolName").getAsString() + " "
                + e.get("endDate").getAsString());
        // After the save, the static jo must be null.
        assertNull(MyResumeActivity.jo);
    }
}
