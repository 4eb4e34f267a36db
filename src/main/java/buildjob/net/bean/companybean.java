/*
 * Groups eight string fields: posId, cusName, posName, updatetime, cityId, website, upPos and
 * redPos. upPos and redPos start as "", while the other six stay null, so the no-arg constructor
 * leaves those six null. The eight-argument constructor sets every field and takes upPos and
 * redPos last.
 */
package buildjob.net.bean;

public class companybean {
	private String upPos="";
	private String redPos="";
	public String getUpPos() {
		return upPos;
	}

	public void setUpPos(String upPos) {
		this.upPos = upPos;
	}

	public String getRedPos() {
		return redPos;
	}

	public void setRedPos(String redPos) {
		this.redPos = redPos;
	}

	/**
	 * These are package-private, so classes in buildjob.net.bean can read them without the
	 * getters.
	 */
	String posId;
	String cusName;
	String posName;
	String updatetime;
	String cityId;
	String website;

	public companybean() {
	}

	public companybean(String posId, String cusName, String posName, String updatetime, String cityId, String website, String upPos, String redPos) {
		this.posId = posId;
		this.cusName = cusName;
		this.posName = posName;
		this.updatetime = updatetime;
		this.cityId = cityId;
		this.website = website;
		this.upPos = upPos;
		this.redPos = redPos;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getCusName() {
		return cusName;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	@Override
	public String toString() {
		// Lists the six fields declared after upPos and redPos; those two do not appear in the
		// output. Nulls print as the text null.
		return "companybean [posId=" + posId + ", cusName=" + cusName + ", posName=" + posName + ", updatetime=" + updatetime + ", cityId=" + cityId + ", website=" + website + "]";
	}
}
