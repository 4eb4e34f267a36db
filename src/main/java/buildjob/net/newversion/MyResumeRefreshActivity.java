/*
 * Lets a user confirm their email, mobile and contact phone, then send a resume refresh request to
 * the server. The form is prefilled from the "search" preferences and checked on the UI thread by
 * refreshDone. submitInfo then posts it on a background thread. The worker reports back only
 * through handler messages 0 (success) and 1 (failure). On success the handler saves the refresh
 * time and the entered values and closes the screen; on failure it only dismisses the progress
 * dialog.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.VerificationUtil;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeRefreshActivity extends Activity {

	private Activity activity;
	private Button leftBtn;
	private TextView title;
	private SharedPreferences search;
	private String userID;
	private AutoCompleteTextView email;
	private EditText mobilePphone;
	private EditText phone;
	private View.OnClickListener myOnClickListener;
	private Button refreshDoneBtn;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Kept so the anonymous click listener can reach the system service and the current focus.
		activity = this;
		initMainUI();
		initMainUIListener();
	}
	private void initMainUI(){
		setContentView(R.layout.qiuzhi_resume_refresh);
		leftBtn = (Button)findViewById(R.id.top_bar_back_btn);
		title = (TextView)findViewById(R.id.activity_title);
		email =(AutoCompleteTextView)findViewById(R.id.refresh_edit_email); 
		mobilePphone =(EditText)findViewById(R.id.refresh_edit_mobile); 
		phone =(EditText)findViewById(R.id.refresh_edit_phone); 
		if(title!=null){
			title.setText(R.string.resume_title_refresh);
		}
		refreshDoneBtn = (Button)findViewById(R.id.refresh_done_btn);
		// Missing keys fall back to "", so on a first run the fields start empty and userID is
		// sent as an empty string.
		search = getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = search.getString("userID", "");
		email.setText(search.getString("perName", ""));
		mobilePphone.setText(search.getString("mobilephone", ""));
		phone.setText(search.getString("relationPhone", ""));
		
	}
	private void initMainUIListener(){
		// One listener serves both buttons and dispatches on the clicked view's id.
		myOnClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				if(v.getId()==R.id.top_bar_back_btn){
					try {  
		       	      // getCurrentFocus can return null when no view has focus; the resulting
		       	      // exception is caught here, so finish() below still runs.
		       	      InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		       	      // 得到InputMethodManager的实例，关闭软键盘  
		       	      imm.hideSoftInputFromWindow(  
		       	      activity.getCurrentFocus().getWindowToken(),  
		       	      0);  
					} catch (Exception e) {  
							e.printStackTrace();
					     }  
					finish();
				}
				if(v.getId() == R.id.refresh_done_btn){
					refreshDone();
				}
			}
		};
		if(leftBtn!=null){
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if(refreshDoneBtn!=null){
			refreshDoneBtn.setOnClickListener(myOnClickListener);
		}
	}
	private void refreshDone(){
		// Checks run in order and stop at the first failure. Both required fields must be
		// non-empty before either format is tested, so an empty email is reported as missing
		// rather than malformed. The landline field is optional and never validated.
		if(email.getText().toString().equals("")){
			Toast.makeText(this, "请填写邮箱", Toast.LENGTH_SHORT).show();
		}else if(mobilePphone.getText().toString().equals("")){
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		}else if(!VerificationUtil.isEmail(email.getText().toString())){
			Toast.makeText(this, "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
		}else if(!VerificationUtil.isMobileNO(mobilePphone.getText().toString())){
			Toast.makeText(this, "请填写正确的手机", Toast.LENGTH_SHORT).show();
		}else{
			// The dialog is assigned before the worker starts, so mCustomDialog is set by the time
			// the handler dismisses it.
			mCustomDialog = new CustomDialog(this, "正在刷新，请稍后");
			mCustomDialog.show();
			new Thread(){
				public void run(){
					String result = submitInfo(https.url11);
					System.out.println("+++++++++++++++++++++++简历刷新返回结果="+result);
					// doPostEx's result "0" counts as failure; any other text is parsed as JSON,
					// and only a "flag" of "0" counts as success. A reply that is not JSON or
					// lacks the flag counts as failure too.
					if(!result.equals("0")){
						JSONObject args = null;
						try {
							args = new JSONObject(result);
							if(args.getString("flag").equals("0")){
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}else{
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and the worker's result can update the dialog and toasts on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					mCustomDialog.dismiss();
					Toast.makeText(MyResumeRefreshActivity.this, "刷新成功", Toast.LENGTH_LONG).show();
					//刷新成功后，记录刷新时间
					SharedPreferences  sharedPreferences = getSharedPreferences("search", Activity.MODE_PRIVATE);
					 // The time is formatted to the second and stored under "refreshtime"; commit
					 // writes it synchronously before finish.
					 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss");    
					 Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间         
					 String   str   =   formatter.format(curDate);  
					sharedPreferences.edit().putString("refreshtime",str).commit();
					//刷新成功后，修改邮箱，电话
					search = getSharedPreferences("search", Context.MODE_PRIVATE);
					// This is read before the SharedPreferencesclass calls below, so the
					// comparison sees the value stored before this refresh. Code 7 is written only
					// when that stored perName equals the account email from getEmail.
					String oldAccout = search.getString("perName", "");
					if(oldAccout.equals(SharedPreferencesclass.getEmail(MyResumeRefreshActivity.this))){
						 new SharedPreferencesclass(7, email.getText().toString(),MyResumeRefreshActivity.this);
					}
					 new SharedPreferencesclass(12, email.getText().toString(),MyResumeRefreshActivity.this);
					 new SharedPreferencesclass(27, mobilePphone.getText().toString(),MyResumeRefreshActivity.this);
					 new SharedPreferencesclass(28, phone.getText().toString(),MyResumeRefreshActivity.this);
					// The screen closes only on success; on failure (case 1) the user keeps their
					// input and can retry.
					finish();
					
					break;
				case 1:
					mCustomDialog.dismiss();
					Toast.makeText(MyResumeRefreshActivity.this, "刷新失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};
	private CustomDialog mCustomDialog;

	//提交简历刷新信息
		private String submitInfo(String url) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Field values are read when the request is built, and perParam.imNum is always sent
			// empty.
			params.add(new BasicNameValuePair("perParam.myUserID", userID));
			params.add(new BasicNameValuePair("perParam.email", email.getText().toString()));
			params.add(new BasicNameValuePair("perParam.imNum", ""));
			params.add(new BasicNameValuePair("perParam.relationPhone", phone.getText().toString()));
			params.add(new BasicNameValuePair("perParam.mobileNum", mobilePphone.getText().toString()));
			
			// The stored account email and password are passed along with the form. run() tests
			// the returned string against "0" and otherwise parses it as JSON.
			return http.doPostEx(url,params,SharedPreferencesclass.getEmail(MyResumeRefreshActivity.this),SharedPreferencesclass.getPassword(MyResumeRefreshActivity.this),this);
		}

		

}
