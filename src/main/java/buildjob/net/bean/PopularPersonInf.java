/*
 * Holds one person's forum standing as plain strings: an id, nickname, rank name, integral, row
 * number, post and reply counts and an attachment path, plus a parallel set of my-prefixed values
 * and user-prefixed display fields. Every string starts as "" and isOpen starts as false, so a
 * getter never returns null unless a setter was given null. Getters and setters only copy
 * references, and no field is computed from another.
 */
package buildjob.net.bean;

public class PopularPersonInf {
	/**
	 * Counts, ranks and integrals are kept as strings, so callers must parse them. An unset value
	 * reads as "", not "0".
	 */
	private String personId = "";
	private String userIntegral = "";
	private String nickName = "";
	private String rankName = "";
	/**
	 * Capitalised unlike its siblings, so setRowNumber can assign it without this: the parameter
	 * name differs in case.
	 */
	private String RowNumber = "";
	private String replyCount = "";
	private String postsCount = "";
	private String attachPath = "";
	private String myPostsCount = "";
	private String myIntegral = "";
	private String myRank = "";
	private String myReplyCount = "";
	private String userNickName = "";
	private String userAttachPath = "";
	private String userPermitLevel = "";
	/**
	 * Exposed through isOpen and setOpen, so bean introspection sees the property as open.
	 */
	private boolean isOpen = false;

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getUserPermitLevel() {
		return userPermitLevel;
	}

	public void setUserPermitLevel(String userPermitLevel) {
		this.userPermitLevel = userPermitLevel;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getPostsCount() {
		return postsCount;
	}

	public void setPostsCount(String postsCount) {
		this.postsCount = postsCount;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserAttachPath() {
		return userAttachPath;
	}

	public void setUserAttachPath(String userAttachPath) {
		this.userAttachPath = userAttachPath;
	}

	public String getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		this.userIntegral = userIntegral;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	public String getMyPostsCount() {
		return myPostsCount;
	}

	public void setMyPostsCount(String myPostsCount) {
		this.myPostsCount = myPostsCount;
	}

	public String getMyIntegral() {
		return myIntegral;
	}

	public void setMyIntegral(String myIntegral) {
		this.myIntegral = myIntegral;
	}

	public String getMyRank() {
		return myRank;
	}

	public void setMyRank(String myRank) {
		this.myRank = myRank;
	}

	public String getMyReplyCount() {
		return myReplyCount;
	}

	public void setMyReplyCount(String myReplyCount) {
		this.myReplyCount = myReplyCount;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
