/*
 * Holds at most one progress dialog: showing a new one first dismisses the old one, and dismissing
 * always drops the reference. onClick does nothing until a subclass overrides it.
 */
package buildjob.net.base;

import android.app.Activity;
import android.view.View;

import buildjob.net.dialog.CustomDialog;

public class BaseActivity extends Activity implements View.OnClickListener {

	private CustomDialog progressDialog;

	protected void showProgressDialog(String message) {
		dismissProgressDialog();
		progressDialog = new CustomDialog(this, message);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void onClick(View v) {
	}
}
