package buildjob.net.newversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import buildjob.net.R;

import java.util.Calendar;

/**
 * Date picker dialog. In: "birthday", the field's current text ("yyyy-M[-d]", anything else starts
 * from today), and "requestTypeTime" (2, an end time, also offers "至今"). Out, with result code
 * 1000: Strings "year", "month" (0-based) and "day", and boolean "checked" for "至今".
 */
public class MyDatePickDialogActivity extends Activity implements View.OnClickListener {
	public static final int RESULT_DATE = 1000;
	private DatePicker picker;
	private CheckBox toNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_date_pick_dialog);
		setTitle("选择日期");
		picker = (DatePicker) findViewById(R.id.date_pick_picker);
		toNow = (CheckBox) findViewById(R.id.date_pick_tonow);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
		String[] parts = String.valueOf(getIntent().getStringExtra("birthday")).split("-");
		try {
			year = Integer.parseInt(parts[0]);
			month = Integer.parseInt(parts[1]) - 1;
			day = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
		} catch (Exception e) {
			// not a date (empty, "至今"): start from today
		}
		picker.updateDate(year, month, day);
		if (getIntent().getIntExtra("requestTypeTime", 0) == 2) {
			toNow.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.date_pick_ok).setOnClickListener(this);
		findViewById(R.id.date_pick_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_pick_ok) {
			Intent data = new Intent();
			data.putExtra("year", String.valueOf(picker.getYear()));
			data.putExtra("month", String.valueOf(picker.getMonth()));
			data.putExtra("day", String.valueOf(picker.getDayOfMonth()));
			data.putExtra("checked", toNow.isChecked());
			setResult(RESULT_DATE, data);
		}
		finish();
	}
}
