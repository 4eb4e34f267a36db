/*
 * Holds one saved search as plain fields with getters and setters. SearchJobFragment receives
 * these from DatabaseService.getAllRecords and shows the keyword, region, zw and result_num. When
 * a row is tapped, it copies the region and zw names and tags back into its views.
 */
package buildjob.net.myresume;

/**
 * One search-history row of the local record table: the keyword, each condition's name and id,
 * when it was searched (seconds) and how many jobs it found.
 */
public class RecordEntity {
	private String keyword;
	private String region;
	private String region_tag;
	/**
	 * hy and hy_tag are not read by the shown search tab, which uses only the region and zw pairs.
	 */
	private String hy;
	private String hy_tag;
	private String zw;
	private String zw_tag;
	private int updatetime;
	private int result_num;

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getRegion_tag() {
		return region_tag;
	}
	public void setRegion_tag(String region_tag) {
		this.region_tag = region_tag;
	}
	public String getHy() {
		return hy;
	}
	public void setHy(String hy) {
		this.hy = hy;
	}
	public String getHy_tag() {
		return hy_tag;
	}
	public void setHy_tag(String hy_tag) {
		this.hy_tag = hy_tag;
	}
	public String getZw() {
		return zw;
	}
	public void setZw(String zw) {
		this.zw = zw;
	}
	public String getZw_tag() {
		return zw_tag;
	}
	public void setZw_tag(String zw_tag) {
		this.zw_tag = zw_tag;
	}
	public int getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}
	public int getResult_num() {
		return result_num;
	}
	public void setResult_num(int result_num) {
		this.result_num = result_num;
	}
}
