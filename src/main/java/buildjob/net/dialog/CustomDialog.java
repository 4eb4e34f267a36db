/*
 * Builds a dialog from a given layout and style, with its window sized in dp and converted to
 * pixels by Util.dip2px. The message constructor uses this to make a 180×180 dp waiting box.
 */
package buildjob.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.Util;

/** 等待提示框：layout 中的 R.id.message 显示提示文字。 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = Util.dip2px(context, width);
		params.height = Util.dip2px(context, height);
		getWindow().setAttributes(params);
	}

	public CustomDialog(Context context, String message) {
		this(context, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		((TextView) findViewById(R.id.message)).setText(message);
		// The user cannot cancel it, so the code that shows it must also dismiss it.
		setCancelable(false);
	}
}
