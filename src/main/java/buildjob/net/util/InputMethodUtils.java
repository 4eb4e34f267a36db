/*
 * Hides the soft keyboard when a touch lands outside the focused text field. hideInputMethodPad
 * finds the focused view inside the container and asks isShouldHideInput whether the touch falls
 * outside that view.
 */
package buildjob.net.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {
	// 隐藏键盘操作
	public static void hideInputMethodPad(Context context, View container,
			MotionEvent ev) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = container.findFocus();
		boolean flag = isShouldHideInput(focusView, ev);
		if (imm != null && flag) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
			imm.hideSoftInputFromWindow(container.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	// 判断是否隐藏键盘
		public static boolean isShouldHideInput(View v, MotionEvent event) {
			if (v != null && (v instanceof EditText)) {
				int[] l = { 0, 0 };
				v.getLocationInWindow(l);
				int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
						+ v.getWidth();
				// Event coordinates are compared with the field's window position; the top edge is
				// widened by 15 px, so with the top at 200, a touch at y 190 keeps the keyboard.
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top - 15 && event.getY() < bottom) {
					// 点击的是输入框区域，保留点击EditText的事件
					return false;
				} else {
					return true;
				}
			}
			// No focused view, or a focused view that is not an EditText, never hides the
			// keyboard.
			return false;
		}
}
