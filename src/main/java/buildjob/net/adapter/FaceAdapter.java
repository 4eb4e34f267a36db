/*
 * Feeds one page of a face grid: the constructor snapshots the face map's values and picks this
 * page's slice, and getView draws each face's drawable id or, past the slice, the system delete
 * icon.
 */
package buildjob.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import buildjob.net.MyApplication;

/**
 * One page of the face panel: 17 faces from MyApplication's face map (in its order) and a delete
 * key as the last cell. The fifth page holds the remaining 16 faces.
 */
public class FaceAdapter extends BaseAdapter {

	public static final int PAGE_SIZE = 17;

	private final Context context;
	private final Object[] faces;
	private final int start;
	private final int count;

	public FaceAdapter(Context context, int page) {
		this.context = context;
		faces = MyApplication.getInstance().getFaceMap().values().toArray();
		start = page * PAGE_SIZE;
		// Clamped to 0..PAGE_SIZE. With 20 faces, page 1 starts at 17 and gets min(17, 3) = 3
		// faces plus the delete key, while page 2 starts at 34 and gets 0, leaving only the delete
		// key.
		count = Math.max(0, Math.min(PAGE_SIZE, faces.length - start));
	}

	@Override
	public int getCount() {
		return count + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < count ? faces[start + position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		img.setLayoutParams(new AbsListView.LayoutParams(size, size));
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setImageResource(position < count ? (Integer) faces[start + position]
				: android.R.drawable.ic_input_delete);
		return img;
	}
}
