/*
 * Edits the first work entry. An end before the start is refused and keeps "至今". A later end is
 * accepted, and a company type is chosen from its selection activity. Each required field is then
 * emptied in turn to check its prompt. Finally a reason for leaving is added, and the test saves,
 * waits for the page's worker threads, and checks the record the server stored.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import buildjob.net.R;

import com.google.gson.JsonObject;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyResumeWorkExEditPageTest extends ResumeTestBase {

    @Test
    public void editsAnEntryWithItsChecks() throws Exception {
        MyResumeWorkExEditPage page = editFirstEntry(R.id.my_resume_work_list, MyResumeWorkExEditPage.class);
        assertEquals("深圳城建设计研究院 2012-07 至今 国有企业 建筑、房地产、物业管理、装潢 结构工程师", String.join(" ",
                text(page, R.id.edit_work_company_name), text(page, R.id.edit_work_ruzhi_time), text(page, R.id.edit_work_lizhi_time),
                text(page, R.id.tv_work_company_type), text(page, R.id.tv_work_hangye_type), text(page, R.id.tv_work_gangwei_type)));
        page.findViewById(R.id.edit_work_lizhi_time).performClick();
        // 2011-01 is before the 2012-07 start, so the end is refused.
        pickDate(page, "2011-1-1", false);
        assertEquals("请输入正确的日期", ShadowToast.getTextOfLatestToast());
        assertEquals("至今", text(page, R.id.edit_work_lizhi_time));
        page.findViewById(R.id.edit_work_lizhi_time).performClick();
        // Accepted, and saved as "2019-12".
        pickDate(page, "2019-12-1", false);
        page.findViewById(R.id.tv_work_company_type).performClick();
        // answer runs the selection activity the tap started and taps the named list item in it.
        // The saved record later holds memType 6.
        answer(page, MyCompanyTypeSelectActivity.class,
                types -> tap((AdapterView<?>) types.findViewById(R.id.popupwindow_listview), "股份制企业"));

        // fields and asks are paired by index. Each field is emptied alone, save is tapped, and
        // the field's own prompt is expected. The field is then restored from kept, so only one
        // field is empty at a time.
        int[] fields = {R.id.edit_work_company_name, R.id.edit_work_ruzhi_time, R.id.edit_work_lizhi_time,
            R.id.tv_work_hangye_type, R.id.edit_work_detail_info};
        int[] asks = {R.string.enter_company_name, R.string.enter_time, R.string.enter_end_time,
            R.string.enter_company_sector, R.string.enter_work_info};
        for (int i = 0; i < fields.length; i++) {
            String kept = text(page, fields[i]);
            type(page, fields[i], "");
            page.findViewById(R.id.top_bar_right_img).performClick();
            assertEquals(app.getString(asks[i]), ShadowToast.getTextOfLatestToast());
            type(page, fields[i], kept);
        }
        type(page, R.id.edit_work_lizhi_reason, "回老家发展");
        // Threads from earlier tests are recorded, so the wait below covers only this save's
        // threads.
        Set<Thread> before = workers(MyResumeWorkExEditPage.class); // any an earlier test left
        page.findViewById(R.id.top_bar_right_img).performClick();
        waitUntil(page::isFinishing);
        waitUntilWorkersEnd(MyResumeWorkExEditPage.class, before);
        JsonObject w = resume("1").getAsJsonArray("workList").get(0).getAsJsonObject();
        assertEquals("401 2019-12 6 3100 102 回老家发展", String.join(" ", w.get("id").getAsString(), w.get("endDate").getAsString(),
                w.get("memType").getAsString(), w.get("memCalling").getAsString(), w.get("jobFunctionID").getAsString(),
                w.get("leftReason").getAsString()));
    }
}
