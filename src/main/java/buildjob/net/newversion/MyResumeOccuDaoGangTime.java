/*
 * Lets the user choose a start-work time from a fixed list and returns it to the caller as the
 * activity result. The first four choices are returned as they are. The last one opens
 * MyDatePickDialogActivity, and its date comes back in onActivityResult. There the date is
 * formatted with the suffix, and done sets RESULT_OK and finishes.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;

/**
 * Start-work time for the job-intention editor. In: String "worktime", the current text. Out:
 * String "beginworktime", one of "随时到岗", "<n>个月内到岗" or "yyyy-MM-dd后到岗" (a date picked
 * with MyDatePickDialogActivity).
 */
public class MyResumeOccuDaoGangTime extends Activity {
	private static final String[] CHOICES = { "随时到岗", "1个月内到岗", "2个月内到岗", "3个月内到岗", "指定日期" };
	private static final String AFTER = "后到岗";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_listview);
		((TextView) findViewById(R.id.pop_title)).setText("到岗时间");
		findViewById(R.id.save).setVisibility(View.GONE);
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.popupwindow_listview);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_expandable_list_item_1, CHOICES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every entry except the last one, "指定日期", is itself the result text.
				if (position < CHOICES.length - 1) {
					done(CHOICES[position]);
				} else {
					// String.valueOf turns a missing extra into "null", so replace cannot fail on
					// null. The suffix is removed so the picker gets only the date part of an
					// earlier date result.
					String worktime = String.valueOf(getIntent().getStringExtra("worktime"));
					Intent it = new Intent(MyResumeOccuDaoGangTime.this, MyDatePickDialogActivity.class);
					it.putExtra("birthday", worktime.replace(AFTER, ""));
					startActivityForResult(it, 0);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, for example when the picker closes without a date, leaves this
		// screen open and sets no result.
		if (resultCode == MyDatePickDialogActivity.RESULT_DATE) {
			// The picker's month is treated as zero-based, so 1 is added. Month and day are
			// zero-padded to two digits: month "0" and day "7" become "01" and "07".
			int month = Integer.parseInt(data.getStringExtra("month")) + 1;
			int day = Integer.parseInt(data.getStringExtra("day"));
			done(String.format("%s-%02d-%02d%s", data.getStringExtra("year"), month, day, AFTER));
		}
	}

	private void done(String beginworktime) {
		setResult(RESULT_OK, new Intent().putExtra("beginworktime", beginworktime));
		finish();
	}
}
