/*
 * Checks the send-out page in three steps: no address, then one malformed address among two, then
 * a valid send. The valid send finishes the page and leaves one mail record on the stub server.
 * The addresses are typed with a full-width "；" between them, and the server receives them joined
 * by an ASCII ";".
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import buildjob.net.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyResumeCenterSendOutTest extends ResumeTestBase {

    @Test
    public void mailsTheResumeToTheAddressesTyped() throws Exception {
        MyResumeCenterSendOut page = start(MyResumeCenterSendOut.class, new Intent());
        page.findViewById(R.id.send_out_btn).performClick();
        assertEquals("请填写收件邮箱", ShadowToast.getTextOfLatestToast());
        // "hr102@" has nothing after the "@", and the toast names exactly that address.
        type(page, R.id.send_out_emails, "hr101@company.example；hr102@");
        page.findViewById(R.id.send_out_btn).performClick();
        assertEquals("邮箱格式不正确：hr102@", ShadowToast.getTextOfLatestToast());
        type(page, R.id.send_out_emails, "hr101@company.example；hr102@company.example");
        type(page, R.id.send_out_message, "应聘结构工程师");
        page.findViewById(R.id.send_out_btn).performClick();
        waitUntil(page::isFinishing);
        assertEquals("简历已发送", ShadowToast.getTextOfLatestToast());
        // The record's userID, recipients and message are joined with spaces, so a single
        // comparison checks all three.
        JsonObject mail = server.list("sentResumes").get(0).getAsJsonObject();
        assertEquals("1 hr101@company.example;hr102@company.example 应聘结构工程师", String.join(" ",
                mail.get("userID").getAsString(), mail.get("to").getAsString(), mail.get("content").getAsString()));
    }
}
