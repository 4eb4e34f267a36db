package buildjob.net.bbs.bean;

import java.io.Serializable;

/**
 * One reply under a post. replyToName is "" for a reply to the post itself, else the name of the
 * person replied to. Filled by Gson from the keys of the same names.
 */
public class ZhiyouPostReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applyId = "";
	private String replyFromId = "";
	private String replyFromName = "";
	private String replyFromHeadImage = "";
	private String replyToId = "";
	private String replyToName = "";
	private String replyToHeadImage = "";
	private String applyContent = "";
	private String applyTime = "";

	public String getApplyId() {
		return applyId;
	}

	public String getReplyFromId() {
		return replyFromId;
	}

	public String getReplyFromName() {
		return replyFromName;
	}

	public String getReplyFromHeadImage() {
		return replyFromHeadImage;
	}

	public String getReplyToId() {
		return replyToId;
	}

	public String getReplyToName() {
		return replyToName;
	}

	public String getReplyToHeadImage() {
		return replyToHeadImage;
	}

	public String getApplyContent() {
		return applyContent;
	}

	public String getApplyTime() {
		return applyTime;
	}
}
