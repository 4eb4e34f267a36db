package buildjob.net.newversion;

import android.content.Intent;
import android.view.View;

import buildjob.net.search.SharedPreferencesclass;

/**
 * The last page of the first-resume chain (basic information, job intention, education, work
 * experience): it ends the chain (first_login back to "0") and shows the highlights the server
 * draws from the finished resume, as MyResumeSpreadActivity does, with a way to the resume.
 */
public class MyResumeSuperiority extends MyResumeSpreadActivity {

	@Override
	protected void setUp() {
		new SharedPreferencesclass(37, "0", this);
		title.setText("简历完成");
		first.setText("查看我的简历");
		second.setText("完成");
		second.setVisibility(View.VISIBLE);
	}

	@Override
	protected String intro() {
		return "恭喜，您的简历已填写完成！\n\n";
	}

	@Override
	public void onClick(View v) {
		if (v == first) {
			startActivity(new Intent(this, MyResumeActivity.class));
		}
		finish();
	}
}
