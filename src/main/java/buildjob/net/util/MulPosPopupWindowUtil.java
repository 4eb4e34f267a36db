package buildjob.net.util;

import android.app.Activity;
import android.widget.TextView;

/**
 * Job-function picker for a site (setHy_tag): MyPopupWindowUtil's two-level tree over table zw,
 * whose multiple-choice result shows the names joined with "," (the codes stay joined with " ").
 */
public class MulPosPopupWindowUtil extends MyPopupWindowUtil {

	/**
	 * @param multiple up to three picks instead of one
	 * @param noLimit offers "不限" (code "0") above the tree
	 */
	public MulPosPopupWindowUtil(Activity activity, TextView target, boolean multiple, boolean noLimit) {
		super(activity, 2, multiple, noLimit);
		separator = ",";
		setContent_text(target);
	}

	/** Browsing only: the picks go to no view. */
	public MulPosPopupWindowUtil(Activity activity, boolean multiple) {
		this(activity, null, multiple, false);
	}
}
