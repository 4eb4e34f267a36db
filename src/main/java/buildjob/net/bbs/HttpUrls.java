/*
 * Holds the forum server's endpoint URLs as compile-time constants. Each cmd constant is a path
 * appended to URL_BBS, so the host is set in one place. Callers pass these strings to http.doPost.
 * For example, UploadDeviceTokenTask posts to cmd21 and cmd22, and ZhiyouAttentionTopicFrag posts
 * to cmd31. The numbering skips some values, such as 8, 15 and 17.
 */
package buildjob.net.bbs;

public class HttpUrls {
    /**
     * The trailing slash is needed because each path is appended with no separator; cmd1, for
     * example, becomes URL_BBS followed by "showModules.do".
     */
    public static final String URL_BBS = "http://bbs.forum.example/";
    public static final String URL_TEST2 = "http://203.0.113.36:8080/";
    public static final String cmd1 = URL_BBS+"showModules.do";
    public static final String cmd2 = URL_BBS+"modulesCategories.do";
    public static final String cmd3 = URL_BBS+"postsIndex.do";
    public static final String cmd4 = URL_BBS+"showApplyByPostsId.do";
    public static final String cmd5 = URL_BBS+"replyPosts.do";
    /**
     * Ends in "?" so that a caller can append query parameters straight onto the string.
     */
    public static final String cmd6 = URL_BBS+"upload.do?";
    public static final String cmd7 = URL_BBS+"collectForumPost.do";
    public static final String cmd9 = URL_BBS+"operateMyModules.do";
    public static final String cmd10 = URL_BBS+"rankInfo.do";
    public static final String cmd11 = URL_BBS+"publishPost.do";//发表帖子
    public static final String cmd12 = URL_BBS+"queryPosts.do";
    public static final String cmd13 = URL_BBS+"queryMyAllPosts.do";
    public static final String cmd14 = URL_BBS+"allCollection.do";
    public static final String cmd16 = URL_BBS+"removeForumPost.do";
    public static final String cmd18 = URL_BBS+"queryAllMyReplyPosts.do";
    public static final String cmd19 = URL_BBS+"PraiseOrTread.do";
    public static final String cmd20 = URL_BBS+"getDynamicPostsOrReplyCount.do";
    /**
     * Target of the token upload, which sends forumUserId, device_tokens and platForm.
     */
    public static final String cmd21 = URL_BBS+"setTok.do";
    /**
     * Target of the exit request, which sends only forumUserId.
     */
    public static final String cmd22 = URL_BBS+"userExit.do";
    public static final String cmd23 = URL_BBS+"operatePosts.do";
    public static final String cmd24 = URL_BBS+"showReplyPersonMore.do";
    public static final String cmd25 = URL_BBS+"showPraisePerson";
    public static final String cmd26 = URL_BBS+"showPraisePersonDetail.do";
    public static final String cmd27 = URL_BBS+"payAttention.do";
    public static final String cmd28 = URL_BBS+"showFans.do";
    public static final String cmd29 = URL_BBS+"showAttentionPerson.do";
    public static final String cmd30 = URL_BBS+"showPersonAttentionBlock.do";
    /**
     * Fetches one person's posts and takes an optional postsId cursor for paging.
     */
    public static final String cmd31 = URL_BBS+"getPostsByUserId.do";
    public static final String cmd32 = URL_BBS+"queryRecomHotPost.do";
    public static final String cmd33 = URL_BBS+"queryLatestTopicPost.do";
    public static final String cmd34 = URL_BBS+"showApplyByPostsIdNew.do";
    public static final String cmd35 = URL_BBS+"cancelPraise.do";
    public static final String cmd36 = URL_BBS+"queryIndexDynamic.do";
    
}
