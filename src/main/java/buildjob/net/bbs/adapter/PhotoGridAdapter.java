/*
 * Shows a post's image thumbnails as square grid cells and opens a full-size preview when one is
 * tapped. Each getView call builds a new ImageView of itemWidth minus dip2px(2) on each side, sets
 * a placeholder, then asks ImgLoader for the small photo. A tap passes every item's big photo and
 * the tapped index to DoctorPhotoPreview.
 */
package buildjob.net.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import buildjob.net.R;
import buildjob.net.bbs.bean.ZhiyouPostUrl;
import buildjob.net.newversion.DoctorPhotoPreview;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private Activity context;
	private List<ZhiyouPostUrl> urls;
	private ImageView photoImg;
	private int itemWidth;

	public PhotoGridAdapter(Activity context, List<ZhiyouPostUrl> urls) {
		super();
		this.urls = urls;
		this.context = context;
		// Default cell width is the window width less two dip2px(15) margins, over 3; with 1080
		// and 45 this gives (1080 - 90) / 3 = 330.
		itemWidth = ((Util.getWindowWidth(context)-Util.dip2px(context, 15)*2))/3;
	}

	public PhotoGridAdapter(Activity context, List<ZhiyouPostUrl> urls, int width) {
		super();
		this.urls = urls;
		this.context = context;
		itemWidth = width;
	}

	@Override
	public int getCount() {
		return urls != null ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls != null ? urls.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (urls != null && urls.get(pos) != null) {
			// convertView is never reused; a new ImageView is created on every call.
			convertView = new ImageView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth-
					Util.dip2px(context, 2), itemWidth-Util.dip2px(context, 2));
			convertView.setLayoutParams(params);
			((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ImageView)convertView).setImageResource(R.drawable.photo_txt_default_big);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPhotoPreview(urls, pos);
				}
			});
			// Load errors are ignored, so the placeholder image stays.
			try {
				ImgLoader.getInstance().displayImg(urls.get(pos).getSmallPhoto(),(ImageView) convertView,
						R.drawable.photo_txt_default_big);
			} catch (Exception e) {
			}

		} else {
			convertView = new ImageView(context);
		}

		return convertView;
	}

	/**
	 * Sends the whole list of big-photo paths plus the tapped position, so the preview can page
	 * through all images starting at pos.
	 */
	private void gotoPhotoPreview(List<ZhiyouPostUrl> pathList, int pos) {
		if (pathList == null || pathList.get(pos) == null) {
			return;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pathList.size(); i++) {
			list.add(pathList.get(i).getBigPhoto());
		}
		Intent intent = new Intent(context, DoctorPhotoPreview.class);
		intent.putExtra("pos", pos);
		intent.putExtra("type", 0);
		intent.putStringArrayListExtra("pathList", list);
		context.startActivity(intent);
	}

}
