package buildjob.net.adapter;

import android.app.Activity;

import buildjob.net.bbs.adapter.BBsAdapter;
import buildjob.net.bbs.bean.ZhiyouPostBean;

import java.util.List;

/**
 * Rows of a person's replies: each post with its replies, drawn as in the feed without the
 * praise, share and reply actions (BBsAdapter's form without a handler).
 */
public class ZhiyouPostAdapter2 extends BBsAdapter {

	public ZhiyouPostAdapter2(Activity context, List<ZhiyouPostBean> list) {
		super(context, list);
	}
}
