/*
 * Checks the promotion page: its highlights text, and that promotion is turned on only after
 * payment. The first tap while unpaid gets a toast and leaves the résumé without valueAdded. The
 * test then sets BillingAgent's static paid flag through reflection and expects the promotion to
 * be recorded. It resets the flag in finally, so other tests still start unpaid even if an
 * assertion fails.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import billing.BillingAgent;
import buildjob.net.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyResumeSpreadActivityTest extends ResumeTestBase {

    @Test
    public void showsTheHighlightsAndSellsThePromotionOnlyWhenPaid() throws Exception {
        MyResumeSpreadActivity page = start(MyResumeSpreadActivity.class, new Intent());
        // The highlights load asynchronously, so the test waits for the last line to arrive before
        // comparing the whole block.
        waitUntil(() -> text(page, R.id.spread_text).contains("曾任职于深圳城建设计研究院"));
        assertEquals("简历亮点：\n· 本科学历，5年工作经验\n· 持有英语六级\n· 曾任职于深圳城建设计研究院",
                text(page, R.id.spread_text).substring(text(page, R.id.spread_text).indexOf("简历亮点")));
        page.findViewById(R.id.spread_first_btn).performClick();
        assertEquals("未完成支付，简历推广未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(resume("1").has("valueAdded"));

        Field paid = BillingAgent.class.getDeclaredField("paid"); // the payment went through (tests only)
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            page.findViewById(R.id.spread_first_btn).performClick();
            waitUntil(() -> "简历推广已开通".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("[\"resume_spread\"]", resume("1").get("valueAdded").toString());
        } finally {
            paid.set(null, false);
        }
    }
}
