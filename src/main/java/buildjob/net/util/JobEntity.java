/*
 * Plain holder for one job row: customer name, integer position id and name, update time, city id,
 * city name and website, each set and read through its own accessor; nothing is validated or
 * derived.
 */
package buildjob.net.util;

/**
 * One job row of a job list (getjobs.do "ps" rows and the like), with its city named.
 */
public class JobEntity {
	private String cusName;
	private int posId;
	private String posName;
	private String updatetime;
	/**
	 * The city id is a string while the position id is an int; the city name is stored on its own
	 * and is not looked up from the id.
	 */
	private String cityId;
	private String website;
	private String cityName;

	public String getCusName() {
		return cusName;
	}
	public void setCusName(String cusName) {
		this.cusName = cusName;
	}
	public int getPosId() {
		return posId;
	}
	public void setPosId(int posId) {
		this.posId = posId;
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
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
