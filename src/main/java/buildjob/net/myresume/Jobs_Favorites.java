/*
 * Plain RecordListActivity: default "ps" list, companybean rows opening PostDetail, no unread
 * counter.
 */
package buildjob.net.myresume;

import buildjob.net.util.https;

/** 职位收藏：我收藏的职位（url9）。 */
public class Jobs_Favorites extends RecordListActivity {

	public Jobs_Favorites() {
		super("职位收藏", https.url9);
	}
}
