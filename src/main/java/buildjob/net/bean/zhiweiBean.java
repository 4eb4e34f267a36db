/*
 * Holds five string fields, parentId, selfId, selfName, expand and level, all initialised to null.
 * An instance from the no-arg constructor therefore returns null from every getter until its
 * setters are called. The five-argument constructor takes the fields in declaration order.
 */
package buildjob.net.bean;

public class zhiweiBean {
	private String parentId = null;
	private String selfId = null;
	private String selfName = null;
	/**
	 * expand and level are strings, not a boolean and an int, so callers must compare or parse
	 * them.
	 */
	private String expand = null;
	private String level = null;

	@Override
	public String toString() {
		// Prints every field. Unset fields appear as the text null, which string concatenation
		// produces.
		return "zhiweiBean [parentId=" + parentId + ", selfId=" + selfId + ", selfName=" + selfName + ", expand=" + expand + ", level=" + level + "]";
	}

	public zhiweiBean() {
	}

	public zhiweiBean(String parentId, String selfId, String selfName, String expand, String level) {
		super();
		this.parentId = parentId;
		this.selfId = selfId;
		this.selfName = selfName;
		this.expand = expand;
		this.level = level;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSelfId() {
		return selfId;
	}

	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}

	public String getSelfName() {
		return selfName;
	}

	public void setSelfName(String selfName) {
		this.selfName = selfName;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
