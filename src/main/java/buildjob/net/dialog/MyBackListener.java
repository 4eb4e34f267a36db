/*
 * Handles BackDialog button ids. edit_cancel dismisses the dialog, finishes the Activity, then
 * builds a SharedPreferencesclass with 37 and "0". edit_ok only dismisses, and any other id is
 * ignored.
 */
package buildjob.net.dialog;

import android.app.Activity;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;

public class MyBackListener implements BackDialog.BackListener {
	private BackDialog backDialog;
	private Activity activity;
	public MyBackListener(BackDialog backDialog,Activity activity) {
		this.backDialog =backDialog;
		this.activity = activity;
	}
	
	@Override
	public void selectButton(int id) {
		switch (id) {
		case R.id.edit_cancel:
			backDialog.dismiss();
			activity.finish();
			new SharedPreferencesclass(37,"0",activity);
			break;
		case R.id.edit_ok:
			backDialog.dismiss();
			break;
		default:
			break;
		}
		
	}

}
