/*
 * Checks that clicking a push notification opens the screen named by the message, with its extras
 * under the names each screen reads. It also checks that a message without a screen shows its text
 * as a toast.
 */
package buildjob.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import buildjob.net.myresume.Interview;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A tapped push notification reaches MyApplication's click handler. */
public class MyApplicationTest extends PhoneTestBase {

    /**
     * Builds the message from key/value pairs, so extras must come in an even count. For a named
     * screen it asserts the class, the "um" extra and a new-task start.
     */
    private Intent click(String activity, String... extras) {
        UMessage msg = new UMessage();
        msg.activity = activity;
        for (int i = 0; i < extras.length; i += 2) {
            msg.extra.put(extras[i], extras[i + 1]);
        }
        PushAgent.getInstance(app).notificationClicked(msg);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (activity != null) {
            assertEquals(activity, intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("um", false));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return intent;
    }

    @Test
    public void eachNotificationOpensItsScreenAndACustomOneShowsItsText() throws Exception {
        // A post's postsId arrives as "id". A person's name and head lose their "person" prefix,
        // while personId keeps its name.
        assertEquals("801", click("buildjob.net.bbs.ZhiyouBlockQuestionDetail", "postsId", "801").getStringExtra("id"));
        Intent person = click("buildjob.net.bbs.ZhiyouPersonalInfoActivity", "personId", "7002", "personName", "李娜",
                "personHead", "/head/7002.png");
        assertEquals("7002", person.getStringExtra("personId"));
        assertEquals("李娜", person.getStringExtra("name"));
        assertEquals("/head/7002.png", person.getStringExtra("head"));
        click("buildjob.net.myresume.WhoSeeMe");

        // Interview needs a logged-in user, and its list is read only once the progress view is
        // gone.
        logIn();
        Interview interview = Robolectric.buildActivity(Interview.class, click("buildjob.net.myresume.Interview"))
                .setup().get();
        ListView list = interview.findViewById(R.id.record_list);
        waitUntil(() -> interview.findViewById(R.id.record_prg).getVisibility() == View.GONE);
        assertEquals(3, list.getAdapter().getCount());

        // With no activity set, the click only shows the message text.
        UMessage custom = new UMessage();
        custom.text = "简历被推荐给3家企业";
        PushAgent.getInstance(app).notificationClicked(custom);
        assertEquals("简历被推荐给3家企业", ShadowToast.getTextOfLatestToast());
    }
}
