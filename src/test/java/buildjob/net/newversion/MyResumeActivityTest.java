/*
 * Opens the resume screen for the seeded user and checks the summary texts it builds from the
 * loaded resume. It then taps rows and buttons and reads the intents they start. Finally it
 * deletes the single work and education rows through their confirm dialogs. MyResumeActivity.jo is
 * a static the page fills once data is loaded, so each wait checks it before the views are read.
 * The last assertion reads the server's stored resume to confirm that both deletes reached it.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import buildjob.net.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyResumeActivityTest extends ResumeTestBase {

    @Test
    public void showsTheResumeOpensItsEditorsAndDeletesEntries() throws Exception {
        // The company passed as partComName comes back as the blocked company at the end of the
        // settings text.
        MyResumeActivity resume = start(MyResumeActivity.class, new Intent().putExtra("resumeStatus", 0)
                .putExtra("relationFlag", 1).putExtra("partComName", "鹏城建设工程有限公司"));
        waitUntil(() -> MyResumeActivity.jo != null);
        assertTrue(text(resume, R.id.my_resume_basic_text).startsWith("张伟  男  本科  5年工作经验\n现居：深圳"));
        assertTrue(text(resume, R.id.my_resume_occupation_text).startsWith("期望职位：结构工程师\n期望地区：深圳\n期望薪资：12000元/月 可面议"));
        assertTrue(text(resume, R.id.my_resume_setting_text).endsWith("联系方式：保密\n屏蔽企业：鹏城建设工程有限公司"));
        LinearLayout edus = resume.findViewById(R.id.my_resume_edu_list);
        LinearLayout works = resume.findViewById(R.id.my_resume_work_list);

        edus.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap is followed
        // by exactly one read.
        Intent edit = shadowOf(resume).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("flag", false));
        assertEquals("301", edit.getStringExtra("id"));
        assertEquals("本科", edit.getStringExtra("degreeName"));
        works.getChildAt(0).performClick();
        edit = shadowOf(resume).getNextStartedActivity();
        assertEquals("国有企业", edit.getStringExtra("memType_Name"));
        assertEquals("建筑、房地产、物业管理、装潢", edit.getStringExtra("memCalling_Name"));
        assertEquals("结构工程师", edit.getStringExtra("jobFunctionID_Name"));
        resume.findViewById(R.id.my_resume_edu_add).performClick();
        // The default passed here is true, so the assertion holds only if the add button sets flag
        // to false explicitly. Opening an existing entry sets it to true, as checked above.
        assertFalse(shadowOf(resume).getNextStartedActivity().getBooleanExtra("flag", true));

        works.getChildAt(0).findViewById(R.id.my_resume_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs both the empty list and a non-null jo, so the second delete starts only
        // once the page holds loaded data again.
        waitUntil(() -> works.getChildCount() == 0 && MyResumeActivity.jo != null);
        edus.getChildAt(0).findViewById(R.id.my_resume_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> edus.getChildCount() == 0 && MyResumeActivity.jo != null);
        // The sum of both list sizes is 0 only if the server dropped both entries.
        assertEquals(0, resume("1").getAsJsonArray("workList").size() + resume("1").getAsJsonArray("eduList").size());
    }
}
