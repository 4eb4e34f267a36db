/*
 * Carries one forum post as a serializable value object: its id, author, title and body, status
 * flags, counters, location, attached images, replies and praise users. Every method is a plain
 * getter or setter with no checks and no derived values, so whatever a caller stores is returned
 * unchanged. Most text fields start as empty strings, so reads give "" rather than null before any
 * setter runs, while nickName and the three lists start as null. Flags and most counters are held
 * as strings, so callers must compare them with equals rather than numerically.
 */
package buildjob.net.bbs.bean;

import java.io.Serializable;
import java.util.List;

public class ZhiyouPostBean implements Serializable
{
    
    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * data written under the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4;
    
    private String postsId = "";
    
    /**
     * Stored as text like the other 0/1 flags, so a check must be "1".equals(...) rather than a
     * numeric test; the default "" matches neither documented value.
     */
    private String isContainsAttach = ""; // 0:无附件 1:有附件
    
    private String isBest = "";// 是否是精华题(0:no,1:yes)
    
    private String isHot = "";// 是否热帖(0:no,1:yes)
    
    private String isRecommend = ""; // 是否推荐帖(0:no,1:yes)
    
    private String isNewPosts = "";
    
    private String forumUserId = ""; // 论坛用户的唯一标识
    
    private String headImage = "";// 头像URL
    
    /**
     * Unlike the neighbouring strings, this has no initializer, so getNickName returns null until
     * setNickName is called.
     */
    private String nickName;
    
    private String username = ""; // 用户名
    
    private String postTitle = "";// 帖子主题
    
    private String postContent = "";// 帖子内容
    
    private String lastUpdateDateStr = ""; // 发表时间－－用户可见
    
    private String lastUpdateDate = ""; // 发表时间－－服务端可见
    
    private String collectCount = ""; // 收藏总数
    
    /**
     * Held as an int defaulting to 0, whereas collectCount and commentCount are strings;
     * arithmetic on those needs a parse first, and "" will not parse.
     */
    private int praiseCount = 0; // 赞总数
    
    private String commentCount = "";// 回复的总数
    
    // 转帖总数
    private int hasDynamic = 0;
    
    /**
     * The only flag that starts at "0" instead of "", so a bean whose flag was never set reads as
     * not praised.
     */
    private String postsIsPraised = "0";// 0:未赞 1:赞过
    
    private String locationName = "";// 发帖人所在的地址
    
    private String locationCity = "";// 发帖人城市
    
    private String praisePersonName = "";// 点赞人名称
    
    private String commonCount = "";// 帖子回复人数
    
    private String replyCount = "";
    
    /**
     * Null until setImages runs; getImages returns that same list reference, so edits made through
     * it change this bean. For the bean to serialize, the list and its elements must themselves be
     * serializable.
     */
    private List<ZhiyouPostUrl> images;
    
    private String userId = "";
    
    private String isNew = "";
    
    /**
     * Explicitly null, like images and praiseList, so a post with no reply list yields null rather
     * than an empty list; check for null before iterating.
     */
    private List<ZhiyouPostReply> replyList = null;
    
    private List<PraiseUser> praiseList;
    
    public String getNickName()
    {
        return nickName;
    }
    
    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }
    
    public String getHeadImage()
    {
        return headImage;
    }
    
    public void setHeadImage(String headImage)
    {
        this.headImage = headImage;
    }
    
    /** 发表时间－－服务端可见 **/
    public String getLastUpdateDate()
    {
        return lastUpdateDate;
    }
    
    public void setLastUpdateDate(String lastUpdateDate)
    {
        this.lastUpdateDate = lastUpdateDate;
    }
    
    public String getReplyCount()
    {
        return replyCount;
    }
    
    public void setReplyCount(String replyCount)
    {
        this.replyCount = replyCount;
    }
    
    public int getHasDynamic()
    {
        return hasDynamic;
    }
    
    public void setHasDynamic(int hasDynamic)
    {
        this.hasDynamic = hasDynamic;
    }
    
    public String getIsNew()
    {
        return isNew;
    }
    
    public void setIsNew(String isNew)
    {
        this.isNew = isNew;
    }
    
    public String getPostContent()
    {
        return postContent;
    }
    
    public void setPostContent(String postContent)
    {
        this.postContent = postContent;
    }
    
    public String getIsNewPosts()
    {
        return isNewPosts;
    }
    
    public void setIsNewPosts(String isNewPosts)
    {
        this.isNewPosts = isNewPosts;
    }
    
    public String getIsContainsAttach()
    {
        return isContainsAttach;
    }
    
    public void setIsContainsAttach(String isContainsAttach)
    {
        this.isContainsAttach = isContainsAttach;
    }
    
    public String getUsername()
    {
        return username;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    public String getIsBest()
    {
        return isBest;
    }
    
    public void setIsBest(String isBest)
    {
        this.isBest = isBest;
    }
    
    public String getIsHot()
    {
        return isHot;
    }
    
    public void setIsHot(String isHot)
    {
        this.isHot = isHot;
    }
    
    public String getPostTitle()
    {
        return postTitle;
    }
    
    public void setPostTitle(String postTitle)
    {
        this.postTitle = postTitle;
    }
    
    public String getCommentCount()
    {
        return commentCount;
    }
    
    public void setCommentCount(String commentCount)
    {
        this.commentCount = commentCount;
    }
    
    public String getIsRecommend()
    {
        return isRecommend;
    }
    
    public void setIsRecommend(String isRecommend)
    {
        this.isRecommend = isRecommend;
    }
    
    public String getLastUpdateDateStr()
    {
        return lastUpdateDateStr;
    }
    
    public void setLastUpdateDateStr(String lastUpdateDateStr)
    {
        this.lastUpdateDateStr = lastUpdateDateStr;
    }
    
    /**
     * Static accessor that only exposes the constant above; serialization reads the field itself,
     * not this method.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    
    public String getPostsId()
    {
        return postsId;
    }
    
    public void setPostsId(String postsId)
    {
        this.postsId = postsId;
    }
    
    public String getCommonCount()
    {
        return commonCount;
    }
    
    public void setCommonCount(String commonCount)
    {
        this.commonCount = commonCount;
    }
    
    public String getCollectCount()
    {
        return collectCount;
    }
    
    public void setCollectCount(String collectCount)
    {
        this.collectCount = collectCount;
    }
    
    public int getPraiseCount()
    {
        return praiseCount;
    }
    
    public void setPraiseCount(int praiseCount)
    {
        this.praiseCount = praiseCount;
    }
    
    public String getLocationName()
    {
        return locationName;
    }
    
    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }
    
    public String getLocationCity()
    {
        return locationCity;
    }
    
    public void setLocationCity(String locationCity)
    {
        this.locationCity = locationCity;
    }
    
    public List<ZhiyouPostReply> getReplyList()
    {
        return replyList;
    }
    
    public void setReplyList(List<ZhiyouPostReply> replyList)
    {
        this.replyList = replyList;
    }
    
    public String getPostsIsPraised()
    {
        return postsIsPraised;
    }
    
    public void setPostsIsPraised(String postsIsPraised)
    {
        this.postsIsPraised = postsIsPraised;
    }
    
    public List<ZhiyouPostUrl> getImages()
    {
        return images;
    }
    
    public void setImages(List<ZhiyouPostUrl> images)
    {
        this.images = images;
    }
    
    public String getPraisePersonName()
    {
        return praisePersonName;
    }
    
    public void setPraisePersonName(String praisePersonName)
    {
        this.praisePersonName = praisePersonName;
    }
    
    /**
     * userId and forumUserId are separate fields with no link in this class; setting one leaves
     * the other at "".
     */
    public String getUserId()
    {
        return userId;
    }
    
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    public List<PraiseUser> getPraiseList()
    {
        return praiseList;
    }
    
    /**
     * Stores the given list as-is without copying, so later changes the caller makes to it show up
     * here; null is accepted and returned by getPraiseList.
     */
    public void setPraiseList(List<PraiseUser> praiseList)
    {
        this.praiseList = praiseList;
    }
    
    public String getForumUserId()
    {
        return forumUserId;
    }
    
    public void setForumUserId(String forumUserId)
    {
        this.forumUserId = forumUserId;
    }
    
}
