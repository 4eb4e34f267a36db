/*
 * Shows a list dialog and writes the picked entry to a TextView: the display name as its text and
 * the matching key as its tag. hyValue and hyKey are matched by index, so the two arrays must keep
 * the same length and order.
 */
package buildjob.net.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 选择对话框：所选名称写入TextView的文字，对应的键写入它的tag
 */
public class ResumeDialog {
	/** 行业（站点）名称 */
	public static String[] hyValue = { "建筑", "旅游", "医药", "化工", "电力", "照明", "机械", "模具",
			"食品", "金融", "外贸", "传媒", "美容", "服装", "纸业", "物流", "教育", "影楼",
			"工控", "IT", "保险", "环境" };
	/** 行业（站点）的键，与hyValue一一对应 */
	private static String[] hyKey = { "buildjob", "tourjob", "eyjob", "hgjob", "epjob",
			"36zm", "mecjob", "mouldjob", "36food", "jrjob", "8job", "36cm",
			"36mr", "efjob", "36zy", "56zp", "211", "photojob", "36gk", "it",
			"bxjob", "36ae" };
	private Context context;
	private TextView textView;

	public ResumeDialog(Context context) {
		this.context = context;
	}

	public void setTextview(TextView textView) {
		this.textView = textView;
	}

	/**
	 * @param type 11：行业（站点）选择
	 */
	public void createDialog(int type) {
		// Only type 11 shows a dialog; any other value does nothing. setTextview must be called
		// before an item is picked, because the click writes to textView.
		if (type == 11) {
			new AlertDialog.Builder(context).setTitle("选择行业")
					.setItems(hyValue, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							textView.setText(hyValue[which]);
							textView.setTag(hyKey[which]);
						}
					}).show();
		}
	}
}
