/*
 * Fragment that swaps the single child of its FrameLayout between a login view and a resume-centre
 * view, depending on the stored login status. The static mHandler on the main looper lets other
 * screens switch the page through the static page field. onCreateView sets that field and
 * onDestroyView clears it. onResume checks the status again to catch changes that send no message.
 * At most one of loginView and centerView is non-null at a time, because each show method nulls
 * the other.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import buildjob.net.R;
import buildjob.net.fragment.NewMainActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ToastDialog;

/**
 * 求职者中心（主界面第3页）：未登录显示MyResumeLoginView，已登录显示MyResumeCenterView
 */
public class MyResumeCenterPage extends Fragment {
	public static Activity activity;
	private static MyResumeCenterPage page;
	private FrameLayout root;
	private MyResumeLoginView loginView;
	private MyResumeCenterView centerView;

	/** 3：登录成功；5：需要重新登录；2：已注销 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Messages that arrive while no view exists are dropped: page is null before the first
			// onCreateView and after onDestroyView.
			if (page == null) {
				return;
			}
			switch (msg.what) {
			case 3:
				page.showCenterView();
				break;
			case 2:
			case 5:
				page.showLoginView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		page = this;
		root = new FrameLayout(activity);
		if (isLoggedIn()) {
			showCenterView();
		} else {
			showLoginView();
		}
		return root;
	}

	/**
	 * 返回本页时按登录状态切换（注册、解除绑定、其他页面登录都不发送消息）
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The first two branches rebuild when the stored status no longer matches the view shown.
		// Otherwise the view shown is only refreshed: the centre view through setData, the login
		// view through the static refreshAccount.
		if (isLoggedIn() && centerView == null) {
			showCenterView();
		} else if (!isLoggedIn() && loginView == null) {
			showLoginView();
		} else if (centerView != null) {
			centerView.setData();
		} else {
			MyResumeLoginView.refreshAccount();
		}
	}

	@Override
	public void onDestroyView() {
		if (loginView != null) {
			loginView.onDestroy();
		}
		if (centerView != null) {
			centerView.onDestroy();
		}
		loginView = null;
		centerView = null;
		page = null;
		super.onDestroyView();
	}

	private static boolean isLoggedIn() {
		// Only a stored status equal to "0" counts as logged in; any other value, null included,
		// shows the login view.
		return "0".equals(SharedPreferencesclass.getLoginStatus(null));
	}

	private void showCenterView() {
		// The old view is removed and its field nulled, so onResume and onDestroyView see only the
		// view now shown.
		root.removeAllViews();
		loginView = null;
		centerView = new MyResumeCenterView(activity);
		root.addView(centerView);
		centerView.progressshow();
	}

	private void showLoginView() {
		root.removeAllViews();
		centerView = null;
		loginView = new MyResumeLoginView(activity, NewMainActivity.mTencent);
		root.addView(loginView);
	}

	/**
	 * 注册之后：提示并把新账号填入登录框
	 */
	public static void reg_after(int arg, Context context) {
		// Only arg 1 shows the toast and refills the login account; any other value does nothing.
		if (arg == 1) {
			ToastDialog.showToast(context, context.getString(R.string.login_after_reg));
			MyResumeLoginView.refreshAccount();
		}
	}
}
