/*
 * Shows a full-screen guide built from a WelcomeView, which the user leaves through the view's
 * button or the back key. onCreate wires the button callback, which sets press_skipbtn and
 * finishes, and reads the boolean extra "flag". onKeyDown uses those two fields together. Back
 * pressed without the button and with flag set stores "first_guide_32" in the "search" preferences
 * and returns result code 10086 with a "pressback" extra.
 */
package buildjob.net.userhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import buildjob.net.R;

public class UserGuideActivity extends Activity {

	WelcomeView userGuideWelcomeView;
	private SharedPreferences preferences;
	private boolean press_skipbtn;
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_help_guide);
		userGuideWelcomeView = (WelcomeView) findViewById(R.id.userguidewelcomeview);
		userGuideWelcomeView
				.setOnButtonClickListener(new WelcomeView.ButtonClickListener() {

					@Override
					public void onClick() {
					
                        // Records that the guide was left through the button, so a later back key
                        // does not take the result path.
                        press_skipbtn = true;						
						UserGuideActivity.this.finish();
						
					}

				});
		// Defaults to false when the launching intent has no such extra, so back then only
		// finishes.
		flag = getIntent().getBooleanExtra("flag", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK)
		{
			 // Both conditions are needed: back only reports a result when the guide was opened
			 // with flag and not already left through the button.
			 if(!press_skipbtn && flag){
				preferences = getSharedPreferences("search",
						Context.MODE_PRIVATE);
	           	SharedPreferences.Editor editor = preferences.edit();
				// Same "search" file that DeviceInfo uses for stored latitude and longitude;
				// commit writes synchronously.
				editor.putBoolean("first_guide_32", true);
				editor.commit();
					Intent intent = new Intent();
					intent.putExtra("pressback", true);
					UserGuideActivity.this.setResult(10086, intent);
					
					UserGuideActivity.this.finish();
				
	            }else{
					finish();
				} 
		}

		// The key event is passed to the superclass for every key, including back after finish has
		// been called.
		return super.onKeyDown(keyCode, event);
	}
	
	

}
