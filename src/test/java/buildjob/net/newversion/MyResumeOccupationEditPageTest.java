/*
 * Checks the occupation intention page against the stub résumé. The first test waits for the
 * loading dialog to close and checks the loaded fields. It then adds positions until the limit of
 * three refuses a fourth, saves, and checks the IDs the server stored. The second test starts from
 * a new user's empty profile. It taps save repeatedly and expects a prompt for each missing field,
 * in order.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import buildjob.net.R;

import com.google.gson.JsonObject;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyResumeOccupationEditPageTest extends ResumeTestBase {

    @Test
    public void loadsTheIntentionAndSavesUpToThreePositions() throws Exception {
        MyResumeOccupationEditPage page = start(MyResumeOccupationEditPage.class, new Intent());
        // The latest dialog is the loading progress, and its hiding means the fields have been
        // filled.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("结构工程师 深圳 12000元/月  可面议 随时到岗 结构设计", String.join(" ", text(page, R.id.text_occupation_expect),
                text(page, R.id.text_occupation_region), text(page, R.id.text_occupation_salary),
                text(page, R.id.text_start_worktime), text(page, R.id.edit_occupation_passageway)));
        page.findViewById(R.id.occupation_expect_layout).performClick();
        // One position is already selected, so the first two picks make three and the third is
        // refused without being added.
        pickInWindow("工程施工/项目经理", "工程施工/施工员", "工程监理/监理员");
        assertEquals("最多选择3项", ShadowToast.getTextOfLatestToast());
        assertEquals("结构工程师,项目经理,施工员", text(page, R.id.text_occupation_expect));
        Set<Thread> before = workers(MyResumeOccupationEditPage.class); // any an earlier test left
        page.findViewById(R.id.top_bar_right_btn).performClick();
        waitUntil(page::isFinishing);
        waitUntilWorkersEnd(MyResumeOccupationEditPage.class, before);
        JsonObject p = resume("1").getAsJsonObject("perInfo");
        // The server stores position and region IDs, not the names shown on the page.
        assertEquals("102 201 202 2002 12000 1", String.join(" ", p.get("jobFunction1").getAsString(), p.get("jobFunction2").getAsString(),
                p.get("jobFunction3").getAsString(), p.get("jobLocation1").getAsString(), p.get("salary").getAsString(),
                p.get("salaryNegotiable").getAsString()));
        assertNull(MyResumeActivity.jo);
    }

    @Test
    public void anEmptyProfileOpensAnEmptyFormThatAsksForEachField() throws Exception {
        newUser();
        MyResumeOccupationEditPage page = start(MyResumeOccupationEditPage.class, new Intent());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // asks and fields are paired by index. Each pass taps save and expects the prompt for the
        // first empty field, then fills that field with "x" so the next tap moves on to the
        // following one. The order of the arrays must therefore match the order in which the page
        // checks its fields.
        String[] asks = {"请输入职位", "请输入地区", "请输入薪资", "请输入到岗时间"};
        int[] fields = {R.id.text_occupation_expect, R.id.text_occupation_region, R.id.text_occupation_salary, R.id.text_start_worktime};
        for (int i = 0; i < asks.length; i++) {
            page.findViewById(R.id.save_jobwanted_btn).performClick();
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            type(page, fields[i], "x");
        }
    }
}
