/*
 * Drives a newly registered user through the first resume pages in order: basic information, job
 * intention, education, work experience, and then the highlights page. On each page it types and
 * picks values, then saves. After every save it waits for the page to finish, reads what the
 * server now holds for the user, and checks several stored fields in one space-joined assertion.
 * Each next page is taken from the finished one with follow, so a page that fails to finish stops
 * the chain there.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first-resume chain after registering: basic information, job intention, education, work experience, highlights. */
public class FirstResumeTest extends ResumeTestBase {

    @Test
    public void aNewUserFillsTheFirstResumePageByPage() throws Exception {
        // user is read again after each save, so the assertions see what the saves stored for this
        // account.
        JsonObject user = newUser();
        MyResumeBasicInfoPage basic = start(MyResumeBasicInfoPage.class, new Intent());
        // A new user has no basic information yet, so the page's load ends in the empty-data
        // toast. Typing starts only after that answer has arrived.
        waitUntil(() -> "获取数据为空".equals(ShadowToast.getTextOfLatestToast()));
        type(basic, R.id.edit_basic_info_name, "李娜");
        basic.findViewById(R.id.radiobtn_basic_info_sex_female).performClick();
        type(basic, R.id.edit_basic_info_nation, "汉族");
        type(basic, R.id.edit_basic_info_stature, "165");
        basic.findViewById(R.id.edit_basic_info_birthday).performClick();
        // The date is picked as 1995-3-8, and the server receives it zero-padded as 1995-03-08, as
        // the assertion below expects.
        pickDate(basic, "1995-3-8", false);
        basic.findViewById(R.id.edit_basic_info_domicile).performClick();
        pickInWindow("湖南/长沙");
        basic.findViewById(R.id.edit_basic_info_now_city).performClick();
        pickInWindow("广东/深圳");
        basic.findViewById(R.id.edit_basic_info_max_xueli).performClick();
        pickInWindow("大专");
        type(basic, R.id.edit_basic_info_max_workyear, "2");
        type(basic, R.id.edit_basic_info_mobile, "13912345678");
        type(basic, R.id.edit_basic_info_email, "new@portal.example");
        basic.findViewById(R.id.basic_upload_btn).performClick();
        // The page finishes once the save is answered; waiting on isFinishing keeps the assertions
        // from reading the record too early.
        waitUntil(basic::isFinishing);
        JsonObject p = user.getAsJsonObject("perInfo");
        // Joining with single spaces lets one assertion show every stored value at once. domicile,
        // location and degreeID hold numbers rather than the picked text, while degreeScript keeps
        // 大专.
        assertEquals("李娜 2 1995-03-08 1901 2002 40 大专 3", String.join(" ", s(p, "userName"), s(p, "sex"),
                s(p, "birthday"), s(p, "domicile"), s(p, "location"), s(p, "degreeID"), s(p, "degreeScript"), s(p, "maritalStatus")));

        MyResumeOccupationEditPage intention = follow(basic, MyResumeOccupationEditPage.class);
        // The job-intention page shows a dialog while it loads; picks are made only after that
        // dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        intention.findViewById(R.id.occupation_expect_layout).performClick();
        pickInWindow("工程施工/项目经理", "工程施工/施工员");
        intention.findViewById(R.id.occupation_region_layout).performClick();
        pickInWindow("广东/深圳", "广东/广州");
        intention.findViewById(R.id.occupation_salary_layout).performClick();
        // The salary is entered on its own screen and confirmed with the top-bar button, after
        // which the intention page shows 8000元/月 可面议.
        answer(intention, MyResumeOccuSalary.class, salary -> {
            type(salary, R.id.occu_salary_edit, "8000");
            salary.findViewById(R.id.occu_salary_negotiable).performClick();
            salary.findViewById(R.id.top_bar_right_btn).performClick();
        });
        intention.findViewById(R.id.start_work_time_layout).performClick();
        answer(intention, MyResumeOccuDaoGangTime.class,
                time -> tap((AdapterView<?>) time.findViewById(R.id.popupwindow_listview), "1个月内到岗"));
        // These are the page's texts before saving: the two picked jobs are shown joined with a
        // comma.
        assertEquals("项目经理,施工员 深圳 广州 8000元/月 可面议 1个月内到岗", String.join(" ", text(intention, R.id.text_occupation_expect),
                text(intention, R.id.text_occupation_region), text(intention, R.id.text_occupation_salary), text(intention, R.id.text_start_worktime)));
        intention.findViewById(R.id.save_jobwanted_btn).performClick();
        waitUntil(intention::isFinishing);
        // Only two job functions were picked, so jobFunction3 is empty and the expected line has
        // two spaces between 202 and 2002.
        assertEquals("201 202  2002 2001 8000 1 1", String.join(" ", s(p, "jobFunction1"), s(p, "jobFunction2"), s(p, "jobFunction3"),
                s(p, "jobLocation1"), s(p, "jobLocation2"), s(p, "salary"), s(p, "salaryNegotiable"), s(p, "checkinDate")));

        MyResumeEduEditPage edu = follow(intention, MyResumeEduEditPage.class);
        type(edu, R.id.edit_edu_school_name, "长沙理工大学");
        type(edu, R.id.edit_edu_profession, "工程管理");
        edu.findViewById(R.id.text_edu_degree).performClick();
        pickInWindow("大专");
        edu.findViewById(R.id.text_edu_start).performClick();
        // School dates are stored as year and month only: 2013-9-1 becomes 2013-09.
        pickDate(edu, "2013-9-1", false);
        edu.findViewById(R.id.text_edu_end).performClick();
        pickDate(edu, "2016-6-1", false);
        edu.findViewById(R.id.top_bar_right_img).performClick();
        waitUntil(edu::isFinishing);
        JsonObject e = user.getAsJsonArray("eduList").get(0).getAsJsonObject();
        assertEquals("402 2013-09 2016-06 长沙理工大学 工程管理 40", String.join(" ", s(e, "id"), s(e, "beginDate"), s(e, "endDate"),
                s(e, "schoolName"), s(e, "speciality"), s(e, "degreeID")));

        MyResumeWorkExEditPage work = follow(edu, MyResumeWorkExEditPage.class);
        type(work, R.id.edit_work_company_name, "鹏城建设工程有限公司");
        work.findViewById(R.id.edit_work_ruzhi_time).performClick();
        pickDate(work, "2016-7-1", false);
        work.findViewById(R.id.edit_work_lizhi_time).performClick();
        // The leave date is picked with the last argument true, and the stored endDate reads 至今
        // rather than 2020-01.
        pickDate(work, "2020-1-1", true);
        work.findViewById(R.id.tv_work_company_type).performClick();
        answer(work, MyCompanyTypeSelectActivity.class,
                types -> tap((AdapterView<?>) types.findViewById(R.id.popupwindow_listview), "民营企业"));
        work.findViewById(R.id.tv_work_hangye_type).performClick();
        pickInWindow("建筑、房地产、物业管理、装潢");
        work.findViewById(R.id.tv_work_gangwei_type).performClick();
        pickInWindow("工程施工/施工员");
        type(work, R.id.edit_work_detail_info, "负责现场施工组织。");
        work.findViewById(R.id.basic_upload_btn).performClick();
        waitUntil(work::isFinishing);
        JsonObject w = user.getAsJsonArray("workList").get(0).getAsJsonObject();
        assertEquals("2016-07 至今 5 3100 202", String.join(" ", s(w, "beginDate"), s(w, "endDate"), s(w, "memType"),
                s(w, "memCalling"), s(w, "jobFunctionID")));

        MyResumeSuperiority done = follow(work, MyResumeSuperiority.class);
        // The highlights text fills in after the page loads, so it is waited for. It must name the
        // company typed on the work page, and the degree and years typed on the basic page.
        waitUntil(() -> text(done, R.id.spread_text).contains("曾任职于鹏城建设工程有限公司"));
        assertTrue(text(done, R.id.spread_text).contains("大专学历，2年工作经验"));
        // Once the whole chain is done, the first-login flag reads "0".
        assertEquals("0", SharedPreferencesclass.getFirst_login(app));
    }

    /**
     * JsonObject.get returns null for an absent key, so a field the server did not store fails the
     * test with a NullPointerException instead of an assertion message.
     */
    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
