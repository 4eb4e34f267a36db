/*
 * Exercises the forum's block list and block detail against the test server for forum user 7001.
 * The first test leaves a joined block, opens another block and tabs through its posts, joins it
 * through the post-button prompt and posts in it. It then hands each screen's result back by hand,
 * from send screen to detail, detail to list and list to the main screen, and checks the feed
 * changes with the memberships. The second test checks that destroying the detail while a join is
 * being sent closes its wait dialog and still lets the join complete. Helpers read a block from
 * the list adapter, test a membership on the server, and get the first listed post id.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.ForumTestBase;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bean.ZhiyouBlockBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BlocksTest extends ForumTestBase {

    private static ZhiyouBlockBean block(ListView blocks, int position) {
        // The adapter's items are the ZhiyouBlockBean objects, so a row's join state can be read
        // straight from its bean.
        return (ZhiyouBlockBean) blocks.getAdapter().getItem(position);
    }

    private boolean member(String forumId) {
        // Membership is tested by matching the exact serialized pair in the server's memberships
        // list, so a different field order or user id would not match.
        return server.list("memberships").toString().contains("{\"forumUserId\":\"7001\",\"forumId\":\"" + forumId + "\"}");
    }

    private static String firstPost(Activity detail) {
        ListView posts = detail.findViewById(R.id.listview);
        // An empty list gives "" rather than failing, so waitUntil can keep polling until posts
        // arrive.
        return posts(posts).getCount() == 0 ? "" : ((ZhiyouPostBean) posts(posts).getItem(0)).getPostsId();
    }

    @Test
    public void blocksAreJoinedAndLeftTheirPostsListedAndTheJoinCarriedBackToTheListAndTheFeed() throws Exception {
        logIn();
        ListView feed = openForum();
        forum.getView().findViewById(R.id.block_list_btn).performClick();
        // The block list is started for a result; its intent is kept so the list's result can be
        // delivered back to the main screen at the end.
        ShadowActivity.IntentForResult openList = shadowOf(main).getNextStartedActivityForResult();
        AddBlockActivity list = Robolectric.buildActivity(AddBlockActivity.class, openList.intent).setup().get();
        ListView blocks = list.findViewById(R.id.listview);
        // The list shows 4 blocks plus one more row.
        waitUntil(() -> blocks.getAdapter().getCount() == 4 + 1);
        // Row 0 is a block the user has joined, so its button offers to cancel; tapping it clears
        // the bean's flag and the server membership for forum "1".
        TextView leave = blocks.getAdapter().getView(0, null, blocks).findViewById(R.id.block_add);
        assertEquals(list.getString(R.string.cancel_attention), leave.getText().toString());
        leave.performClick();
        waitUntil(() -> "0".equals(block(blocks, 0).getIs_attentioned()));
        assertEquals(false, member("1"));

        blocks.getAdapter().getView(2, null, blocks).findViewById(R.id.block_lay_center).performClick();
        // Tapping row 2's centre opens that block's detail for a result, kept for handing back
        // later.
        ShadowActivity.IntentForResult openBlock = shadowOf(list).getNextStartedActivityForResult();
        ZhiyouBlockDetail detail = Robolectric.buildActivity(ZhiyouBlockDetail.class, openBlock.intent).setup().get();
        // The default tab and the latest tab both start with post "801".
        waitUntil(() -> "801".equals(firstPost(detail)));
        detail.findViewById(R.id.block_latest_btn).performClick();
        waitUntil(() -> "801".equals(firstPost(detail)));

        // posting needs the block joined first
        detail.findViewById(R.id.top_bar_right_btn).performClick();
        // Posting in a block the user has not joined first shows a confirm dialog; confirming
        // joins forum "3".
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        waitUntil(() -> detail.getString(R.string.add_block_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, member("3"));
        detail.findViewById(R.id.top_bar_right_btn).performClick();
        ShadowActivity.IntentForResult openSend = shadowOf(detail).getNextStartedActivityForResult();
        // Once joined, the same button opens the send screen for forum "3".
        assertEquals("3", openSend.intent.getStringExtra("forumId"));
        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class, openSend.intent).setup().get();
        ((EditText) send.findViewById(R.id.txt_msg)).setText("一建考完了");
        send.findViewById(R.id.top_bar_right_btn).performClick();
        waitUntil(send::isFinishing);
        // The send screen's result is delivered to the detail by hand, after which the new post
        // "806" heads the list while the essence tab still starts with "801".
        shadowOf(detail).receiveResult(openSend.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitUntil(() -> "806".equals(firstPost(detail)));
        detail.findViewById(R.id.block_essence_btn).performClick();
        waitUntil(() -> "801".equals(firstPost(detail)));

        detail.onBackPressed();
        // The detail's result is delivered to the list, whose row 2 then reads as joined.
        shadowOf(list).receiveResult(openBlock.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil(() -> blocks.getAdapter().getCount() == 5 && "1".equals(block(blocks, 2).getIs_attentioned()));
        list.onBackPressed();
        // Back on the list returns isAdded true, which is handed to the main screen as RESULT_OK
        // for the feed to reload.
        Intent added = shadowOf(list).getResultIntent();
        assertEquals(true, added.getBooleanExtra("isAdded", false));
        shadowOf(main).receiveResult(openList.intent, Activity.RESULT_OK, added);
        // the feed now holds block 3's posts and no longer block 1's
        waitUntil(() -> "806".equals(((ZhiyouPostBean) posts(feed).getItem(0)).getPostsId())
                && posts(feed).getCount() == 4);
    }

    @Test
    public void leavingABlockWhileItsJoinIsSentClosesTheWaitDialog() throws Exception {
        logIn();
        // The bean is built by hand for forum "3" with joined state "0", so the post button asks
        // to join first.
        ZhiyouBlockBean block = new ZhiyouBlockBean();
        block.setForumId("3");
        block.setIs_attentioned("0");
        ActivityController<ZhiyouBlockDetail> controller = Robolectric.buildActivity(ZhiyouBlockDetail.class,
                new Intent().putExtra("block", block)).setup();
        controller.get().findViewById(R.id.top_bar_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        // The dialog that shows right after confirming is the wait dialog of the join request.
        Dialog wait = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy(); // the phone is turned
        // The wait dialog must be closed by the time the host is destroyed, and the join still
        // reaches the server afterwards.
        assertEquals(false, wait.isShowing());
        waitUntil(() -> member("3"));
    }
}
