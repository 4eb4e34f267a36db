/*
 * Builds the "more" settings screen, where rows open other activities, a binding row shows the
 * login provider and can unbind it, and a cache row shows the cache size and can clear the cache.
 * Counting the cache, clearing it and unbinding each run on a new worker thread. Each worker posts
 * a what code to the single handler, which updates views on the main thread. Every message the
 * handler gets first dismisses both the progress dialog and the unbind dialog. The cache is the
 * app's external cache directory plus buildjob/Portrait under external storage, and counting and
 * clearing walk these same two paths.
 */
package buildjob.net.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.base.BaseFragment;
import buildjob.net.dialog.ClearCacheDialog;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.more.AboutUsActivity;
import buildjob.net.more.AdviceActivity;
import buildjob.net.more.ContactUsActivity;
import buildjob.net.more.CorporateCultureActivity;
import buildjob.net.more.OurAppStoreActivity;
import buildjob.net.more.VersionNumberActivty;
import buildjob.net.newversion.MyResumeCenterView;
import buildjob.net.qq.QQAuthLogin;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.userhelp.UserGuideActivity;
import buildjob.net.util.PreferenceUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreDetailFragment extends BaseFragment {
	/**
	 * Set in onAttach and used as the Context for dialogs, toasts, preferences and the package
	 * name, including from worker threads.
	 */
	private Activity context;
	private SharedPreferences search;
	private TextView titleText;
	/**
	 * Non-null only while the clear-cache dialog is open, so showClearDialog can use it as a
	 * toggle.
	 */
	private ClearCacheDialog clearCacheDialog;
	/**
	 * Created in removeBinding, and dismissed by the handler whatever message arrives.
	 */
	private CustomDialog dialog;

	RelativeLayout versionNumber;
	RelativeLayout userHelp;
	RelativeLayout aboutUs;
	RelativeLayout corporateCulture;
	RelativeLayout contactUs;
	RelativeLayout feedBack;
	RelativeLayout commandDetail;
	private RelativeLayout bindingLayout;

	private LinearLayout clearLayout;
	private ProgressBar cachePrg;
	private TextView cacheSizeTv;

	/**
	 * Login mode read by setBingdingContent, which picks the binding row's icon and text from it.
	 */
	private int flag = 0;
	/**
	 * Size in KB as counted by countTheCache, until the handler converts large values to MB for
	 * display.
	 */
	private double fileSize = 0;

	/**
	 * These five what codes share one switch in the handler, so their values must stay distinct.
	 */
	private final int REMOVE_BINDING_FAIL = 0;// 解除失败
	private final int REMOVE_BINDING_SUCESS = 1;// 解除成功
	private final int NETWORK_ERROR = 2;// 网络错误
	private static final int CLEAR_CACHE_OVER = 3;
	private static final int COUNT_CACHE_OVER = 4;

	private ImageView bindingRomveImage;
	private TextView bindingRomveText;
	private Button bindingRomveButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_detail, null);
		findViews(view);
		setListener();
		// Must run after findViews because it writes to the binding views.
		setBingdingContent();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounts on every resume, so the size is refreshed when the user returns to this screen.
		countCache();
	}

	private void findViews(View view) {
		titleText = (TextView) view.findViewById(R.id.fragment_title);
		titleText.setText("更多");
		versionNumber = (RelativeLayout) view
				.findViewById(R.id.version_number_layout);
		userHelp = (RelativeLayout) view.findViewById(R.id.user_help_layout);
		aboutUs = (RelativeLayout) view.findViewById(R.id.about_us_layout);
		corporateCulture = (RelativeLayout) view
				.findViewById(R.id.corporate_culture_layout);
		contactUs = (RelativeLayout) view.findViewById(R.id.contact_us_layout);
		feedBack = (RelativeLayout) view.findViewById(R.id.feedback_layout);
		commandDetail = (RelativeLayout) view.findViewById(R.id.command_detail);

		bindingRomveImage = (ImageView) view
				.findViewById(R.id.binding_romve_image);
		bindingRomveText = (TextView) view.findViewById(R.id.binding_romve_name);
		bindingRomveButton = (Button) view
				.findViewById(R.id.binding_romve_button);
		bindingLayout = (RelativeLayout) view.findViewById(R.id.binding_layout);

		clearLayout = (LinearLayout) view.findViewById(R.id.clear_lay);
		cachePrg = (ProgressBar) view.findViewById(R.id.cache_prg);
		cacheSizeTv = (TextView) view.findViewById(R.id.cache_size);
	}

	private void setListener() {
		versionNumber.setOnClickListener(listener);
		userHelp.setOnClickListener(listener);
		aboutUs.setOnClickListener(listener);
		corporateCulture.setOnClickListener(listener);
		contactUs.setOnClickListener(listener);
		feedBack.setOnClickListener(listener);
		commandDetail.setOnClickListener(listener);
		bindingRomveButton.setOnClickListener(listener);
		clearLayout.setOnClickListener(listener);

		search = getActivity().getSharedPreferences("search",
				Context.MODE_PRIVATE);
	}

	private void setBingdingContent() {
		// 0 sets the sina icon, 1 the qq icon and 3 the wx_logo icon, each with its label, while 2
		// hides the whole binding row; any other value keeps the layout defaults.
		flag = loginMode();
		if (flag == 0) {
			bindingRomveImage.setImageResource(R.drawable.sina);
			bindingRomveText.setText("微博");
		} else if (flag == 1) {
			bindingRomveImage.setImageResource(R.drawable.qq);
			bindingRomveText.setText("QQ");
		} else if (flag == 3) {
			bindingRomveImage.setImageResource(R.drawable.wx_logo);
			bindingRomveText.setText("微信");
		} else if (flag == 2) {
			bindingLayout.setVisibility(View.GONE);
		}
	}

	private int loginMode() {
		return SharedPreferencesclass.getloginMode(context);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One intent is reused, and each case sets its target class before starting it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.version_number_layout:
				intent.setClass(getActivity(), VersionNumberActivty.class);
				startActivity(intent);
				break;

			case R.id.command_detail:
				intent.setClass(getActivity(), OurAppStoreActivity.class);
				startActivity(intent);
				break;

			case R.id.user_help_layout:
				intent.setClass(getActivity(), UserGuideActivity.class);
				// Passes the boolean extra "flag" as false to UserGuideActivity.
				intent.putExtra("flag", false);
				startActivity(intent);
				break;

			case R.id.about_us_layout:
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
				break;

			case R.id.corporate_culture_layout:
				intent.setClass(getActivity(), CorporateCultureActivity.class);
				startActivity(intent);
				break;

			case R.id.contact_us_layout:
				intent.setClass(getActivity(), ContactUsActivity.class);
				startActivity(intent);
				break;

			case R.id.feedback_layout:
				intent.setClass(getActivity(), AdviceActivity.class);
				startActivity(intent);
				break;

			case R.id.clear_lay:
				showClearDialog();
				break;

			case R.id.binding_romve_button:
				removeBinding();
				break;

			default:
				break;
			}

		}
	};

	private void removeBinding() {
		// Shown before the thread starts, and left open until the handler receives any message.
		dialog = new CustomDialog(context, "正在解绑，请稍候...");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = https.url36;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("WeiboId",
						SharedPreferencesclass.getWeiboId(context)));

				System.out.println("解除绑定url=" + url + " " + params);
				// A result of "0" counts as a network error; anything else is parsed as JSON.
				String result = http.doPost(url, params, context);

				if (result.equals("0")) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					JSONObject jsonbreakPost;
					try {
						jsonbreakPost = new JSONObject(result);
						// Only a "message" of "1" counts as success; a missing key throws
						// JSONException, which is reported as a failure.
						String bool = jsonbreakPost.getString("message");
						if (bool.equals("1")) {
							handler.sendEmptyMessage(REMOVE_BINDING_SUCESS);
						} else {
							handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
					}
				}
			}

		}).start();

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there and not on the worker threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the progress dialog that doClearCache shows through showProgressDialog.
			dismissProgressDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (msg.what) {
			case COUNT_CACHE_OVER:
				// The obj is the boxed Double that countTheCache returned.
				fileSize = (Double) msg.obj;
				if (cachePrg != null) {
					cachePrg.setVisibility(View.GONE);
				}
				if (cacheSizeTv != null) {
					cacheSizeTv.setVisibility(View.VISIBLE);
					DecimalFormat df = new DecimalFormat("###.00");
					String str = "0B";
					// For example, 512.5 KB shows "512.50KB", 0.5 KB shows ".50KB" because the
					// pattern has no required integer digit, and 0 or less shows "0B".
					if (fileSize < 1.0 * 1024) {
						str = df.format(fileSize) + "KB";
						if (fileSize <= 0) {
							str = "0B";
						}
					} else {
						// From here fileSize holds MB instead of KB. The next COUNT_CACHE_OVER
						// brings its own count. For example, 3072 KB shows "3.00MB", and 2097152 KB
						// becomes 2048 MB and shows "2.00GB".
						fileSize = fileSize / 1024;
						if (fileSize > 1024) {
							str = df.format(fileSize / 1024) + "GB";
						} else {
							str = df.format(fileSize) + "MB";
						}
					}
					cacheSizeTv.setText(str);
				}
				break;
			case CLEAR_CACHE_OVER:
				ToastDialog.showToast(context,
						getTheString(R.string.clear_cache_over));
				if (cacheSizeTv != null) {
					cacheSizeTv.setText("0B");
				}
				break;
			case REMOVE_BINDING_FAIL:
				ToastDialog.showToast(context, "解除失败");
				break;

			case REMOVE_BINDING_SUCESS:// 解除绑定成功
				// On success the binding row is hidden, then the stored token and several
				// preferences are reset.
				bindingLayout.setVisibility(View.GONE);
				PreferenceUtil.getInstance(context).saveString(
						"SINA_ACCESS_TOKEN", "");
				new SharedPreferencesclass(13, "-1", context);
				new SharedPreferencesclass(32, "");
				new SharedPreferencesclass(39, "");
				new SharedPreferencesclass(41, "");

				// These static fields are shared with other screens, and this step nulls them.
				MyResumeCenterView.array = null;
				NewMainActivity.userconfigjson = null;
				QQAuthLogin.logout(context);
				break;

			case NETWORK_ERROR:
				ToastDialog.showToast(context, "网络错误，请检查网络");
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 显示清除缓存对话框
	 */
	private void showClearDialog() {
		// A second click while the dialog is showing closes it; otherwise a new dialog is built
		// and shown.
		if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
			clearCacheDialog.dismiss();
			clearCacheDialog = null;
		} else {
			clearCacheDialog = new ClearCacheDialog(context,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							switch (v.getId()) {
							case R.id.cancel:
								if (clearCacheDialog != null) {
									clearCacheDialog.dismiss();
									clearCacheDialog = null;
								}
								break;
							case R.id.confirm:
								// The null check stops a second click from clearing the cache
								// again after the field has been reset.
								if (clearCacheDialog != null) {
									clearCacheDialog.dismiss();
									clearCacheDialog = null;

									// 实际清除缓存操作
									doClearCache();
								}
								break;
							default:
								break;
							}
						}
					});
			clearCacheDialog.show();
		}
	}

	/**
	 * 清除缓存
	 */
	private void doClearCache() {
		// The progress dialog stays open until the handler receives CLEAR_CACHE_OVER.
		showProgressDialog(getTheString(R.string.now_clear_cache));
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearTheCache();
				// Sent only after the deletion finishes. The handler then sets the size text to
				// "0B" without recounting.
				handler.sendEmptyMessage(CLEAR_CACHE_OVER);
			}
		}).start();
	}

	/**
	 * 清除应用缓存目录和头像
	 */
	private void clearTheCache() {
		// These paths must match those in countTheCache, so that the shown size covers the same
		// files that get deleted.
		String root = Environment.getExternalStorageDirectory() + "/";
		String cache1 = root + "Android/data/" + context.getPackageName()
				+ "/cache";
		File file1 = new File(cache1);
		if (file1.exists()) {
			removeFile(file1);
		}
		// 头像
		String cache3 = root + "buildjob/Portrait";
		File file3 = new File(cache3);
		if (file3.exists()) {
			removeFile(file3);
		}

	}

	/**
	 * 统计缓存文件
	 */
	private void countCache() {
		// The count runs on a worker thread, and the handler shows the result that
		// COUNT_CACHE_OVER carries.
		fileSize = 0L;
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(COUNT_CACHE_OVER, countTheCache()).sendToTarget();
			}
		}).start();
	}

	/**
	 * Adds the sizes of the two cache locations; a missing location adds nothing.
	 */
	private double countTheCache() {
		double size = 0L;
		String root = Environment.getExternalStorageDirectory() + "/";
		// 应用缓存目录
		String cache1 = root + "Android/data/" + context.getPackageName()
				+ "/cache";
		File file1 = new File(cache1);
		if (file1.exists()) {
			size += countFileSize(file1);
		}

		// 头像
		String cache3 = root + "buildjob/Portrait";
		File file3 = new File(cache3);
		if (file3.exists()) {
			size += countFileSize(file3);
		}

		return size;
	}

	/**
	 * 计算文件的大小
	 * 
	 * @param file
	 *            需要计算大小的文件
	 * @return 文件大小（KB）
	 */
	private double countFileSize(File file) {
		// A directory's size is the sum of its children, found by recursion. Each file adds its
		// length divided by 1024 with integer division, so a 1500-byte file adds 1 and an 800-byte
		// file adds 0. A directory whose listFiles returns null adds 0.
		double size = 0L;
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list == null) {
				return size;
			}
			for (File f : list) {
				size += countFileSize(f);
			}
		} else {
			size = file.length() / 1024L;
		}
		return size;
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param file
	 *            需要删除的文件或目录
	 */
	private void removeFile(File file) {
		// Children are deleted first because File.delete does not remove a non-empty directory. If
		// listFiles returns null, the method returns and the directory itself is not deleted.
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list == null) {
				return;
			}
			for (File f : list) {
				removeFile(f);
			}
			// The boolean that delete returns is not checked, so a failed deletion passes without
			// notice.
			file.delete();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}

	}

}
