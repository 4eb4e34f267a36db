/*
 * Drives the job-sharing screen SharePositionToBBS under Robolectric against the fake server that
 * ForumTestBase provides. A helper logs in, opens the screen with the extras a job's share dialog
 * sends, and waits until the screen has filled in its located place. The first test picks a place,
 * adds two photos, removes one in the preview, posts, and then reads the stored post back from the
 * server. The other tests cover refusing empty text, the prompt shown when leaving an edit, the
 * face delete key, and a photo upload the server refuses.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.ForumTestBase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SharePositionToBBSTest extends ForumTestBase {

    /** What the job's share dialog sends. */
    private SharePositionToBBS share() throws InterruptedException {
        // Logs in before the activity is built, so the screen opens for a logged-in account.
        logIn();
        // These extras come back unchanged in the stored post: posId, shareOther and shareContent
        // are asserted against the post's posId, other and postContent fields.
        Intent intent = new Intent(app, SharePositionToBBS.class).putExtra("shareToZhiyou", "true")
                .putExtra("shareContent", "好职位当然要分享：深圳城建设计研究院招聘结构工程师").putExtra("shareOther", "结构工程师")
                .putExtra("posId", "5001");
        SharePositionToBBS share = Robolectric.buildActivity(SharePositionToBBS.class, intent).setup().get();
        // The place name arrives asynchronously. Returning before it shows would let a later pick
        // race with the screen's own fill-in.
        waitUntil(() -> "市民中心".equals(((TextView) share.findViewById(R.id.location)).getText().toString()));
        return share;
    }

    @Test
    public void aJobIsSharedToTheForumWithAPhotoAndTheChosenPlace() throws Exception {
        SharePositionToBBS share = share();
        // addr_lay opens CurrentPositionActivity for a result. Row 2 of its list is picked, and
        // its result is handed back by hand, which turns the place into 会展中心.
        share.findViewById(R.id.addr_lay).performClick();
        ShadowActivity.IntentForResult places = shadowOf(share).getNextStartedActivityForResult();
        CurrentPositionActivity pick = Robolectric.buildActivity(CurrentPositionActivity.class, places.intent).setup().get();
        ListView list = pick.findViewById(R.id.listview);
        list.performItemClick(null, 2, 0);
        shadowOf(share).receiveResult(places.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("会展中心", ((TextView) share.findViewById(R.id.location)).getText().toString());

        // select_photo opens a popup, and its gallery button asks for images with a maxCount of 3.
        // The test answers with two paths under the "path" extra.
        share.findViewById(R.id.select_photo).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_galery_btn).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(3, gallery.intent.getIntExtra("maxCount", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo("a.png"), photo("b.png")));
        shadowOf(share).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", picked));
        // The grid fills after the result arrives, not inside receiveResult, so the count is
        // polled until it reaches 2.
        waitUntil(() -> ((GridView) share.findViewById(R.id.photo_grid)).getAdapter().getCount() == 2);

        // the first photo is removed in the preview
        GridView grid = share.findViewById(R.id.photo_grid);
        // Clicking the first grid cell opens PhotoPreview for a result. Deleting there and
        // pressing back returns a result that leaves one photo in the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(share).getNextStartedActivityForResult();
        PhotoPreview photos = Robolectric.buildActivity(PhotoPreview.class, preview.intent).setup().get();
        photos.findViewById(R.id.photo_delete_btn).performClick();
        photos.onBackPressed();
        shadowOf(share).receiveResult(preview.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());

        // The top-bar right button posts. The screen finishes and shows 分享成功 once the post is
        // stored, so the newest entry in "posts" is the one this share made.
        share.findViewById(R.id.top_bar_right_btn).performClick();
        waitUntil(share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonArray posts = server.list("posts");
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        // Location name and city come from the place picked above. The other values trace back to
        // the intent extras.
        assertEquals(Arrays.asList("4", "5001", "结构工程师", "会展中心", "深圳", "好职位当然要分享：深圳城建设计研究院招聘结构工程师"),
                Arrays.asList(post.get("forumId").getAsString(), post.get("posId").getAsString(),
                        post.get("other").getAsString(), post.get("locationName").getAsString(),
                        post.get("locationCity").getAsString(), post.get("postContent").getAsString()));
        // Only the photo left after the preview delete is sent with the post.
        assertEquals(1, post.getAsJsonArray("photos").size());
    }

    @Test
    public void emptyTextIsRefusedAndLeavingAnEditAsksFirst() throws Exception {
        SharePositionToBBS share = share();
        EditText text = share.findViewById(R.id.txt_msg);
        // With empty text, sending is refused with the input_txt_empty toast and the screen stays
        // open.
        text.setText("");
        share.findViewById(R.id.top_bar_right_btn).performClick();
        assertEquals(share.getString(R.string.input_txt_empty), ShadowToast.getTextOfLatestToast());
        text.setText("看看这个");
        // With text typed, back does not close the screen directly. It shows a confirm dialog, and
        // only its confirm button finishes the screen.
        share.onBackPressed();
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content);
        assertEquals("是否放弃当前编辑并退出？", ask.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        assertEquals(true, share.isFinishing());
    }

    @Test
    public void theFaceDeleteKeyTakesALoneColonAlone() throws Exception {
        SharePositionToBBS share = share();
        EditText text = share.findViewById(R.id.txt_msg);
        text.setText("时间:");
        // The string is three characters long, so the cursor sits at its end, where the delete
        // acts.
        text.setSelection(3);
        share.findViewById(R.id.select_emoji).performClick();
        ViewPager faces = share.findViewById(R.id.vp_contains);
        ((GridView) faces.getAdapter().instantiateItem(faces, 0)).performItemClick(null, 17, 0);
        assertEquals("时间", text.getText().toString());
    }

    @Test
    public void aPhotoTheServerRefusesFailsTheShareThoughTheLastIsTaken() throws Exception {
        SharePositionToBBS share = share();
        int[] uploads = {0};
        // The one-element array is a counter the lambda can change. The first upload gets result
        // "0" and every later upload gets "1".
        server.on("/upload.do", r -> ++uploads[0] == 1 ? "{\"result\":\"0\"}" : "{\"result\":\"1\"}"); // refuses the first
        share.findViewById(R.id.select_photo).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_galery_btn).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(share).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo("a.png"), photo("b.png")));
        shadowOf(share).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", picked));
        share.findViewById(R.id.top_bar_right_btn).performClick();
        // String.valueOf turns a missing toast into "null", so polling can start before any toast
        // exists. Either outcome toast ends the wait, and the next line then requires failure.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
