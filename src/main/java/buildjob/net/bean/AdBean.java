package buildjob.net.bean;

/**
 * 热点广告数据结构
 *
 */
public class AdBean {
    /**
     * 图片地址
     */
    public String imgUrl;
    /**
     * 跳转的地址
     */
    public String imgToUrl;
    /**
     * 开开关
     */
    public String toggle;
    /**
     * 广告持续时间
     */
    public String duration;
}
