package buildjob.net.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import buildjob.net.R;

/**
 * Yes/no dialog. Its two buttons (R.id.dlg_confirm, R.id.dlg_cancel) report to the listener given
 * with setmOnClickListener, which closes the dialog itself.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Shows the dialog. layoutId, width and height of 0 mean the default layout and sizes;
	 * animStyle is the window animation style.
	 */
	public void showDialog(int layoutId, int width, int height, int animStyle) {
		setContentView(layoutId == 0 ? R.layout.confirm_dialog : layoutId);
		if (width != 0 && height != 0) {
			getWindow().setLayout(width, height);
		}
		getWindow().setWindowAnimations(animStyle);
		show();
	}

	public void setMTitle(String title) {
		((TextView) findViewById(R.id.dlg_title)).setText(title);
	}

	public void setContent(String content) {
		((TextView) findViewById(R.id.dlg_content)).setText(content);
	}

	public void setPosContent(String text) {
		((Button) findViewById(R.id.dlg_confirm)).setText(text);
	}

	public void setDisContent(String text) {
		((Button) findViewById(R.id.dlg_cancel)).setText(text);
	}

	public void setTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setmOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.dlg_confirm).setOnClickListener(listener);
		findViewById(R.id.dlg_cancel).setOnClickListener(listener);
	}
}
