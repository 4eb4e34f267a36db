/*
 * Reads all image rows from the media store in one query, groups their file paths by folder name,
 * and lists each folder with its photo count. A tapped folder opens SelectGalleryShowActivity, and
 * the caller's "maxCount" is passed on unchanged (3 when absent). That screen's OK result intent
 * becomes this screen's own result, and then this screen closes.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's photo folders, newest photo first. A tapped folder's photos go to
 * SelectGalleryShowActivity ("path", "maxCount"); the photos picked there ("path") are handed back.
 */
public class SelectGalleryActivity extends Activity {

	private static final int REQUEST_SHOW = 1;
	/**
	 * Maps a folder name to its photo paths. A LinkedHashMap keeps folders in the order their
	 * first photo was read, so with the DATE_ADDED DESC query the folder with the newest photo
	 * comes first.
	 */
	private final Map<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_block_activity_layout);
		((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.select_photo));
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadFolders();
		// A fixed copy of the keys, so a row position in the click listener maps back to its
		// folder's key.
		final List<String> names = new ArrayList<String>(folders.keySet());
		List<String> rows = new ArrayList<String>();
		for (String name : names) {
			rows.add(name + "（" + folders.get(name).size() + "）");
		}
		ListView list = (ListView) findViewById(R.id.listview);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectGalleryActivity.this, SelectGalleryShowActivity.class);
				intent.putStringArrayListExtra("path", folders.get(names.get(position)));
				intent.putExtra("maxCount", getIntent().getIntExtra("maxCount", 3));
				startActivityForResult(intent, REQUEST_SHOW);
			}
		});
	}

	private void loadFolders() {
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				// Columns follow proj: 1 is the bucket name and 0 is the file path. Images without
				// a bucket name are grouped under the empty name instead of a null key.
				String folder = cursor.getString(1) == null ? "" : cursor.getString(1);
				if (!folders.containsKey(folder)) {
					folders.put(folder, new ArrayList<String>());
				}
				folders.get(folder).add(cursor.getString(0));
			}
		} catch (Exception e) {
			// A failed query is only logged. The list then shows whatever folders were read before
			// the failure, possibly none.
			L.e(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
