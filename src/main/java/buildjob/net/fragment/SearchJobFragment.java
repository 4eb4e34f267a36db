/*
 * Drives the job-search tab. onCreateView wires the keyword field, the region and job-function
 * pickers, the search and clear buttons and the history list. onResume reloads the history from
 * DatabaseService into two parallel lists: records and the display strings behind the
 * ArrayAdapter. A search can come from the button or from a tapped history row, which first copies
 * that row's names and tags back into the views. Either way it stores the conditions through
 * SharedPreferencesclass and starts SearchResultsActivity with the display names and where the
 * search came from.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.db.DatabaseService;
import buildjob.net.dialog.ExpandableListView_Dialog;
import buildjob.net.myresume.RecordEntity;
import buildjob.net.search.SearchResultsActivity;
import buildjob.net.search.SharedPreferencesclass;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 1, the job search: a keyword, a region and a job function (picked from the local region and
 * zw tables; a view's tag holds the id, "0" for no limit), and the search history from the local
 * record table. A search, or a history row tapped, writes the conditions to prefs "search" and
 * opens SearchResultsActivity.
 */
public class SearchJobFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** The zw tree of this site. */
	private static final String ZW_EXPAND = "buildjob";
	/**
	 * Set in onAttach, which runs before onCreateView, and used as the Context for the adapter,
	 * the database, the dialogs and the intents.
	 */
	private Activity activity;
	private EditText keyword;
	private TextView region;
	private TextView zhiwei;
	/**
	 * records and recordTexts are parallel: text i is built from record i, which lets onItemClick
	 * map a tapped position straight back to its record.
	 */
	private List<RecordEntity> records = new ArrayList<RecordEntity>();
	private List<String> recordTexts = new ArrayList<String>();
	private ArrayAdapter<String> recordAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.search_job, container, false);
		keyword = (EditText) mainView.findViewById(R.id.search_keyword);
		region = (TextView) mainView.findViewById(R.id.search_region);
		zhiwei = (TextView) mainView.findViewById(R.id.search_zhiwei);
		region.setOnClickListener(this);
		zhiwei.setOnClickListener(this);
		mainView.findViewById(R.id.search_btn).setOnClickListener(this);
		mainView.findViewById(R.id.clear_history).setOnClickListener(this);
		ListView history = (ListView) mainView.findViewById(R.id.search_history);
		// The adapter wraps recordTexts itself, so loadRecords refills that list in place and
		// calls notifyDataSetChanged instead of building a new adapter.
		recordAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, recordTexts);
		history.setAdapter(recordAdapter);
		history.setOnItemClickListener(this);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up history changes made while another screen was in
		// front.
		loadRecords();
	}

	private void loadRecords() {
		// A fresh DatabaseService is opened and closed around each use; the clear button does the
		// same.
		DatabaseService db = new DatabaseService(activity);
		records = db.getAllRecords();
		db.closeDatabase("basic.db");
		recordTexts.clear();
		for (RecordEntity r : records) {
			// Example: keyword "K", region "R", zw "Z" and 12 results give "K | R | Z（12个职位）"; an
			// empty keyword drops both its text and its separator.
			recordTexts.add((r.getKeyword().equals("") ? "" : r.getKeyword() + " | ") + r.getRegion() + " | " + r.getZw()
					+ "（" + r.getResult_num() + "个职位）");
		}
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_region:
			ExpandableListView_Dialog regionDialog = new ExpandableListView_Dialog(activity);
			regionDialog.setBasicContent(region);
			regionDialog.createDilaog(1);
			break;
		case R.id.search_zhiwei:
			ExpandableListView_Dialog zhiweiDialog = new ExpandableListView_Dialog(activity, ZW_EXPAND);
			zhiweiDialog.setBasicContent(zhiwei);
			zhiweiDialog.createDilaog(2);
			break;
		case R.id.search_btn:
			search("searchjob");
			break;
		case R.id.clear_history:
			DatabaseService db = new DatabaseService(activity);
			db.deleteAllRecord();
			db.closeDatabase("basic.db");
			// Reloading after the delete empties both lists and refreshes the adapter.
			loadRecords();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes records directly because recordTexts was built from it in the same
		// order.
		RecordEntity r = records.get(position);
		keyword.setText(r.getKeyword());
		region.setText(r.getRegion());
		// The tags are restored along with the names because search reads the ids from the tags,
		// not from the visible text.
		region.setTag(r.getRegion_tag());
		zhiwei.setText(r.getZw());
		zhiwei.setTag(r.getZw_tag());
		search("record");
	}

	/** "from" tells SearchResultsActivity whether this search is new to the history. */
	private void search(String from) {
		// Each SharedPreferencesclass construction stores one value under its numeric slot: -1 the
		// trimmed keyword, -2 the fixed "1", 0 the region id and 2 the zhiwei id.
		new SharedPreferencesclass(-1, keyword.getText().toString().trim(), activity);
		new SharedPreferencesclass(-2, "1", activity);
		// getTag().toString() needs a tag to be set on each condition view before any search runs.
		new SharedPreferencesclass(0, region.getTag().toString(), activity);
		new SharedPreferencesclass(2, zhiwei.getTag().toString(), activity);
		Intent intent = new Intent(activity, SearchResultsActivity.class);
		Bundle bundle = new Bundle();
		// The display names travel in the bundle, while the ids travel through prefs.
		bundle.putString("diqu", region.getText().toString());
		bundle.putString("zhiwei", zhiwei.getText().toString());
		bundle.putString("from", from);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
