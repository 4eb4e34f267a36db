/*
 * Loads the tree again on each show: each row holds a group node at index 0 and, at level 2, its
 * children after it. That same list feeds the adapter and the click handlers, so click positions
 * index straight back into it. Every choice ends in PopupWindowUtil.pick, which writes the target
 * and closes the window.
 */
package buildjob.net.util;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.BasicInfoBean;
import buildjob.net.db.DatabaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen two-level picker over the local basic.db: regions (table region), or, once
 * setHy_tag names a site, that site's job functions (table zw, expand = the tag). Each group
 * lists itself first, then its children. Single choice sets the target's text to the name and
 * its tag to the code; multiple choice (up to 3, confirmed with save) joins the names with
 * separator and the codes with " ".
 */
public class MyPopupWindowUtil extends PopupWindowUtil {
	/**
	 * Cap on picks held at once in multiple mode; choose refuses a fourth with a toast.
	 */
	private static final int MAX = 3;
	private final int level;
	private final boolean multiple;
	private final boolean noLimit;
	/**
	 * Null selects the region tables; any other value selects job-function tables filtered by this
	 * tag and switches the title.
	 */
	private String hy_tag;
	protected String separator = " ";
	/**
	 * Parallel lists: index i of pickedNames is the name for code i of pickedIds; every add and
	 * remove touches both.
	 */
	private final List<String> pickedNames = new ArrayList<String>();
	private final List<String> pickedIds = new ArrayList<String>();
	private TextView title;
	private String titleText;

	/**
	 * @param level 1 lists the top level only, 2 also the children
	 * @param multiple up to three picks instead of one
	 */
	public MyPopupWindowUtil(Context context, int level, boolean multiple) {
		this(context, level, multiple, false);
	}

	/** @param noLimit offers "不限" (code "0") above the tree, as ExpandableListView_Dialog does */
	public MyPopupWindowUtil(Context context, int level, boolean multiple, boolean noLimit) {
		super(context);
		this.level = level;
		this.multiple = multiple;
		this.noLimit = noLimit;
	}

	public void setHy_tag(String hy_tag) {
		this.hy_tag = hy_tag;
	}

	public void showListPopupWindow(View anchor, int layoutid) {
		// Kept in titleText so showPicked can fall back to it once the picks are emptied.
		titleText = hy_tag == null ? "选择地区" : "选择职位";
		View view = inflate(layoutid, titleText);
		title = (TextView) view.findViewById(R.id.pop_title);
		final List<List<BasicInfoBean>> tree = loadTree();
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (List<BasicInfoBean> row : tree) {
			groups.add(item(row.get(0).getSelfName()));
			List<Map<String, String>> kids = new ArrayList<Map<String, String>>();
			// At level 1 the loop never runs, so groups have no children; at level 2 index 0
			// repeats the group, keeping each child position equal to its row index.
			for (int i = 0; level > 1 && i < row.size(); i++) {
				kids.add(item(row.get(i).getSelfName()));
			}
			children.add(kids);
		}
		ExpandableListView list = (ExpandableListView) view.findViewById(R.id.popupwindow_expandlistview);
		String[] from = { "name" };
		int[] to = { R.id.text1 };
		list.setAdapter(new SimpleExpandableListAdapter(context, groups, R.layout.simple_expandable_list_item_1,
				from, to, children, R.layout.simple_expandable_list_item_1, from, to));
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
				BasicInfoBean node = tree.get(group).get(0);
				// At level 2, returning false lets a normal group expand, and only the "不限" group
				// (code "0") picks on tap; at level 1 every group tap picks.
				if (level > 1 && !"0".equals(node.getSelfId())) {
					return false;
				}
				choose(node);
				return true;
			}
		});
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				choose(tree.get(group).get(child));
				return true;
			}
		});
		if (multiple) {
			if (content_text != null && content_text.getTag() != null) {
				// Earlier picks come back from the target: codes from the tag split on spaces,
				// names from the text split on separator. Tag "12 34" with text "A,B" and
				// separator "," restores two picks; a count mismatch restores none.
				String[] ids = content_text.getTag().toString().trim().split(" ");
				String[] names = content_text.getText().toString().trim().split(separator);
				if (ids.length == names.length && ids[0].length() > 0) {
					pickedIds.addAll(Arrays.asList(ids));
					pickedNames.addAll(Arrays.asList(names));
				}
			}
			showPicked();
			View save = view.findViewById(R.id.save);
			save.setVisibility(View.VISIBLE);
			save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pick(join(pickedNames, separator), join(pickedIds, " "));
				}
			});
		}
		open(anchor, view);
	}

	private List<List<BasicInfoBean>> loadTree() {
		List<List<BasicInfoBean>> tree = new ArrayList<List<BasicInfoBean>>();
		if (noLimit) {
			// The "不限" row carries code "0", which both the group handler and choose treat as an
			// immediate pick.
			tree.add(new ArrayList<BasicInfoBean>(Arrays.asList(new BasicInfoBean(null, false, "0", "0", "0", "不限"))));
		}
		DatabaseService db = new DatabaseService(context);
		List<BasicInfoBean> roots = hy_tag == null ? db.getInfoList() : db.getInfozhiweiList(hy_tag);
		for (int i = 0; roots != null && i < roots.size(); i++) {
			BasicInfoBean root = roots.get(i);
			List<BasicInfoBean> row = new ArrayList<BasicInfoBean>();
			row.add(root);
			if (level > 1) {
				// One query per root, keyed by that root's own id.
				List<BasicInfoBean> kids = hy_tag == null ? db.getInfoList2(root.getSelfId())
						: db.getInfozhiweiList2(root.getSelfId(), hy_tag);
				if (kids != null) {
					row.addAll(kids);
				}
			}
			tree.add(row);
		}
		db.closeDatabase("basic.db");
		return tree;
	}

	/** Single choice, or "不限": picks at once. Multiple choice: toggles the node, at most MAX. */
	private void choose(BasicInfoBean node) {
		// "不限" bypasses the toggle lists and replaces the target's value even in multiple mode.
		if (!multiple || "0".equals(node.getSelfId())) {
			pick(node.getSelfName(), node.getSelfId());
			return;
		}
		// Toggle by code: a second tap on a picked node removes it; at MAX a new node is refused
		// and the lists stay as they were.
		int at = pickedIds.indexOf(node.getSelfId());
		if (at >= 0) {
			pickedIds.remove(at);
			pickedNames.remove(at);
		} else if (pickedIds.size() >= MAX) {
			ToastDialog.showToast(context, "最多选择" + MAX + "项");
		} else {
			pickedIds.add(node.getSelfId());
			pickedNames.add(node.getSelfName());
		}
		showPicked();
	}

	private void showPicked() {
		title.setText(pickedNames.isEmpty() ? titleText : "已选：" + join(pickedNames, separator));
	}

	private static Map<String, String> item(String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		return map;
	}

	private static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// The separator goes in whenever text is already present, so ["A","B"] with "," gives
			// "A,B".
			sb.append(sb.length() == 0 ? "" : sep).append(part);
		}
		return sb.toString();
	}
}
