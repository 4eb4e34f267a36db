/*
 * Default rows; unreadKey makes each successful load also reset invite_new through url49.
 */
package buildjob.net.myresume;

import buildjob.net.util.https;

/** 面试邀请：企业发给我的面试邀请（url12），查看后新邀请数清零（url49）。 */
public class Interview extends RecordListActivity {

	public Interview() {
		super("面试邀请", https.url12);
		unreadKey = "invite_new";
	}
}
