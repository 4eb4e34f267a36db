package buildjob.net.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ShowProgressDialog {
	/**
	 * Shows an indeterminate, non-cancelable progress dialog with the given title and message st.
	 */
	public static void showDilog(Context ct, String st, String title, ProgressDialog pDialog){
		ProgressDialog.show(ct, title, st, true, false);
	}
}
