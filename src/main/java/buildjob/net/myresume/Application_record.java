/*
 * Uses RecordListActivity unchanged: default "ps" key, companybean rows, taps open PostDetail.
 */
package buildjob.net.myresume;

import buildjob.net.util.https;

/** 申请记录：我申请过的职位（url6）。 */
public class Application_record extends RecordListActivity {

	public Application_record() {
		super("申请记录", https.url6);
	}
}
