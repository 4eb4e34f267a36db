/*
 * Lets SimpleAdapter bind each row first, then reads that row's map for the upPos and redPos flags
 * to show the top mark and pick the name colour.
 */
package buildjob.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import buildjob.net.R;

import java.util.List;
import java.util.Map;

/** 职位列表的适配器：每行按 from 中的键把数据填到 to 中的视图；upPos>0 显示置顶标记，redPos>0 职位名标红。 */
public class MyAdapter extends SimpleAdapter {

	public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		Map<?, ?> item = (Map<?, ?>) getItem(position);
		View top = row.findViewById(R.id.topIcon);
		if (top != null) {
			top.setVisibility(count(item.get("upPos")) > 0 ? View.VISIBLE : View.GONE);
		}
		TextView name = (TextView) row.findViewById(R.id.posName);
		if (name != null) {
			name.setTextColor(row.getResources().getColor(count(item.get("redPos")) > 0 ? R.color.text_red : R.color.black));
		}
		return row;
	}

	@Override
	public void setViewText(TextView v, String text) {
		if (v.getId() != R.id.topIcon) { // 置顶标记保留它的字，只按 upPos 显示或隐藏
			super.setViewText(v, text);
		}
	}

	/**
	 * Reads a flag as an integer. "2" gives 2, while null (read as "null"), "" or any other
	 * non-number gives 0, so a missing key hides the mark and keeps the name black.
	 */
	private static int count(Object flag) {
		try {
			return Integer.parseInt(String.valueOf(flag));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
