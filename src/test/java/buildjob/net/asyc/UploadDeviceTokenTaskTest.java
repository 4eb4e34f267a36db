package buildjob.net.asyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import buildjob.net.bbs.ForumTestBase;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import org.junit.Test;

public class UploadDeviceTokenTaskTest extends ForumTestBase {

    @Test
    public void theDeviceTokenIsSentAfterLogInAndDroppedOnLogOut() throws Exception {
        logIn();
        JsonObject me = server.find("forumUsers", "forumUserId", "7001");
        new UploadDeviceTokenTask(app, 0).execute();
        waitUntil(() -> me.has("deviceToken"));
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), me.get("deviceToken").getAsString());
        app.getSharedPreferences("search", 0).edit().putString("device_token", "x").commit();
        new UploadDeviceTokenTask(app, 1).execute();
        waitUntil(() -> !me.has("deviceToken"));
        assertEquals("", app.getSharedPreferences("search", 0).getString("device_token", null));
    }
}
