/*
 * A two-button confirmation dialog shown over an Activity. onCreate inflates back_dialog and sizes
 * the window to 80% of the display width at 0.9 alpha. Both buttons share one click listener,
 * which forwards the clicked view's id to the BackListener given through setListner. The buttons
 * are looked up in onCreate, so they exist only once the dialog has been shown.
 */
package buildjob.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import buildjob.net.R;

public class BackDialog extends Dialog {
	private Activity mContext;
	Button editCancel,editOK;
	private BackListener backListener ;
	public interface BackListener{
		void selectButton(int id);
	}
	/**
	 * 控件单击监听事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener field is read when the click happens, so setListner may be called
			// before or after show; with none set, clicks are ignored.
			if (backListener != null) {
				backListener.selectButton(v.getId());
			}

		}
	};
	public BackDialog(Activity context) {
		super(context, R.style.my_dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.back_dialog);

		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (d.getWidth() * 0.80);
		p.alpha = 0.9f;
		window.setAttributes(p);
		
		editCancel =(Button) findViewById(R.id.edit_cancel);
		editOK =(Button) findViewById(R.id.edit_ok);
		
		editCancel.setOnClickListener(listener);
		editOK.setOnClickListener(listener);

	}

	public void setListner(BackListener listener) {
		backListener = listener;
	}
	

}
