/*
 * Shows a progress CustomDialog over the host activity and keeps it in a static field shared by
 * every fragment, so the static dismissProgressDialog closes whichever one is showing. String
 * lookups go through the application.
 */
package buildjob.net.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import buildjob.net.MyApplication;
import buildjob.net.dialog.CustomDialog;

public class BaseFragment extends Fragment {

	/** 当前显示的等待框；子类的静态 Handler 也会关闭它。 */
	protected static Dialog dialog;

	/** 取字符串资源；片段已脱离界面时也可用。 */
	protected String getTheString(int resId) {
		return MyApplication.getInstance().getString(resId);
	}

	protected void showProgressDialog(String message) {
		dismissProgressDialog();
		dialog = new CustomDialog(getActivity(), message);
		dialog.show();
	}

	protected static void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
