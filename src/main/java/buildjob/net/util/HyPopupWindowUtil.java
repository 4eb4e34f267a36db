/*
 * Shows a full-screen popup list of industry labels and writes the chosen label and its paired
 * code into a caller-supplied TextView. A caller constructs it with a Context, calls
 * setContent_text, then showListPopupWindow, which builds the list through initHyListData. A row
 * tap copies the label into the view's text and the code into its tag, then closes the popup. The
 * popupWindow field is the shared state: null means nothing is shown, and each dismissal path
 * resets it so the next show call builds a fresh window.
 */
package buildjob.net.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import buildjob.net.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HyPopupWindowUtil {
	/**
	 * Labels shown in the list; entry i pairs with hy_tag_array[i], so reordering or adding to one
	 * array needs the same change in the other.
	 */
	private static final String[] hy_array = new String[] { "食品业","快速消费品（食品、饮料、粮油、化妆品、烟酒…）", "生物工程、制药、环保", "医疗、保健、卫生服务",
			"机械制造、机电设备、重工业", "汽车、摩托车","金融业（投资、保险、证券、银行、基金）","纺织品业（服饰、鞋类、家纺用品、皮具…）","艺术、文化传播、媒体、影视制作、新闻出版"
			,"印刷、包装、造纸","运输、物流、快递","互联网、电子商务","计算机业（软件、数据库、系统集成）","计算机业（硬件、网络设备）","电子、微电子技术", "通讯、电信业", "石油、化工业", "仪器仪表、电工设备","建筑、房地产、物业管理、装潢","旅游、酒店、餐饮、娱乐", "家电业","批发零售(百货、超市、购物中心、专卖店…)",
			"贸易、商务、进出口", "电气","电力、能源、矿产业","广告、公关、设计","咨询业（顾问、会计师、审计师、法律）","办公设备、文化体育休闲用品、家居用品", "生产、制造、加工","教育、培训、科研院所","人才交流、中介","协会、社团、政府公用事业、社区服务","农、林、牧、副、渔业","法律","其他"};

	/**
	 * Codes stored as the target view's tag; the list loop runs over hy_array's length, so this
	 * array must be at least that long (both hold 35 entries).
	 */
	private static final String[] hy_tag_array = new String[] { "4400","2700", "2100", "3800","2200", "2300","3000","2800","2600","3500","3200","1000","1100","1200","1300","1400","2000","2400","3100","3300","1500","1600","1700","1800","1900","2500","2900","3400","3600","3700","3900","4000","4100","4200","9900"};

	private Context context;
	private PopupWindow popupWindow;
	private TextView back,save;
	
	private ArrayList<HashMap<String, String>> itemList;
	
	//用于回调赋值的view
	private TextView content_text;
	
	public HyPopupWindowUtil() {
		
	}
	
	public HyPopupWindowUtil(Context context) {
		this.context = context;
	}
	
	//弹出框关闭函数
	public void closePopupWindow() {
		// Closes only a window that exists and is visible; clearing the field lets the next
		// showListPopupWindow call build a new one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	//使用列表方式
	public void showListPopupWindow(View view,int layoutid){
		// While a window exists, repeat calls do nothing, so double taps cannot stack popups.
		if (popupWindow == null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			// The layout passed in must contain views with ids back, save, left_layout and
			// popupwindow_listview, because each lookup is used without a null check.
			View companyPopupWindowView = mLayoutInflater.inflate(layoutid, null);
			back = (TextView) companyPopupWindowView.findViewById(R.id.back);
			save = (TextView) companyPopupWindowView.findViewById(R.id.save);
			LinearLayout left_layout = (LinearLayout) companyPopupWindowView.findViewById(R.id.left_layout);
			left_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			save.setVisibility(View.GONE);
			back.setOnClickListener(myOnclickListener);
			
			ListView listview = (ListView) companyPopupWindowView.findViewById(R.id.popupwindow_listview);
			initHyListData(listview);
			 
		    DisplayMetrics metric = context.getResources().getDisplayMetrics();
			// Sized to the full display width and height in pixels, so the popup covers the
			// screen.
			popupWindow=new PopupWindow(companyPopupWindowView, metric.widthPixels, metric.heightPixels);
			// Setting a background drawable on the focusable popup lets the back key and outside
			// touches dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
			popupWindow.setFocusable(true);
			// Resets the field on every kind of dismissal, including the back key, so the guard in
			// showListPopupWindow stays accurate.
			popupWindow.setOnDismissListener(new OnDismissListener() {
		
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			// The anchor view only supplies the window token; offsets 0,0 place the popup at the
			// top-left corner.
			popupWindow.showAtLocation(view, Gravity.TOP |Gravity.LEFT,0,0);
		}		
	}
	
	public void initHyListData(ListView listview) {		
		// The list is rebuilt on each call, so the row click handler reads the same itemList the
		// adapter shows.
		itemList=new ArrayList<HashMap<String, String>>();
		for(int i = 0; i < hy_array.length; i++){
			HashMap<String, String> item=new HashMap<String, String>();
			item.put("ItemTitle", hy_array[i]);
			item.put("ItemValue", hy_tag_array[i]);
			itemList.add(item);
		}
		String[] from={"ItemTitle"};
		// Only the title is bound to the row's text1 view; the code stays in the map and is read
		// back on click.
		int[] to={R.id.text1};
		SimpleAdapter adapter = new SimpleAdapter(context, itemList,
				R.layout.simple_expandable_list_item_1, from, to);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no target view set, a tap is ignored and the popup stays open.
				if(content_text!=null){
					// For example, tapping row 0 sets the text to 食品业 and the tag to "4400", then
					// closes the popup.
					content_text.setText(itemList.get(position).get("ItemTitle").toString());
					content_text.setTag(itemList.get(position).get("ItemValue").toString());
					closePopupWindow();
				}
			}
		});
	}

	private OnClickListener myOnclickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				closePopupWindow();
			}

		}
	};
	
	public TextView getContent_text() {
		return content_text;
	}

	/**
	 * Must be called before the user taps a row, or the tap has no effect.
	 */
	public void setContent_text(TextView content_text) {
		this.content_text = content_text;
	}
	
	
}
