/*
 * Replaces the row hooks for this reply. Rows are WhoSeeMeBean values built from the "list" items,
 * with missing keys giving "" or 0. The second line shows industry text from ResumeDialog.hyValue,
 * indexed by calling.
 */
package buildjob.net.myresume;

import android.view.View;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.WhoSeeMeBean;
import buildjob.net.dialog.ResumeDialog;
import buildjob.net.util.https;

import org.json.JSONObject;

/**
 * 谁看过我：查看过我简历的企业（url13，回复 {"list":[{memName,calling,operateDate}, …]}，calling 为
 * 企业所属行业在 ResumeDialog.hyValue 中的编号），查看后新查看数清零（url49）。
 */
public class WhoSeeMe extends RecordListActivity {

	public WhoSeeMe() {
		super("谁看过我", https.url13);
		listKey = "list";
		unreadKey = "beenSeen_new";
	}

	@Override
	protected Object parseRow(JSONObject o) {
		return new WhoSeeMeBean(o.optString("memName"), o.optInt("calling"), o.optString("operateDate"));
	}

	@Override
	protected void bindRow(View row, Object item) {
		WhoSeeMeBean bean = (WhoSeeMeBean) item;
		((TextView) row.findViewById(R.id.tv_post)).setText(bean.getMemName());
		((TextView) row.findViewById(R.id.tv_cpy)).setText(ResumeDialog.hyValue[bean.getCalling()]);
		((TextView) row.findViewById(R.id.tv_date)).setText(bean.getOperateDate());
	}

	@Override
	protected void openRow(Object item) {
	}
}
