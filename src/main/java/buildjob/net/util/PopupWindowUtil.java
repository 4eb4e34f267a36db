/*
 * Owns the PopupWindow and the target view: inflate prepares a layout, open shows it full screen,
 * and pick writes the result and closes it. The picker subclasses reuse these three steps and
 * supply their own list content.
 */
package buildjob.net.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import buildjob.net.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen single-choice list, like HyPopupWindowUtil but with the caller's arrays: a pick sets
 * the target's text to names[i] and its tag to values[i]. The picker subclasses share the window.
 */
public class PopupWindowUtil {
	protected Context context;
	protected TextView content_text;
	/**
	 * Parallel arrays: values[i] is the code for names[i], so values must be at least as long as
	 * names.
	 */
	private String[] names, values;
	private PopupWindow popupWindow;

	/**
	 * Leaves names and values null; a subclass using it builds its own list and must not call the
	 * three-argument showListPopupWindow.
	 */
	protected PopupWindowUtil(Context context) {
		this.context = context;
	}

	public PopupWindowUtil(Context context, TextView target, String[] names, String[] values) {
		this(context);
		this.content_text = target;
		this.names = names;
		this.values = values;
	}

	public void showListPopupWindow(View anchor, int layoutid, String title) {
		View view = inflate(layoutid, title);
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (String name : names) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("ItemTitle", name);
			items.add(item);
		}
		ListView listview = (ListView) view.findViewById(R.id.popupwindow_listview);
		listview.setAdapter(new SimpleAdapter(context, items, R.layout.simple_expandable_list_item_1,
				new String[] { "ItemTitle" }, new int[] { R.id.text1 }));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				pick(names[position], values[position]);
			}
		});
		open(anchor, view);
	}

	/** Inflates a fullscreen_* layout with its title; back and left_layout close the window, save is hidden. */
	protected View inflate(int layoutid, String title) {
		View view = LayoutInflater.from(context).inflate(layoutid, null);
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				closePopupWindow();
			}
		};
		// The layout must contain back, left_layout, save and pop_title views, or these lookups
		// return null.
		view.findViewById(R.id.back).setOnClickListener(close);
		view.findViewById(R.id.left_layout).setOnClickListener(close);
		view.findViewById(R.id.save).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.pop_title)).setText(title);
		return view;
	}

	protected void open(View anchor, View view) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		// Sized to the whole display from its metrics, not to the content.
		popupWindow = new PopupWindow(view, metric.widthPixels, metric.heightPixels);
		// A background drawable lets a focusable PopupWindow close on back or outside touch on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
		popupWindow.setFocusable(true);
		// The anchor only supplies the window token; the popup sits at the screen's top-left
		// corner.
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	/** Puts the picked name and code on the target, if there is one, and closes the window. */
	protected void pick(String text, String tag) {
		if (content_text != null) {
			content_text.setText(text);
			content_text.setTag(tag);
		}
		closePopupWindow();
	}

	public void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Cleared even when not showing, so repeated closes do nothing and each open builds a
		// fresh window.
		popupWindow = null;
	}

	public void setContent_text(TextView content_text) {
		this.content_text = content_text;
	}
}
