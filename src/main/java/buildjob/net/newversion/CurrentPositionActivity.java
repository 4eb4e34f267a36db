/*
 * Shows a single-choice list whose first row is a fixed "not shown" label, followed by each
 * place's name, and checks the row passed in. A tap returns at once with the chosen place and row.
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
import buildjob.net.bean.BbsAddrBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place a post shows: row 0 is "do not show the position", row n the n-th nearby place
 * ("addrs"). "pos" is the row chosen before. Returns "addr" (null for row 0) and "pos".
 */
public class CurrentPositionActivity extends Activity {

	private List<BbsAddrBean> addrs;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_block_activity_layout);
		((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.current_position));
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
				finish();
			}
		});
		addrs = (List<BbsAddrBean>) getIntent().getSerializableExtra("addrs");
		// A missing "addrs" extra is treated as an empty list, leaving only row 0.
		if (addrs == null) {
			addrs = new ArrayList<BbsAddrBean>();
		}
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.not_show_position));
		for (BbsAddrBean addr : addrs) {
			names.add(addr.getName());
		}
		ListView list = (ListView) findViewById(R.id.listview);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// Without "pos", row 0 is checked; the value has to be a valid row of names.
		list.setItemChecked(getIntent().getIntExtra("pos", 0), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Row n maps to addrs index n-1 because of the label in front, e.g. tapping row 2
				// returns addrs.get(1).
				data.putExtra("addr", position == 0 ? null : addrs.get(position - 1));
				data.putExtra("pos", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
