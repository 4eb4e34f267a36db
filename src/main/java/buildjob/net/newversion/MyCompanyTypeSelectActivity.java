/*
 * Lists the fixed TYPES strings and scrolls to the passed index. A tapped row finishes the screen
 * at once with its position. The back area finishes without a result.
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
 * Company-type list for the work-experience editor. In: int "typeIndex", the current type. Out,
 * with result code 1000: int "typeIndex", the picked index into the editor's typeArray.
 */
public class MyCompanyTypeSelectActivity extends Activity {
	/**
	 * The returned value is the position in this array, so the order here has to match the
	 * editor's typeArray; index 0 is 不限.
	 */
	private static final String[] TYPES = { "不限", "国有企业", "外资企业", "合资企业", "私营企业", "民营企业", "股份制企业",
			"集体企业", "集体事业", "乡镇企业", "行政机关", "社会团体", "事业单位", "跨国公司(集团)", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_listview);
		((TextView) findViewById(R.id.pop_title)).setText("公司类型");
		findViewById(R.id.save).setVisibility(View.GONE);
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.popupwindow_listview);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_expandable_list_item_1, TYPES));
		// setSelection only scrolls to the current type; it does not mark it as chosen.
		list.setSelection(getIntent().getIntExtra("typeIndex", 0));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses MyDatePickDialogActivity.RESULT_DATE (1000) as the result code, so the
				// caller must test for that code rather than RESULT_OK.
				setResult(MyDatePickDialogActivity.RESULT_DATE, new Intent().putExtra("typeIndex", position));
				finish();
			}
		});
	}
}
