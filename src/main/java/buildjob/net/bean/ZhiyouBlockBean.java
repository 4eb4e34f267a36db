/*
 * Carries one forum block's display data as Serializable strings: ids, names, description, the
 * latest post title and content, attention and comment figures, and a host name. todayCount and
 * postCount start at "0" while every other field starts at "", so those two counts still parse as
 * zero before anything sets them.
 */
package buildjob.net.bean;

import java.io.Serializable;

/**
 * 论坛板块数据
 */
public class ZhiyouBlockBean implements Serializable {

	/**
	 * Fixed at 1L. Changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String forumId = "";
	private String todayCount = "0";
	private String attachPath = "";
	private String description = "";
	private String forumName = "";
	private String blockName = "";
	private String postsTitle = "";
	private String postContent = "";
	private String attentCount = "";
	/**
	 * Held as a string, not a boolean, so a check must compare against whatever text the setter
	 * stored. An unset value is "".
	 */
	private String is_attentioned = "";
	/**
	 * Comments and Users are capitalised, so their setters assign without this because the
	 * parameters are lower case.
	 */
	private String Comments = "";
	private String Users = "";
	private String hostName = "";
	private String postCount = "0";

	/**
	 * 板块名称
	 */
	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	public String getAttentCount() {
		return attentCount;
	}

	public void setAttentCount(String attentCount) {
		this.attentCount = attentCount;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getTodayCount() {
		return todayCount;
	}

	/**
	 * The parameter is named string but only sets todayCount. Passing null replaces the "0"
	 * default with null.
	 */
	public void setTodayCount(String string) {
		this.todayCount = string;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPostsTitle() {
		return postsTitle;
	}

	public void setPostsTitle(String postsTitle) {
		this.postsTitle = postsTitle;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public String getUsers() {
		return Users;
	}

	public void setUsers(String users) {
		Users = users;
	}

	public String getIs_attentioned() {
		return is_attentioned;
	}

	public void setIs_attentioned(String is_attentioned) {
		this.is_attentioned = is_attentioned;
	}

}
