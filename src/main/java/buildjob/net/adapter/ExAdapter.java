/*
 * Backs an expandable list with name/value pairs: groups holds the top rows and children.get(i)
 * holds the rows under group i, so children needs one list per group. Group and child rows are
 * both plain TextViews made by row(), which reuses a recycled view and changes only the indent and
 * colour.
 */
package buildjob.net.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Two-level list of ExpandableListView_Dialog: each pair's value is the label shown.
 */
public class ExAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<BasicNameValuePair> groups;
	private List<List<BasicNameValuePair>> children;

	public ExAdapter(Context context, List<BasicNameValuePair> groups, List<List<BasicNameValuePair>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions and hasStableIds() returns false, so a child id is unique only
		// within its own group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(convertView, groups.get(groupPosition).getValue(), 24, Color.BLACK);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(convertView, children.get(groupPosition).get(childPosition).getValue(), 64, Color.DKGRAY);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The cast of a recycled view holds because both row methods return only views made here.
	 * Padding is in raw pixels: a group label starts 24 px from the left and a child 64 px, with
	 * 24 px on the other sides; the text size 16 is in sp.
	 */
	private TextView row(View convertView, String text, int left, int color) {
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setPadding(left, 24, 24, 24);
		tv.setTextSize(16);
		tv.setTextColor(color);
		tv.setText(text);
		return tv;
	}
}
