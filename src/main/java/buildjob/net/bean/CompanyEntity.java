/*
 * A plain holder for one job row, filled through its setters. memId and distance can be set but
 * have no getters here, and redPos and upPos keep their flags as text.
 */
package buildjob.net.bean;

/** 首页职位列表的一行：职位、公司、地点（附近距离）、发布日期及置顶/标红标记。 */
public class CompanyEntity {

	/**
	 * Every field stays null until its setter is called.
	 */
	private String posName;
	private String memName;
	private String jobLocation_Name;
	private String postDate;
	private String posId;
	private String memId;
	private String distance;
	private String redPos;
	private String upPos;

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public String getMemName() {
		return memName;
	}

	public void setMemName(String memName) {
		this.memName = memName;
	}

	public String getJobLocation_Name() {
		return jobLocation_Name;
	}

	public void setJobLocation_Name(String jobLocation_Name) {
		this.jobLocation_Name = jobLocation_Name;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getRedPos() {
		return redPos;
	}

	public void setRedPos(String redPos) {
		this.redPos = redPos;
	}

	public String getUpPos() {
		return upPos;
	}

	public void setUpPos(String upPos) {
		this.upPos = upPos;
	}
}
