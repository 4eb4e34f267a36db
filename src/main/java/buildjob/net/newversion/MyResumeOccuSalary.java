package buildjob.net.newversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import buildjob.net.R;

/**
 * Expected salary for the job-intention editor. In: String "salary" (the amount, "" for none) and
 * String "flag" ("1" negotiable). Out: String "salary_expection": "<amount> 可面议", "<amount> "
 * (not negotiable), or "面议" alone when no amount is given.
 */
public class MyResumeOccuSalary extends Activity implements View.OnClickListener {
	private EditText amount;
	private CheckBox negotiable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_occu_salary);
		((TextView) findViewById(R.id.activity_title)).setText("期望薪资");
		Button ok = (Button) findViewById(R.id.top_bar_right_btn);
		ok.setText("确定");
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		amount = (EditText) findViewById(R.id.occu_salary_edit);
		negotiable = (CheckBox) findViewById(R.id.occu_salary_negotiable);
		amount.setText(getIntent().getStringExtra("salary"));
		negotiable.setChecked("1".equals(getIntent().getStringExtra("flag")));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_right_btn) {
			String salary = amount.getText().toString().trim();
			String result = salary.equals("") ? "面议" : salary + " " + (negotiable.isChecked() ? "可面议" : "");
			setResult(RESULT_OK, new Intent().putExtra("salary_expection", result));
		}
		finish();
	}
}
