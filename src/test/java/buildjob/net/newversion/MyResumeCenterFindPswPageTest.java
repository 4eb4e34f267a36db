/*
 * Walks the lost-password form through three emails. A malformed one is refused at once with a
 * toast. An unregistered one gets the server's not-registered toast and the page stays open. A
 * registered one closes the page with a sent toast, and the test server records a mail to that
 * address in its outbox.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyResumeCenterFindPswPageTest extends PhoneTestBase {

    @Test
    public void aLostPasswordIsMailedToARegisteredEmailOnly() throws Exception {
        MyResumeCenterFindPswPage page = Robolectric.buildActivity(MyResumeCenterFindPswPage.class).setup().get();
        EditText email = (EditText) page.findViewById(R.id.et_find_email);
        email.setText("nobody");
        page.findViewById(R.id.btn_find_submit).performClick();
        // There is no wait here: the format check answers on the click itself.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        email.setText("nobody@portal.example");
        page.findViewById(R.id.btn_find_submit).performClick();
        waitUntil(() -> "该邮箱尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        email.setText("demo@portal.example");
        page.findViewById(R.id.btn_find_submit).performClick();
        waitUntil(page::isFinishing);
        assertEquals("密码已发送到您的邮箱，请查收", ShadowToast.getTextOfLatestToast());
        assertEquals("demo@portal.example",
                server.list("outbox").get(0).getAsJsonObject().get("to").getAsString());
    }
}
