package buildjob.net.bbs.bean;

import java.util.List;

/**
 * One day of a person's posts: isToday (1 = today), day and month, and that day's posts.
 */
public class BbsBean {

	private int isToday = 0;
	private String day = "";
	private String month = "";
	private List<ZhiyouPostBean> list;

	public int getIsToday() {
		return isToday;
	}

	public String getDay() {
		return day;
	}

	public String getMonth() {
		return month;
	}

	public List<ZhiyouPostBean> getList() {
		return list;
	}

	public void setList(List<ZhiyouPostBean> list) {
		this.list = list;
	}
}
