package buildjob.net.bbs;

import buildjob.net.newversion.SendPostActivity;

/**
 * New post from the forum tab: the same screen as a block's SendPostActivity, started without a
 * block, so the post goes to forumId "0" (the whole forum).
 */
public class BBsPhotoSendActivity extends SendPostActivity {
}
