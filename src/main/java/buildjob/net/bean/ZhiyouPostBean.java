/*
 * Describes one row of a post list: flags such as isBest, isHot and isRecommend, title and
 * content, author name and head image fields, location, and reply, praise, collect and comment
 * counts. It is Serializable. Every field is a string defaulting to "" except hasDynamic, an int
 * defaulting to 0. No accessor derives one field from another, so related values such as
 * lastUpdateDate and lastUpdateDateStr must each be set by the caller.
 */
package buildjob.net.bean;

import java.io.Serializable;

/**
 * 帖子列表数据
 */
public class ZhiyouPostBean implements Serializable {
	/**
	 * Version tag for Java serialization. Altering it stops instances written under the old value
	 * from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private String isContainsAttach = "";
	private String username = "";
	/**
	 * The is-prefixed flags are strings, so tests must compare text. An unset flag is "", which
	 * differs from any non-empty marker.
	 */
	private String isBest = "";
	private String isHot = "";
	private String postTitle = "";
	private String postContent = "";
	private String postsId = "";
	private String isRecommend = "";
	private String isNewPosts = "";
	/**
	 * The only numeric field. It reads 0 until setHasDynamic is called.
	 */
	private int hasDynamic = 0;
	private String lastUpdateDate = "";
	private String lastUpdateDateStr = "";
	private String personHead = "";
	private String headImage = "";
	private String personName = "";
	/**
	 * nickName and nickname are two independent fields, each with its own accessor pair. Setting
	 * one leaves the other unchanged, so a reader must use the same spelling the writer used.
	 */
	private String nickName = "";
	private String nickname = "";
	private String commonCount = "";
	/**
	 * replyCount, commonCount and commentCount are distinct fields, each set and read on its own.
	 */
	private String replyCount = "";
	private String collectCount = "";
	private String praiseCount = "";
	private String commentCount = "";

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * Declared after its accessors, which Java permits. The "" initializer still runs during
	 * construction, so getLocationName returns null only if null was set.
	 */
	private String locationName="";
	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	/**
	 * Placed like locationName and defaults to "" independently of it.
	 */
	private String locationCity="";
	private String isNew = "";

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getLastUpdateDateStr() {
		return lastUpdateDateStr;
	}

	public void setLastUpdateDateStr(String lastUpdateDateStr) {
		this.lastUpdateDateStr = lastUpdateDateStr;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public int getHasDynamic() {
		return hasDynamic;
	}

	public void setHasDynamic(int hasDynamic) {
		this.hasDynamic = hasDynamic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getIsNewPosts() {
		return isNewPosts;
	}

	public void setIsNewPosts(String isNewPosts) {
		this.isNewPosts = isNewPosts;
	}

	public String getIsContainsAttach() {
		return isContainsAttach;
	}

	public void setIsContainsAttach(String isContainsAttach) {
		this.isContainsAttach = isContainsAttach;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIsBest() {
		return isBest;
	}

	public void setIsBest(String isBest) {
		this.isBest = isBest;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getPostsId() {
		return postsId;
	}

	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(String commonCount) {
		this.commonCount = commonCount;
	}

	public String getPersonHead() {
		return personHead;
	}

	public void setPersonHead(String personHead) {
		this.personHead = personHead;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}
