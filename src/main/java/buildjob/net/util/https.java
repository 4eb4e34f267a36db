/*
 * Holds the endpoint addresses the app posts to, as static String fields built by joining a base
 * address and a path. There are three bases: URL_BBS for the ZY forum fields, url (the mobile
 * path) and url_ex (the site root) for the job and account fields, and VLAD_URL, equal to url, for
 * the VLAD fields. The three WeChat OAuth token addresses are absolute. Static fields initialize
 * in textual order, so each base is declared before the fields that append to it. reg_user reads
 * url17 to check whether an email is free and url18 to register.
 */
package buildjob.net.util;

/**
 * Only static fields, so an instance carries no state of its own.
 */
public class https {
	/**
	 * URL_BBS and the ZY fields are final and set from constant expressions, so they are
	 * compile-time constants that the compiler copies into each class that reads them; a class
	 * that uses one must be recompiled after it changes here.
	 */
	public final static String URL_BBS="http://bbs.portal.example/";
	public final static String VLAD_TEST="";
	/*加载 板块信息*/
	public final static String ZY1 = URL_BBS+"showModules.do";
	/*查询-- 排行版*/
	public final static String ZY10 = URL_BBS+"rankInfo.do";
	/*发布 求助 问答帖*/
	public final static String ZY11 = URL_BBS+"publishPost.do";
	/*查询-- 求助 问答帖*/
	public final static String ZY12 = URL_BBS+"queryPosts.do";
	/*查询-- 我发布的帖子*/
	public final static String ZY13 = URL_BBS+"queryMyAllPosts.do";
	/*查询-- 收藏帖子  或  收藏话题*/
	public final static String ZY14 = URL_BBS+"allCollection.do";
	/*删除--我发布的帖子*/
	public final static String ZY16 = URL_BBS+"removeForumPost.do";		
	/*查询--我回复的帖子*/
	public final static String ZY18 = URL_BBS+"queryAllMyReplyPosts.do";	
	/*点赞 或者  踩*/
	public final static String ZY19= URL_BBS+"PraiseOrTread.do";
	public final static String ZY2= URL_BBS+"modulesCategories.do";
	/*查询 动态帖子数  or 动态回复数*/
	public final static String ZY20= URL_BBS+"getDynamicPostsOrReplyCount.do";
	public final static String ZY21 = URL_BBS+"setTok.do"; 
	/*用户注销*/
	public final static String ZY22 = URL_BBS+"userExit.do"; 
	/*操作帖子类型*/
	public final static String ZY23 = URL_BBS+"operatePosts.do"; 
	public final static String ZY24 = URL_BBS+"showReplyPersonMore.do"; 
	/*显示点赞个数的人*/
	public final static String ZY25 = URL_BBS+"showPraisePerson";
	/*显示点赞个数的人 详情*/
	public final static String ZY26 = URL_BBS+"showPraisePersonDetail.do";
	/*我的关注*/
	public final static String ZY27 = URL_BBS+"payAttention.do";
	/*查询--我的粉丝*/
	public final static String ZY28 = URL_BBS+"showFans.do";
	/*查询--关注的人*/
	public final static String ZY29 = URL_BBS+"showAttentionPerson.do";
	/*查询--人脉互动*/
	public final static String ZY3 = URL_BBS+"showAllContent.do";
	/*加载-- 关注板块*/
	public final static String ZY30 = URL_BBS+"showPersonAttentionBlock.do";
	public final static String ZY31 = URL_BBS+"showPersonPost.do";
	/*查询-- 推荐热门 热门帖子*/
	public final static String ZY32 = URL_BBS+"queryRecomHotPost.do";
	/*查询-- 最新求助 求最新帖子*/
	public final static String ZY33= URL_BBS+"queryLatestTopicPost.do";
	/*查询-- 回复的内容*/
	public final static String ZY34= URL_BBS+"showApplyByPostsIdNew.do";
	/*取消点赞*/
	public final static String ZY35= URL_BBS+"cancelPraise.do";
	/*查询--动态帖子 动态回复*/
	public final static String ZY36= URL_BBS+"queryIndexDynamic.do";
	/**
	 * ZY4 and ZY34 name different paths, showApplyByPostsId.do and showApplyByPostsIdNew.do. ZY6
	 * below is the only forum entry ending in "?", so a caller appends its query string straight
	 * onto it.
	 */
	public final static String ZY4= URL_BBS+"showApplyByPostsId.do";
	/*回复内容*/
	public final static String ZY5= URL_BBS+"replyPosts.do";
	/*上传图片*/
	public final static String ZY6   = URL_BBS+"upload.do?";
	/*收藏帖子*/
	public final static String ZY7	 = URL_BBS+"collectForumPost.do";
	/*添加板块*/
	public final static String ZY9   = URL_BBS+"operateMyModules.do";
	/*获取access_token*/
	public final static String url43 = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/*验证access_token是否有效*/
	public final static String url44 = "https://api.weixin.qq.com/sns/auth";
	/*刷新access_token有效期*/
	public final static String url45 = "https://api.weixin.qq.com/sns/oauth2/refresh_token";

	/**
	 * URL_FIRST_IMGS is an absolute address not built from url or url_ex, so reassigning those
	 * bases leaves it unchanged; like the fields below it, it is non-final.
	 */
	public static String URL_FIRST_IMGS="http://www.portal.example/imgs.jsp";
	/*  招聘外网地址    */
	public static String url_ex = "http://www.portal.example";
	/**
	 * url is non-final, but each field that appends to it (url1 to url23, url38 to url49,
	 * updata_zw_url, VLAD_URL and the VLAD fields) copies its value once during class
	 * initialization. Assigning a new url later changes none of them, and the final ones among
	 * them are not compile-time constants because url is not.
	 */
	public static String url = "http://www.portal.example/mobile";
	/**
	 * url_test holds the same address as url, and no field in this class is derived from it.
	 */
	public static String url_test = "http://www.portal.example/mobile";
	
	/*微博ID绑定用户业务系统*/
	public static String weiboUrl=url_ex+"/weiboValidate.do";
	/*微博用户绑定业务系统*/
	public static String weiboBindUrl=url_ex+"/weiboBound.do";
	/*更新省份城市*/
	public static String URL_UPDATE_DATA="http://www.portal.example/getJoborCitySort.do";
	/*职位库*/
	public static String updata_zw_url =url+"/ws/JobService/queryJobs" ;
	/**
	 * Each numbered field is base plus path: url1 = url + "/getjobs.do" ends in
	 * "/mobile/getjobs.do".
	 */
	public static String url1 = url + "/getjobs.do";
	/*获取用户的职位*/
	public static String url2 = url + "/getPosById.do";
	/*申请职位*/
	public static String url3 = url + "/applyPost.do";	
	/*收藏职位*/
	public static String	url4 = url + "/favourite.do";		
	/*查看发布状态*/
	public static String	url5 = url + "/getPosByMemId.do";
	/*查看投递简历*/
	public static String url6 = url + "/getApplyPostList.do";		
	/*查看getuser的接口*/
	public static String url7 = url + "/getMemByMemId.do";
	/*用户设置——查询*/
	public static String url8 = url + "/getUserConfigByUserId.do"; 
	/*查询收藏职位列表*/
	public static String url9  = url + "/favouriatePostList.do";
	/*查询用户的在数据库里边的所有简历信息*/
	public static String url10 = url + "/getInfoResumeByUserId.do";       
	/*刷新目前这个简历(个人简历)*/
	public static String	url11 = url + "/refreshResume.do";       
	/*用户被邀请列表*/
	public static String	url12 = url + "/invitePostList.do";     
	/*用户被浏览列表*/
	public static String	url13 = url + "/resumeViewList.do";     
	public static String	url14 = url + "/createEducation.do";   
	/*编辑个人信息*/
	public static String	url15 = url + "/createPerInfo.do";   
	/*用户登陆*/
	public static String url16 = url +     "/userLogin.do";
	/*用户邮箱验证，查询邮箱是否已经被注册*/
	public static String url17 = url +     "/userEmailValidate.do";
	/*用户注册*/
	public static  String url18 =url +     "/userRegister.do";        
	/*修改/编辑/添加教育背景*/
	public static  String url19 = url  +   "/updateEducation.do";   
	/*添加一份新工作*/
	public static String	url20 = url +     "/createJob.do";         
	/**
	 * url21 to url23 still append to url. From url24 to url37 the base is url_ex, so those
	 * addresses lack the /mobile segment; for example, url27 puts "/getUserPasswordMobile.do"
	 * directly under the site root. From url38 on, the fields use url again.
	 */
	public static String	url21 = url +     "/createWorkExp.do";        
	/*修改工作经验*/
	public static String  url22 = url +    "/updateWorkExp.do";     
	/*删除一份教育背景*/
	public static String  url23 = url +    "/delEducation.do";      
	/*删除一份工作经验*/
	public static String  url24 = url_ex +    "/deleteBatchWorkExperience.do";  
	/*编辑头像（上传）*/
	public static String  url26 = url_ex +    "/editPhoto.do"; 
	/*找回密码*/
	public static String url27 = url_ex + "/getUserPasswordMobile.do";
	/*补充简历 */
	public static String url28 = url_ex +"/sendResumeMobile.do";  
	/*修改密码*/
	public static String url29 = url_ex +"/editPoassword.do"; 
	/*工作经验修改*/
	public static String url30 = url_ex +"/mobileUpdateWorkYear.do"; 
	/*修改简历设置*/
	public static String url31 = url_ex +"/resumeSecrecySetting.do";
	/*修改用户注册邮箱*/
	public static String url32 = url_ex +"/editsecurityformobile.do";
	/*查看职位详情*/
	public static String url33 = url_ex +"/selectPostOrMem.do";
	/*操作帮助记录，意见插件*/
	public static String url34 = url_ex +"/helpRecord.do";
	/*加入简历照片是否显示照片设置*/
	public static String url35 = url_ex + "/mobileUpdatePhotoFlag.do"; 
	/*解绑微博*/
	public static String url36 = url_ex + "/unboundWeibo.do"; 
	/*微博注册和绑定*/
	public static String url37 = url_ex + "/mobileWeiboRegisterBound.do";
	/*高级会员亮点提供接口*/
	public static String url38 = url + "/mobileBrightSpot.do";
	/*项目经验展示*/
	public static String url39 = url + "/mobileShowProjectExpInfo.do";
	/*项目经验删除*/
	public static String url40 = url + "/mobileDelPorjectExpInfo.do";
	/*项目经验编辑*/
	public static String url41 = url + "/mobileEditPorjectExpInfo.do";
	/*作品上传*/
	public final static String url46 = url + "/uploadMyStyle.do";
	/*我的作品列表*/
	public final static String url47 = url + "/getMyStylePhotoList.do";
	/*删除作品*/
	public final static String url48 = url + "/deleteMyStyle.do";
	/*更新未读简历接口*/
	public final static String url49 = url + "/updateUnread.do";
	

	/*增值业务接口*/
	public final static String VLAD_URL = url;
	/*查询面试卡的次数*/
	public final static String VLAD1 = VLAD_URL+"/getValueAdded.do";
	/*查询面试卡的购买面试卡的记录个数*/
	public final static String VLAD2 = VLAD_URL+"/getValueAddedCard.do";
	/*购买面试卡*/
	public final static String VLAD3 =VLAD_URL+"/payValueAddedCard.do";
	/*查询增值业务的记录详细信息*/
	public final static String VLAD4 = VLAD_URL+"/getValueAddedRecord.do";
	

}
