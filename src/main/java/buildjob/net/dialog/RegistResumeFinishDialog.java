/*
 * Shows a choice after registration that cannot be cancelled. Either button dismisses it and
 * finishes the host activity; only the next button first starts MyResumeBasicInfoPage.
 */
package buildjob.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import buildjob.net.R;
import buildjob.net.newversion.MyResumeBasicInfoPage;

/**
 * 注册成功后的提示：下一步去填写简历基本信息，或稍后再填
 */
public class RegistResumeFinishDialog extends Dialog implements View.OnClickListener {
	private Activity activity;

	public RegistResumeFinishDialog(Activity activity) {
		super(activity, R.style.my_dialog);
		this.activity = activity;
		setContentView(R.layout.regist_finish_dialog);
		setCancelable(false);
		findViewById(R.id.btn_regist_next).setOnClickListener(this);
		findViewById(R.id.btn_regist_later).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before its activity is started or finished, so its window is
		// gone before the activity ends.
		dismiss();
		if (v.getId() == R.id.btn_regist_next) {
			activity.startActivity(new Intent(activity, MyResumeBasicInfoPage.class));
		}
		activity.finish();
	}
}
