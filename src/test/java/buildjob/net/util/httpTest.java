/*
 * Checks that the http helper's GET and POST calls return the server's body, and return the string
 * "0" instead of null when the page is missing, the server is stopped or no network is active.
 */
package buildjob.net.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import buildjob.net.PhoneTestBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class httpTest extends PhoneTestBase {

    @Test
    public void answersTheBodyOrZeroButNeverNull() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("handle", "3"));
        // The update-data POST with handle 3 must return JSON whose data member, compared as text,
        // equals the server's versions object.
        assertEquals(server.data.getAsJsonObject("versions").toString(),
                com.google.gson.JsonParser.parseString(http.doPost(https.URL_UPDATE_DATA, params, app))
                        .getAsJsonObject().get("data").toString());
        assertEquals("0", http.doPost("http://www.portal.example/no-such-page.do", params));
        assertEquals("0", http.doGet("http://www.portal.example/no-such-page.do", new HashMap<>(), app));
        // Every call after this one finds no server, so these steps must stay in this order.
        server.stop();
        assertEquals("0", http.doPostEx(https.URL_UPDATE_DATA, params, "a@b.cn", "pw", app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow now reports no active network, so this last POST covers the offline
        // case.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", http.doPost(https.URL_UPDATE_DATA, params, app));
    }
}
