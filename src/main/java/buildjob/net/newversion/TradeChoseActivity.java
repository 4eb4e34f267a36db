/*
 * Lists a fixed set of industries and, when one is tapped, opens a MulPosPopupWindowUtil popup for
 * that industry's tag. Two parallel arrays hold the display names and the tags. initHyListData
 * pairs them by index into maps for a SimpleAdapter, and the click handler looks up the tag by
 * list position. The back view and the left layout both finish the activity.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.MulPosPopupWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择行业
 *
 */
public class TradeChoseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "TradeChoseActivity===>>";
	private Activity activity;

	private TextView back;
	private TextView save;
	private TextView title;
	private ListView listview;
	private LinearLayout leftImageView;
	// 行业
	private String[] hy_array = { "旅游", "医药", "化工", "电力", "照明", "机械", "模具",
			"食品", "金融", "外贸", "传媒", "美容", "服装", "纸业", "物流", "教育", "影楼",
			"工控", "IT", "保险", "环境"};
	/**
	 * Must match hy_array in length and order, because index i pairs a name with its tag; both
	 * arrays hold 21 entries.
	 */
	private String[] hy_tag_array = { "tourjob", "eyjob", "hgjob", "epjob",
			"36zm", "mecjob", "mouldjob", "36food", "jrjob", "8job", "36cm",
			"36mr", "efjob", "36zy", "56zp", "211", "photojob", "36gk", "it",
			"bxjob", "36ae" };
	/**
	 * Each map holds the name under "ItemTitle" and the tag under "ItemValue"; only "ItemTitle" is
	 * bound to a view.
	 */
	private ArrayList<HashMap<String, String>> hyItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.fullscreen_listview);

		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		// The save view is hidden, and onClick has no case for it.
		save.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.pop_title);
		leftImageView = (LinearLayout) findViewById(R.id.left_layout);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		leftImageView.setOnClickListener(this);

		title.setText("选择行业");

		listview = (ListView) findViewById(R.id.popupwindow_listview);
		initHyListData(listview);
	}

	/**
	 * 初始化行业列表
	 *
	 * @param listview
	 */
	public void initHyListData(ListView listview) {
	    hyItems = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < hy_array.length; i++) {
			HashMap<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("ItemTitle", hy_array[i]);
			itemMap.put("ItemValue", hy_tag_array[i]);
			hyItems.add(itemMap);
		}

		String[] from = new String[] { "ItemTitle" };
		int[] to = new int[] { R.id.text1 };
		SimpleAdapter adapter = new SimpleAdapter(activity, hyItems, R.layout.simple_expandable_list_item_1, from, to);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new popup object is created on every tap and receives the tapped row as its
				// anchor.
				MulPosPopupWindowUtil pop = new MulPosPopupWindowUtil(activity, true );
				pop.setHy_tag(hy_tag_array[position]);
				pop.showListPopupWindow(view, R.layout.fullscreen_expandlistview);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
