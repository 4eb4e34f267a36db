/*
 * A change-password dialog. The constructor inflates the form at 80% screen width and 0.8 alpha,
 * puts the stored password into the old-password TextView, and routes both buttons to onClick.
 * Saving requires three non-empty fields and a pass from isPasswordSame. submitInfo then shows a
 * progress dialog and posts the user id and new password from a worker thread. The result comes
 * back through handler, which hides the progress and, on success, stores the new password,
 * dismisses the dialog and hides the keyboard.
 */
package buildjob.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SavePasswordDialog extends Dialog implements View.OnClickListener {

	private Button savePasswordButton, canceButton;
	private EditText newPassword, twoNewPassword;
	private TextView oldPassword;
	private Activity context;
	private String pwdnew = "", pwdnew2 = "", pwdOld = "";
	/**
	 * The worker thread writes this before sending message 0, and it is shown as the success
	 * toast.
	 */
	String message = "";
	private CustomDialog mDialog;
	/**
	 * Runs on the thread that constructed the dialog. Message 0 means any server reply other than
	 * "0"; message 1 means the reply was exactly "0".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				saveData();
				SavePasswordDialog.this.dismiss();
				hideSoftKeyboard();
				break;
			case 1:
				Toast.makeText(context, "修改密码失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public SavePasswordDialog(Activity context) {
		super(context, R.style.my_dialog);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.user_possword_modify);
		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics dms = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dms);
		p.width = (int) (dms.widthPixels * 0.8); // 宽度设置为屏幕的0.8
		p.alpha = 0.8f;
		dialogWindow.setAttributes(p);
		this.setCanceledOnTouchOutside(false);
		pwdOld = SharedPreferencesclass.getPassword(null);
		initView();
	}

	private void initView() {
		savePasswordButton = (Button) findViewById(R.id.save_new_password);
		canceButton = (Button) findViewById(R.id.cance_new_passqord);
		oldPassword = (TextView) findViewById(R.id.old_pwd);
		oldPassword.setText(pwdOld);
		newPassword = (EditText) findViewById(R.id.new_pwd);
		twoNewPassword = (EditText) findViewById(R.id.new2_pwd);
		savePasswordButton.setOnClickListener(this);
		canceButton.setOnClickListener(this);
	}

	/**
	 * 判断新密码是否有改变、旧密码是否正确以及两次新密码是否相同
	 */
	private boolean isPasswordSame(String password1, String password2,
			String oldPassword) {
		// The checks run in order and stop at the first failure with a toast: new equal to old,
		// then old not matching the stored pwdOld, then the two new entries differing. For
		// example, old "a1" with new "b2"/"b2" passes, while "b2"/"b3" fails on the last check.
		boolean same = false;
		if (password1.equals(oldPassword)) {
			Toast.makeText(context, "密码没有改变", Toast.LENGTH_LONG).show();
		} else {
			if (!oldPassword.equals(pwdOld)) {
				Toast.makeText(context, "输入旧密码错误", Toast.LENGTH_LONG).show();
				System.out.println("输入的旧密码错误");
			} else {
				if (password1.equals(password2)) {
					same = true;
				} else {
					Toast.makeText(context, "输入的密码不一样", Toast.LENGTH_LONG).show();
					System.out.println("输入的密码不一样 ");
				}
			}
		}
		return same;
	}

	/**
	 * 提交信息
	 */
	private void submitInfo(final String url) {
		ShowProgress();
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", SharedPreferencesclass.getUserID(null)));
				params.add(new BasicNameValuePair("pword", newPassword.getText()
						.toString()));
				// Sends the stored email and password with the request. Only an exact "0" reply
				// counts as failure; any other text becomes the success toast.
				String result = http.doPostEx(url, params, SharedPreferencesclass
						.getEmail(context), SharedPreferencesclass
						.getPassword(null), context);
				if (!result.equals("0")) {
					message = result;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}

			}
		}.start();
	}

	private void ShowProgress() {
		// A new progress dialog is created for each submit; hideProgress dismisses it and drops
		// the reference on either outcome.
		mDialog = new CustomDialog(context, "正在提交，请稍候");
		mDialog.show();
	}

	private void hideProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * 改变了的信息保存在SharedPreference中
	 */
	private void saveData() {
		new SharedPreferencesclass(8, newPassword.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_new_password:
			pwdnew = newPassword.getText().toString();
			pwdnew2 = twoNewPassword.getText().toString();
			String typedOld = oldPassword.getText().toString();
			// If any field is empty, the save stops silently, with no toast.
			if (!"".equals(typedOld) && !"".equals(pwdnew)
					&& !"".equals(pwdnew2)) {
				if (isPasswordSame(pwdnew, pwdnew2, typedOld)) {
					// 修改密码
					submitInfo(https.url29);
				}
			}
			break;
		case R.id.cance_new_passqord:
			this.dismiss();
			hideSoftKeyboard();
			break;
		default:
			break;
		}
	}

	private void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			// getCurrentFocus can return null when no view has focus; the catch keeps that from
			// breaking the dismissal.
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
