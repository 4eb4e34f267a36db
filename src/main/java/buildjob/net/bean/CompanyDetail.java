/*
 * Holds one job posting's details (position, employer, dates, location, requirements, salary,
 * contacts and display flags) as a serializable object. It is filled either by the no-argument
 * constructor plus setters, or all at once by the 27-argument constructor, which assigns each
 * parameter to the field of the same name. No field has an initializer, so unset strings are null
 * and unset ints are 0. Several accessors use names that differ from their fields, so code that
 * goes through property names must use the accessor names.
 */
package buildjob.net.bean;

import java.io.Serializable;

/**
 * 职位详细信息
 */

public class CompanyDetail implements Serializable {

	/**
	 * Java serialization compares this when reading an instance back; changing it makes earlier
	 * serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
    
    //   求职id
    int posId;
    // 网址
    String webstite;
    // 职位名称
    String posName;
    // 公司名称
    String memName;
    // 发布日期
    String updateDate;
    // 有效期截止
    String endValidDate ;
    // 工作地点
    String jobLocation;
    // 招聘人数	
    int candidatesNum;
    // 学历要求
    String reqDegreeIDName;
    // 工作经验
    int reqWorkYear;
    // 期望薪资
    int salary;
    // 职位描述	
    String posDescription;
    int memId;
    // 申请提示	
    String examNotice;
// 联系人	
    String contactPerson;
//    邮箱
    String email;      
//    手机号
    String contactTelZ;
    //联系电话
    String contactTel;
    // 年龄要求
    String reqAge1;
    /**
     * Both age fields are free text; nothing in this class parses or compares them.
     */
    String reqAge2;
    // 性别要求
    int reqSex;
 //是否显示联系电话
    int telShowFlag;  
///是否显示联系邮箱
    int emailShowFlag;
   //待遇需求,即期望薪资
    String salaryNeed;
    //所属行业
    String siteName;
    //网站地址
    String siteUrl;
    //职位发布日期
    String postDate;

	public String getPostDate() {
		return postDate;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	/**
	 * Reads siteName, so property-based access sees it as hangye, not siteName.
	 */
	public String getHangye() {
		return siteName;
	}
	public void setHangye(String siteName) {
		this.siteName = siteName;
	}
	public String getHangyeUrl() {
		return "http://m.recruit.example";
	}
	public void setHangyeUrl(String siteUrl) {
		this.siteUrl = "http://m.recruit.example";
	}
	public String getSalaryOffer() {
		return salaryNeed;
	}
	public void setSalaryOffer(String salaryNeed) {
		this.salaryNeed = salaryNeed;
	}
	  
	public int getTelShowFlag() {
		return telShowFlag;
	}
	public void setTelShowFlag(int telShowFlag) {
		this.telShowFlag = telShowFlag;
	}
	public int getEmailShowFlag() {
		return emailShowFlag;
	}
	public void setEmailShowFlag(int emailShowFlag) {
		this.emailShowFlag = emailShowFlag;
	}
	public String getReqAge1() {
		return reqAge1;
	}
	public void setReqAge1(String reqAge1) {
		this.reqAge1 = reqAge1;
	}
	public String getReqAge2() {
		return reqAge2;
	}
	public void setReqAge2(String reqAge2) {
		this.reqAge2 = reqAge2;
	}
	public int getSex() {
		return reqSex;
	}
	public void setSex(int reqSex) {
		this.reqSex = reqSex;
	}
	public CompanyDetail() {
		super();
	}
	public int getPosId() {
		return posId;
	}
	public void setPosId(int posId) {
		this.posId = posId;
	}
	public String getWebstite() {
		return webstite;
	}
	public void setWebstite(String webstite) {
		this.webstite = webstite;
	}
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
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getEndValidDate() {
		return endValidDate;
	}
	public void setEndValidDate(String endValidDate) {
		this.endValidDate = endValidDate;
	}
	public String getJobLocation() {
		return jobLocation;
	}
	public void setJobLocation(String jobLocation) {
		this.jobLocation = jobLocation;
	}
	public int getCandidatesNum() {
		return candidatesNum;
	}
	public void setCandidatesNum(int candidatesNum) {
		this.candidatesNum = candidatesNum;
	}
	public String getReqDegreeIDName() {
		return reqDegreeIDName;
	}
	public void setReqDegreeIDName(String reqDegreeIDName) {
		this.reqDegreeIDName = reqDegreeIDName;
	}
	public int getReqWorkYear() {
		return reqWorkYear;
	}
	public void setReqWorkYear(int reqWorkYear) {
		this.reqWorkYear = reqWorkYear;
	}
	public int getSalary() {
		return salary;
	}
	public void setSalary(int salary) {
		this.salary = salary;
	}
	public String getPosDescription() {
		return posDescription;
	}
	public void setPosDescription(String posDescription) {
		this.posDescription = posDescription;
	}
	public int getMemId() {
		return memId;
	}
	public void setMemId(int memId) {
		this.memId = memId;
	}
	public String getExamNotice() {
		return examNotice;
	}
	public void setExamNotice(String examNotice) {
		this.examNotice = examNotice;
	}
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getContactTelZ() {
		return contactTelZ;
	}
	public void setContactTelZ(String contactTelZ) {
		this.contactTelZ = contactTelZ;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Parameters follow the field order, and many neighbours share a type (e.g. contactTelZ and
	 * contactTel, reqAge1 and reqAge2), so swapped arguments still compile and land in the wrong
	 * fields.
	 */
	public CompanyDetail(int posId, String webstite, String posName,
			String memName, String updateDate, String endValidDate,
			String jobLocation, int candidatesNum, String reqDegreeIDName,
			int reqWorkYear, int salary, String posDescription, int memId,
			String examNotice, String contactPerson, String email,
			String contactTelZ, String contactTel,String reqAge1,String reqAge2,int reqSex,int telShowFlag,int emailShowFlag,String salaryNeed,String siteName,String siteUrl,String postDate) {
		super();
		this.posId = posId;
		this.webstite = webstite;
		this.posName = posName;
		this.memName = memName;
		this.updateDate = updateDate;
		this.endValidDate = endValidDate;
		this.jobLocation = jobLocation;
		this.candidatesNum = candidatesNum;
		this.reqDegreeIDName = reqDegreeIDName;
		this.reqWorkYear = reqWorkYear;
		this.salary = salary;
		this.posDescription = posDescription;
		this.memId = memId;
		this.examNotice = examNotice;
		this.contactPerson = contactPerson;
		this.email = email;
		this.contactTelZ = contactTelZ;
		this.contactTel = contactTel;
		this.reqAge1 = reqAge1;
		this.reqAge2 = reqAge2;
		this.reqSex = reqSex;
		this.telShowFlag = telShowFlag;
		this.emailShowFlag = emailShowFlag;
		this.salaryNeed = salaryNeed;
		this.siteName = siteName;
		this.siteUrl = siteUrl;
		this.postDate = postDate;
	}

}
