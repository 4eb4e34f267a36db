/*
 * Holds a member name, an int calling value and an operation date kept as a string. The only
 * constructor requires all three, so no instance exists without them being supplied.
 */
package buildjob.net.bean;

public class WhoSeeMeBean {

	String memName;
	int calling;
	String operateDate;

	public WhoSeeMeBean(String memName, int calling, String operateDate){
		this.memName=memName;
		this.calling=calling;
		this.operateDate=operateDate;
	}
	public String getMemName() {
		return memName;
	}

	public void setMemName(String memName) {
		this.memName = memName;
	}

	public int getCalling() {
		return calling;
	}

	public void setCalling(int calling) {
		this.calling = calling;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
}
