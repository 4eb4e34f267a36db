/*
 * Shows the installed version, lets the user ask the Umeng update agent for a newer release, and
 * opens a dialog with the bundled update log. One click listener serves the back, right and check
 * buttons by switching on the view id. The version string comes from the package manager, with a
 * fallback, and is reused both in the screen text and in the dialog title.
 */
package buildjob.net.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class VersionNumberActivty extends Activity {

	private Button titleButton;
	private TextView titleTextView;
	private Button checkVersionNumber;
	private TextView versionNumber;
	private Button rightBtn;

	/**
	 * The listener is created with the instance, so it already exists when findView and initData
	 * attach it to the three buttons.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_back_btn:
				finish();
				break;
			case R.id.top_bar_right_btn:
				showUpdateInfo();
				break;
			case R.id.check_version_number:
				checkVersionUpdate();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.version_number);

		findView();

		initData();

	}

	private void findView() {

		titleButton = (Button) findViewById(R.id.top_bar_back_btn);
		titleTextView = (TextView) findViewById(R.id.activity_title);
		checkVersionNumber = (Button) findViewById(R.id.check_version_number);
		versionNumber = (TextView) findViewById(R.id.version_number);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		
		rightBtn.setOnClickListener(listener);
		
	}

	private void initData() {

		titleButton.setOnClickListener(listener);
		checkVersionNumber.setOnClickListener(listener);
		titleTextView.setText("版本信息");
		versionNumber.setText("当前版本：" + getVersionInfo());
	}

	public void checkVersionUpdate() {
		MobclickAgent.onError(this);
		// Passing false allows the check over any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status codes other than 0 to 3 match no case, so nothing is shown for them.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(),
							updateInfo);
					// Here the label is replaced by the bare version string, without the prefix
					// text set in initData.
					versionNumber.setText(getVersionInfo());
					break;
				case 1: // has no update
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.latest_version),
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.no_wifi), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3: // time out
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.timeout), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});
	}

	private String getVersionInfo() {
		// Builds "V" plus the package versionName. For example, versionName 2.3.1 gives V2.3.1,
		// and if the lookup throws, the default 2.0.0 gives V2.0.0.
		StringBuffer version_detail = new StringBuffer("V");
		String version = "2.0.0";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		version_detail.append(version);
		return version_detail.toString();
	}
	
	private void showUpdateInfo(){
        // A new dialog is built on every tap. Its WebView renders an HTML string read from a raw
        // resource by MoreUtil.getContent.
        View diaView=View.inflate(this, R.layout.updateinfo_dialog, null);
        Dialog dialog=new Dialog(this, R.style.my_dialog);
        dialog.setContentView(diaView);
        TextView dialog_title=(TextView)diaView.findViewById(R.id.dialog_updateinfo);
    	if(dialog_title!=null){
    		dialog_title.setText(getVersionInfo()+"更新日志");
    	}
    	WebView updateInfo=(WebView)diaView.findViewById(R.id.update_info);
    	if(updateInfo!=null){
    		String str=MoreUtil.getContent(R.raw.updateinfo,this);
    		updateInfo.loadDataWithBaseURL(null, str, "text/html",
    				"utf-8", null);
    	}
        Window dialogWindow = dialog.getWindow();    
        WindowManager m = getWindowManager();    
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高    
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值    
        p.width = (int) (d.getWidth() * 0.8);  //宽度为屏幕的80%    
        // At 0.9 alpha the whole dialog window is slightly translucent. For example, a
        // 720-pixel-wide display gives a 576-pixel dialog width from the line above.
        p.alpha = 0.9f;
        dialogWindow.setAttributes(p);    
        // Touching outside dismisses the dialog. Its height is left as the window attributes
        // already had it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}
}
