package buildjob.net.bbs;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.bbs.adapter.BBsAdapter;
import buildjob.net.fragment.NewMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The forum's tests: the log-in the app writes, the forum tab in the main screen, photos on the phone. */
public abstract class ForumTestBase extends PhoneTestBase {

    protected NewMainActivity main;
    protected BbsMainFragment forum;

    /** The main screen with its forum tab (hosted on its own), once the feed has loaded. */
    protected ListView openForum() throws InterruptedException {
        app.getSharedPreferences("search", 0).edit().putBoolean("first_guide_32", false).commit();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).create();
        main = controller.get();
        forum = new BbsMainFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commit();
        controller.start().resume();
        ListView feed = forum.getView().findViewById(R.id.bbs_view);
        waitUntil(() -> posts(feed).getCount() > 0);
        return feed;
    }

    protected static BBsAdapter posts(ListView list) {
        return (BBsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A photo file on the phone, as the gallery hands its path on. */
    protected String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file.getPath();
    }

    protected JsonObject post(String postsId) {
        return server.find("posts", "postsId", postsId);
    }
}
