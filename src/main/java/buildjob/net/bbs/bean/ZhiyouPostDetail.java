/*
 * Carries the data for a post's detail view as one serializable object: the viewer's permit level,
 * a block describing one replying person with that person's replies, and a block describing the
 * post itself with its images, counters and status flags. All methods are plain getters and
 * setters that store and return values unchanged, with no checks and no links between fields.
 * String fields start as "" and int counters at 0, while the two lists start as null. Field
 * declarations are interleaved with the accessors; their position has no effect on behaviour.
 */
package buildjob.net.bbs.bean;

import java.io.Serializable;
import java.util.List;

public class ZhiyouPostDetail implements Serializable
{
    
    /**
     * Read by Java serialization when restoring an instance; changing it breaks reading data
     * written earlier.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Compared as text, e.g. "1".equals(getUserPermitLevel()); the default "" matches none of the
     * levels listed.
     */
    private String userPermitLevel = ""; // 3为 会员， 2为 管理员， 1为 超级管理员
    
    private String other = "";
    
    public String getOther()
    {
        return other;
    }
    
    public void setOther(String other)
    {
        this.other = other;
    }
    
    /**
     * Returns only the stored count: it is not derived from replyList, and setReplyList leaves it
     * unchanged, so both must be set for them to agree.
     */
    public int getReplyListCount()
    {
        return replyListCount;
    }
    
    public void setReplyListCount(int replyListCount)
    {
        this.replyListCount = replyListCount;
    }
    
    public String getApplyId()
    {
        return applyId;
    }
    
    public void setApplyId(String applyId)
    {
        this.applyId = applyId;
    }
    
    public String getUserPermitLevel()
    {
        return userPermitLevel;
    }
    
    public void setUserPermitLevel(String userPermitLevel)
    {
        this.userPermitLevel = userPermitLevel;
    }

    /**
     * Declared after the accessors that use it; Java resolves fields regardless of position, so
     * moving it changes nothing.
     */
    private String applyId = "";

    /**
     * 个人信息
     */
    private String personId = "";// 用户id
    
    private String personHead = "";// 头像
    
    private String personName = "";// 用户名
    
    private String floor = "";// 哪楼
    
    private String personTime = "";// 回复时间
    
    private String personContent = "";// 回复内容
    
    private String isContainImage = "";// 是否包含图片
    /**
     * 0：否，1：是
     */
	private String isShield="";
    
    /**
     * Null until set, so callers must check for null before iterating; the setter keeps the
     * caller's list reference rather than a copy.
     */
    private List<ZhiyouPostReply> replyList = null;// 有关此人的评论
    
    private int replyListCount = 0;
    
    /**
     * 帖子信息
     */
    
    private String posId = "";// 帖子的id
    
    private String postsHeadImage = "";// 头像
    
    private String postsNickName = "";// 用户名
    
    private String createTime = "";// 发表时间
    
    private String isContainsAttach = "";// 是否包含附件（帖子）
    
    private String postContent = "";// 主体内容
    
    /**
     * Kept by reference like replyList; for the object to serialize, this list and its elements
     * must be serializable.
     */
    private List<ZhiyouPostUrl> images;// 图片
    
    // 转帖总数
    private int dynamicCount = 0;
    
    /**
     * Two praise totals exist, this int and the string praisePersonCount; neither setter updates
     * the other.
     */
    private int postsPraiseCount = 0;// 点赞总数
    
    private int collectCount = 0;// 帖子收藏总数
    
    /**
     * Defaults to "", unlike the list bean's postsIsPraised which starts at "0", so an unset
     * detail matches neither "0" nor "1"; postsIsCollected behaves the same way.
     */
    private String postsIsPraised = "";// 0:未赞 1:赞过
    
    private String postsIsCollected = "";// 0：未收藏 1：已收藏
    
    private String praisePersonName = "";// 点赞人名称
    
    private String praisePersonCount = "";// 点赞总数
    
    private String isAdmin = "";// 是否项目经理(0:no,1:yes)
    
    private String isBest = "";// 是否精华帖(0:no,1:yes)
    
    private String isRecommend = "";// 是否推荐帖(0:no,1:yes)
    
    /**
     * Like isAdmin, isBest and isRecommend, a "0"/"1" string; test it with equals against "1".
     */
    private String isTop = "";// 是否置顶帖(0:no,1:yes)
    
    public String getIsShield()
    {
        return isShield;
    }
    
    public void setIsShield(String isShield)
    {
        this.isShield = isShield;
    }
    
    public String getPersonId()
    {
        return personId;
    }
    
    public void setPersonId(String personId)
    {
        this.personId = personId;
    }
    
    public String getPersonHead()
    {
        return personHead;
    }
    
    public void setPersonHead(String personHead)
    {
        this.personHead = personHead;
    }
    
    public String getPersonName()
    {
        return personName;
    }
    
    public void setPersonName(String personName)
    {
        this.personName = personName;
    }
    
    public String getFloor()
    {
        return floor;
    }
    
    public void setFloor(String floor)
    {
        this.floor = floor;
    }
    
    public String getPersonTime()
    {
        return personTime;
    }
    
    public void setPersonTime(String personTime)
    {
        this.personTime = personTime;
    }
    
    public String getPersonContent()
    {
        return personContent;
    }
    
    public void setPersonContent(String personContent)
    {
        this.personContent = personContent;
    }
    
    public List<ZhiyouPostReply> getReplyList()
    {
        return replyList;
    }
    
    public void setReplyList(List<ZhiyouPostReply> replyList)
    {
        this.replyList = replyList;
    }
    
    /**
     * Returns an int, whereas the list bean's collectCount is a string, so copying between the two
     * needs a parse or a String.valueOf.
     */
    public int getCollectCount()
    {
        return collectCount;
    }
    
    public void setCollectCount(int collectCount)
    {
        this.collectCount = collectCount;
    }
    
    public String getPraisePersonName()
    {
        return praisePersonName;
    }
    
    public void setPraisePersonName(String praisePersonName)
    {
        this.praisePersonName = praisePersonName;
    }
    
    public String getPraisePersonCount()
    {
        return praisePersonCount;
    }
    
    public void setPraisePersonCount(String praisePersonCount)
    {
        this.praisePersonCount = praisePersonCount;
    }
    
    public String getPosId()
    {
        return posId;
    }
    
    public void setPosId(String posId)
    {
        this.posId = posId;
    }
    
    public String getPostsNickName()
    {
        return postsNickName;
    }
    
    public void setPostsNickName(String postsNickName)
    {
        this.postsNickName = postsNickName;
    }
    
    public String getPostsHeadImage()
    {
        return postsHeadImage;
    }
    
    public void setPostsHeadImage(String postsHeadImage)
    {
        this.postsHeadImage = postsHeadImage;
    }
    
    public String getIsContainImage()
    {
        return isContainImage;
    }
    
    public void setIsContainImage(String isContainImage)
    {
        this.isContainImage = isContainImage;
    }
    
    public List<ZhiyouPostUrl> getImages()
    {
        return images;
    }
    
    public void setImages(List<ZhiyouPostUrl> images)
    {
        this.images = images;
    }
    
    public String getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    
    public String getIsContainsAttach()
    {
        return isContainsAttach;
    }
    
    public void setIsContainsAttach(String isContainsAttach)
    {
        this.isContainsAttach = isContainsAttach;
    }
    
    public String getPostContent()
    {
        return postContent;
    }
    
    public void setPostContent(String postContent)
    {
        this.postContent = postContent;
    }
    
    public int getDynamicCount()
    {
        return dynamicCount;
    }
    
    public void setDynamicCount(int dynamicCount)
    {
        this.dynamicCount = dynamicCount;
    }
    
    public int getPostsPraiseCount()
    {
        return postsPraiseCount;
    }
    
    public void setPostsPraiseCount(int postsPraiseCount)
    {
        this.postsPraiseCount = postsPraiseCount;
    }
    
    public String getPostsIsCollected()
    {
        return postsIsCollected;
    }
    
    public void setPostsIsCollected(String postsIsCollected)
    {
        this.postsIsCollected = postsIsCollected;
    }
    
    public String getPostsIsPraised()
    {
        return postsIsPraised;
    }
    
    public void setPostsIsPraised(String postsIsPraised)
    {
        this.postsIsPraised = postsIsPraised;
    }
    
    public String getIsAdmin()
    {
        return isAdmin;
    }
    
    public void setIsAdmin(String isAdmin)
    {
        this.isAdmin = isAdmin;
    }
    
    public String getIsBest()
    {
        return isBest;
    }
    
    public void setIsBest(String isBest)
    {
        this.isBest = isBest;
    }
    
    public String getIsRecommend()
    {
        return isRecommend;
    }
    
    public void setIsRecommend(String isRecommend)
    {
        this.isRecommend = isRecommend;
    }
    
    public String getIsTop()
    {
        return isTop;
    }
    
    public void setIsTop(String isTop)
    {
        this.isTop = isTop;
    }
    
}
