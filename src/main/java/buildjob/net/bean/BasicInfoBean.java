/*
 * Holds one entry's own id and name, its parent id, a level, an expand value and a hasexpand flag,
 * filled either all at once by the six-argument constructor or one by one through setters; unlike
 * the other beans here it is not Serializable.
 */
package buildjob.net.bean;

public class BasicInfoBean {
	private String expand = null;
	private boolean hasexpand = false;
	private String level = null;
	private String parentId = null;
	private String selfId = null;
	private String selfName = null;

	public BasicInfoBean(String expand, boolean hasexpand, String level,
			String parentId, String selfId, String selfName) {
		super();
		this.expand = expand;
		this.hasexpand = hasexpand;
		this.level = level;
		this.parentId = parentId;
		this.selfId = selfId;
		this.selfName = selfName;
	}

	/**
	 * Leaves every string null and hasexpand false, so toString gives "null | null" until selfId
	 * and selfName are set.
	 */
	public BasicInfoBean() {
		super();
	}

	public String getExpand() {
		return expand;
	}

	public String getLevel() {
		return level;
	}

	public String getParentId() {
		return parentId;
	}

	public String getSelfId() {
		return selfId;
	}

	public String getSelfName() {
		return selfName;
	}

	public boolean isHasexpand() {
		return hasexpand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public void setHasexpand(boolean hasexpand) {
		this.hasexpand = hasexpand;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}

	public void setSelfName(String selfName) {
		this.selfName = selfName;
	}

	/**
	 * Builds the display text from selfId and selfName only, e.g. selfId "7" and selfName
	 * "Roofing" give "7 | Roofing"; the other four fields never appear.
	 */
	@Override
	public String toString() {
		return selfId + " | " + selfName;
	}

}
