/*
 * Pages through a list of photos, one ImageView each, and in delete mode removes the photo shown
 * and reports which original positions were removed. paths holds the photos still shown, and
 * indexes holds their positions in the original list. The two lists are kept in step, so a pager
 * position maps back to its original index. showPages rebuilds the whole pager after each removal,
 * and onBackPressed builds the result.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.FacePageAdeapter;
import buildjob.net.util.ImgLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen photo pager. "pathList" from "pos" on; "type" 0 = web addresses, 1 = local photos
 * the caller may remove, 2 = local photos shown only. With type 1 the delete button removes the
 * shown photo, and the result "posStr" lists the removed indexes of pathList, highest first, so
 * that the caller can remove them one after another.
 */
public class PhotoPreview extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private int type;
	private List<String> paths;
	/**
	 * indexes.get(i) is the original position of paths.get(i); removed collects original positions
	 * in the order they were deleted.
	 */
	private final List<Integer> indexes = new ArrayList<Integer>();
	private final List<Integer> removed = new ArrayList<Integer>();
	private ViewPager pager;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		type = getIntent().getIntExtra("type", 0);
		paths = getIntent().getStringArrayListExtra("pathList");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		for (int i = 0; i < paths.size(); i++) {
			indexes.add(i);
		}
		title = (TextView) findViewById(R.id.activity_title);
		pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setOnPageChangeListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		View delete = findViewById(R.id.photo_delete_btn);
		delete.setOnClickListener(this);
		delete.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		showPages(getIntent().getIntExtra("pos", 0));
	}

	private void showPages(int current) {
		List<View> views = new ArrayList<View>();
		for (String path : paths) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImgLoader.getInstance().displayImg(type == 0 ? path : "file://" + path, img, R.drawable.photo_txt_default_big);
			views.add(img);
		}
		pager.setAdapter(new FacePageAdeapter(views));
		pager.setCurrentItem(current);
		// Updates the title counter for the page the pager now reports as current.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_delete_btn) {
			int current = pager.getCurrentItem();
			// This check keeps a stale position from removing beyond the end of the list.
			if (current < paths.size()) {
				paths.remove(current);
				// Removing at the same position from both lists keeps them aligned. For example,
				// with 4 photos and original 1 already removed, indexes is [0,2,3], and deleting
				// pager page 1 records original 2.
				removed.add(indexes.remove(current));
			}
			if (paths.isEmpty()) {
				onBackPressed();
			} else {
				// The pager stays at the same position, now showing the next photo, or steps back
				// one if the last photo was removed: deleting page 3 of 3 shows page 2 of 2.
				showPages(Math.min(current, paths.size() - 1));
			}
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Only type 1 returns a result, and the string is empty when nothing was removed.
		if (type == 1) {
			// Highest first, so removing the positions one by one never shifts one still to be
			// removed: [1,3,0] becomes "3,1,0".
			Collections.sort(removed, Collections.reverseOrder());
			StringBuilder posStr = new StringBuilder();
			for (Integer index : removed) {
				posStr.append(posStr.length() == 0 ? "" : ",").append(index);
			}
			setResult(RESULT_OK, new Intent().putExtra("posStr", posStr.toString()));
		}
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// The counter is 1-based: position 0 of 3 photos shows "1/3".
		title.setText((position + 1) + "/" + paths.size());
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
