/*
 * Drives the forum feed against the stub server with its five seeded posts, both logged in and
 * logged out. It covers pulling to refresh and paging, praising, replying with faces and quotes,
 * posting photos, opening details and sharing. Each test opens the feed through the inherited
 * openForum. Most tests read rows by building them from the posts adapter, so layout is only
 * needed where a test checks laid-out children or the visible range. Server-side effects are read
 * back from the stub server's recorded lists.
 */
package buildjob.net.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.newversion.DoctorPhotoPreview;
import buildjob.net.newversion.SelectGalleryActivity;
import buildjob.net.newversion.SelectGalleryShowActivity;
import buildjob.net.newversion.UserLoginActivity;
import buildjob.net.util.http;
import buildjob.net.util.https;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumFeedTest extends ForumTestBase {

    /**
     * Builds a fresh row for a post index through the posts adapter, with no recycled view, so a
     * row can be read without laying out the list.
     */
    private View row(ListView feed, int position) {
        return posts(feed).getView(position, null, feed);
    }

    /**
     * An exact 480 by 800 measure and layout, needed where a test reads laid-out children or the
     * list's visible range.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private ZhiyouPostBean item(ListView feed, int position) {
        return (ZhiyouPostBean) posts(feed).getItem(position);
    }

    /**
     * Returns the newest entry of a list the stub server records, such as posts, praises or
     * replies. It fails on an empty list.
     */
    private JsonObject lastOf(String list) {
        JsonArray all = server.list(list);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void feedShowsMyForumNewestFirstWithPraisersAndReplies() throws Exception {
        logIn();
        ListView feed = openForum();
        assertEquals("张伟", ((TextView) forum.getView().findViewById(R.id.user_name)).getText().toString());
        // the general posts, those of my block 1 and my own
        assertEquals(3, posts(feed).getCount());
        assertEquals(Arrays.asList("805", "804", "803"), Arrays.asList(item(feed, 0).getPostsId(),
                item(feed, 1).getPostsId(), item(feed, 2).getPostsId()));
        View row = row(feed, 2);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.parise_txt)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.post_reply)).getText().toString());
        // A reply that answers someone reads: replier, 回复, the answered name, a colon and a space,
        // the content, then the reply's time.
        assertEquals("张伟回复李娜: 谢谢，已经投了 " + item(feed, 2).getReplyList().get(1).getApplyTime(),
                ((TextView) ((LinearLayout) row.findViewById(R.id.reply_list)).getChildAt(1)).getText().toString());
    }

    @Test
    public void loggedOutTheFeedShowsEveryPostAndPostingAsksToLogIn() throws Exception {
        ListView feed = openForum();
        // Logged out, all five seeded posts show, not just the three of the logged-in user's
        // forum.
        assertEquals(5, posts(feed).getCount());
        assertEquals(View.VISIBLE, forum.getView().findViewById(R.id.to_login_btn).getVisibility());
        // Posting while logged out toasts no_login and starts the login screen instead of the
        // composer.
        forum.getView().findViewById(R.id.top_bar_right_btn_wp).performClick();
        assertEquals(main.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingRefreshesTheFeedAndScrollingToItsEndLoadsTheNextPage() throws Exception {
        ListView feed = openForum();
        for (int i = 1; i <= 12; i++) { // 李娜 posts meanwhile
            http.doPost(HttpUrls.cmd11, Arrays.<NameValuePair>asList(new BasicNameValuePair("forumUserId", "7002"),
                    new BasicNameValuePair("forumId", "0"), new BasicNameValuePair("content", "帖子" + i)));
        }
        // A drag from y 10 to y 600 with the list at its top, then a lift, is a pull long enough
        // to request a refresh.
        long t = SystemClock.uptimeMillis();
        feed.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        feed.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        feed.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        // Seventeen posts now exist, five seeded plus twelve new. The refreshed first page holds
        // ten, headed by the last one posted.
        waitUntil(() -> posts(feed).getCount() == 10 && "帖子12".equals(item(feed, 0).getPostContent()));

        // The forum sees the end of the list through this sequence: lay out, start a touch scroll,
        // select the last row, lay out again, then go idle. Its idle handling then loads the next
        // page.
        layOut(forum.getView());
        forum.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        feed.setSelection(feed.getCount() - 1);
        layOut(forum.getView());
        forum.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the remaining seven posts, ending with 801, the oldest.
        waitUntil(() -> posts(feed).getCount() == 17);
        assertEquals("801", item(feed, 16).getPostsId());
    }

    @Test
    public void aPraiseCountsOnceAndIsTakenBack() throws Exception {
        logIn();
        ListView feed = openForum();
        // The first click praises under forumUserId 7001, the id logIn saved. The second click
        // takes the praise back and hides the praiser line.
        row(feed, 1).findViewById(R.id.praise_view).performClick();
        waitUntil(() -> item(feed, 1).getPraiseCount() == 1);
        assertEquals("张伟", ((TextView) row(feed, 1).findViewById(R.id.parise_txt)).getText().toString());
        assertEquals("7001", lastOf("praises").get("forumUserId").getAsString());
        row(feed, 1).findViewById(R.id.praise_view).performClick();
        waitUntil(() -> item(feed, 1).getPraiseCount() == 0);
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.parise_txt).getVisibility());
        assertEquals(2, server.list("praises").size());
    }

    /**
     * A fresh account, registered and then logged in through the login screen, has no preset forum
     * name. Its praise and reply still show, under the name the forum returns, which is its email.
     */
    @Test
    public void aNewAccountPraisesAndRepliesUnderItsOwnForumName() throws Exception {
        http.doPost(https.url18, Arrays.<NameValuePair>asList(new BasicNameValuePair("param.email", "xiaoli@mail.example"),
                new BasicNameValuePair("param.password", "pw2024"))); // as the register page sends it
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("xiaoli@mail.example");
        ((EditText) login.findViewById(R.id.et_login_pw)).setText("pw2024");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        ListView feed = openForum();
        row(feed, 0).findViewById(R.id.praise_view).performClick();
        waitUntil(() -> item(feed, 0).getPraiseCount() == 1);
        row(feed, 0).findViewById(R.id.post_reply_view).performClick();
        waitUntil(() -> forum.getView().findViewById(R.id.reply_lay).getVisibility() == View.VISIBLE);
        ((EditText) forum.getView().findViewById(R.id.huanyou_answer_edit_text)).setText("你好");
        // The reply count before sending is the index the new reply line takes.
        int replies = item(feed, 0).getReplyList().size();
        forum.getView().findViewById(R.id.huanyou_answer_send_btn).performClick();
        waitUntil(() -> item(feed, 0).getReplyList().size() == replies + 1);
        ListView again = openForum(); // the names as the forum gives them
        assertEquals("xiaoli@mail.example", ((TextView) row(again, 0).findViewById(R.id.parise_txt)).getText().toString());
        assertTrue(((TextView) ((LinearLayout) row(again, 0).findViewById(R.id.reply_list)).getChildAt(replies)).getText()
                .toString().startsWith("xiaoli@mail.example: 你好"));
    }

    @Test
    public void aReplyWithAFaceGoesUnderThePostAndAnswersAReply() throws Exception {
        logIn();
        ListView feed = openForum();
        View root = forum.getView();
        EditText edit = root.findViewById(R.id.huanyou_answer_edit_text);
        // Tapping a post's reply button answers the post's author, who is named in the hint.
        // Sending an empty reply is refused with a toast.
        row(feed, 0).findViewById(R.id.post_reply_view).performClick();
        waitUntil(() -> root.findViewById(R.id.reply_lay).getVisibility() == View.VISIBLE);
        assertEquals("回复李娜:", edit.getHint().toString());
        root.findViewById(R.id.huanyou_answer_send_btn).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("恭喜");
        root.findViewById(R.id.select_emoji).performClick();
        ViewPager faces = root.findViewById(R.id.vp_contains);
        // The first face page is taken straight from the pager adapter. Clicking its first face
        // appends that face's text code to the reply, as the recorded content shows.
        GridView page = (GridView) faces.getAdapter().instantiateItem(faces, 0);
        page.performItemClick(null, 0, 0);
        root.findViewById(R.id.huanyou_answer_send_btn).performClick();
        waitUntil(() -> item(feed, 0).getReplyList().size() == 2);
        assertEquals("恭喜:angry:", lastOf("replies").get("applyContent").getAsString());
        assertEquals("2", ((TextView) row(feed, 0).findViewById(R.id.post_reply)).getText().toString());

        ((LinearLayout) row(feed, 0).findViewById(R.id.reply_list)).getChildAt(0).performClick();
        // The first reply line was tapped, so the hint names that reply's author. The next reply
        // sent carries 903 as the quoted reply's id.
        waitUntil(() -> "回复王强:".equals(edit.getHint().toString()));
        edit.setText("谢谢");
        root.findViewById(R.id.huanyou_answer_send_btn).performClick();
        waitUntil(() -> item(feed, 0).getReplyList().size() == 3);
        assertEquals("903", lastOf("replies").get("quoteApplyId").getAsString());
        // The new third line shows the replier answering the quoted author.
        assertTrue(((TextView) ((LinearLayout) row(feed, 0).findViewById(R.id.reply_list)).getChildAt(2)).getText()
                .toString().startsWith("张伟回复王强: 谢谢"));
    }

    @Test
    public void aNewPostWithPhotosHeadsTheFeedAndItsPhotosOpenInTheViewer() throws Exception {
        logIn();
        ListView feed = openForum();
        forum.getView().findViewById(R.id.top_bar_right_btn_wp).performClick();
        Activity send = Robolectric.buildActivity(BBsPhotoSendActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ((EditText) send.findViewById(R.id.txt_msg)).setText("新人报到");
        send.findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(SelectGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(3, gallery.intent.getIntExtra("maxCount", 0));

        // a folder's photos as SelectGalleryActivity hands them on: a fourth pick is refused
        ArrayList<String> folder = new ArrayList<>();
        // One stub-server photo's base64 PNG is decoded and written to four files, giving the
        // picker four real images.
        byte[] png = Base64.getDecoder().decode(server.list("photos").get(0).getAsJsonObject().get("png").getAsString());
        for (int i = 0; i < 4; i++) {
            folder.add(photo("p" + i + ".png"));
            java.nio.file.Files.write(java.nio.file.Paths.get(folder.get(i)), png);
        }
        // The grid screen is built directly with the folder and the limit, then four cells are
        // tapped. The fourth exceeds the limit and only shows a toast.
        SelectGalleryShowActivity show = Robolectric.buildActivity(SelectGalleryShowActivity.class,
                new Intent().putStringArrayListExtra("path", folder).putExtra("maxCount", 3)).setup().get();
        GridView grid = show.findViewById(R.id.select_gallery_grid);
        for (int i = 0; i < 4; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        show.findViewById(R.id.select_gallery_finish).performClick();
        // The grid's result goes back to the composer. Its picker button now refuses more photos,
        // since three are already chosen.
        shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(show).getResultIntent());
        send.findViewById(R.id.select_photo).performClick();
        assertEquals(send.getString(R.string.three_photos_permmit), ShadowToast.getTextOfLatestToast());

        // Sending finishes the composer. The server records the text with three photos, and the
        // feed reloads with the new post at its head.
        send.findViewById(R.id.top_bar_right_btn).performClick();
        waitUntil(send::isFinishing);
        JsonObject post = lastOf("posts");
        assertEquals("新人报到", post.get("postContent").getAsString());
        assertEquals(3, post.getAsJsonArray("photos").size());
        waitUntil(() -> item(feed, 0).getPostsId().equals(post.get("postsId").getAsString()));

        GridView photos = row(feed, 0).findViewById(R.id.pos_content_img);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // Tapping the second photo opens the viewer at that photo, titled with its one-based index
        // over the count.
        photos.getAdapter().getView(1, null, photos).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DoctorPhotoPreview.class.getName(), open.getComponent().getClassName());
        DoctorPhotoPreview viewer = Robolectric.buildActivity(DoctorPhotoPreview.class, open).setup().get();
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.activity_title)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        ImageView shown = (ImageView) pager.getChildAt(0);
        waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 48);
    }

    @Test
    public void aPhotoListWithAnEmptyEntryStillLaysOutItsRow() throws Exception {
        ListView feed = openForum();
        item(feed, 0).getImages().add(null); // 805's photo and an entry the reply left empty
        View row = row(feed, 0);
        // A GridView makes its children only during layout, so the row is laid out before they are
        // counted. The empty entry still gets a cell.
        layOut(row);
        assertEquals(2, ((GridView) row.findViewById(R.id.pos_content_img)).getChildCount());
    }

    @Test
    public void aRecycledRowDropsThePhotosOfThePostItShowedBefore() throws Exception {
        ListView feed = openForum();
        View row = row(feed, 0); // 805, with a photo
        item(feed, 1).setImages(null); // a post whose reply has no image list
        // Passing the 805 row as the view to reuse checks that binding a post with no image list
        // hides the old photo grid.
        posts(feed).getView(1, row, feed);
        assertEquals(View.GONE, row.findViewById(R.id.pos_content_img).getVisibility());
    }

    @Test
    public void aPostOpensInItsDetailFromTheFeedAndFromAPush() throws Exception {
        logIn();
        ListView feed = openForum();
        // List position 4 is 803, index 2 of the posts, because two rows precede the posts in the
        // list.
        feed.performItemClick(null, 4, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        ((ZhiyouPostBean) open.getSerializableExtra("post")).setCommentCount("feed"); // tells the feed's copy apart
        ZhiyouBlockQuestionDetail detail = Robolectric.buildActivity(ZhiyouBlockQuestionDetail.class, open).setup().get();
        ListView list = detail.findViewById(R.id.detail_list);
        assertEquals("803", ((ZhiyouPostBean) list.getAdapter().getItem(0)).getPostsId());
        waitUntil(() -> !"feed".equals(((ZhiyouPostBean) list.getAdapter().getItem(0)).getCommentCount())); // reloaded
        ((EditText) detail.findViewById(R.id.detail_reply_edit)).setText("祝顺利");
        detail.findViewById(R.id.detail_reply_send).performClick();
        // 803 had two replies, so three means the detail's own reply arrived and is shown.
        waitUntil(() -> ((ZhiyouPostBean) list.getAdapter().getItem(0)).getReplyList().size() == 3);
        assertEquals("803", lastOf("replies").get("postsId").getAsString());

        // This is the intent a push click produces: an id and the um flag, as MyApplicationTest
        // shows. With it the detail loads the post itself, and 805 has one reply.
        ZhiyouBlockQuestionDetail pushed = Robolectric.buildActivity(ZhiyouBlockQuestionDetail.class,
                new Intent().putExtra("id", "805").putExtra("um", true)).setup().get();
        ListView pushedList = pushed.findViewById(R.id.detail_list);
        waitUntil(() -> pushedList.getAdapter().getCount() == 1);
        assertEquals(1, ((ZhiyouPostBean) pushedList.getAdapter().getItem(0)).getReplyList().size());
    }

    @Test
    public void sharingAPostHandsItsTextOn() throws Exception {
        logIn();
        ListView feed = openForum();
        // The share button opens a sheet dialog. Its SMS choice starts an intent whose body opens
        // with the author, a fixed phrase, and the post's opening words cut off with an ellipsis.
        row(feed, 0).findViewById(R.id.share_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        sheet.findViewById(R.id.sms_share).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").startsWith("李娜发表说说“今天面试了一家设计院，问了很多...”"));
    }
}
