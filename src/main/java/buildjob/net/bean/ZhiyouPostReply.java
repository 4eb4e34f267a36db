package buildjob.net.bean;

/**
 * The reply type of bean.ZhiyouPostDetail's reply list: the forum's reply bean.
 */
public class ZhiyouPostReply extends buildjob.net.bbs.bean.ZhiyouPostReply {

	private static final long serialVersionUID = 1L;
}
