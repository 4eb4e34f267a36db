/*
 * Shows a registration dialog and runs a two-stage flow. First CheckEmailTask asks the server
 * (url17) whether the email is free; only after that check reports it free does the register
 * button post the email and password (url18) on a plain thread. Both background paths report back
 * on the main thread, through mHandler or onPostExecute, and share the emailcheck, emailflag and
 * emailStatus fields with the button listener. On success, the caller selected by flag is told
 * through reg_after. The instance must be built on a thread with a Looper, since mHandler binds to
 * that thread.
 */
package buildjob.net.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.dialog.ResumeDialog;
import buildjob.net.newversion.MyResumeCenterPage;
import buildjob.net.search.DetailActivity;
import buildjob.net.search.SharedPreferencesclass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户注册
 * 
 */

public class reg_user {

	private Context context;
	private Activity activity;
	private Dialog dialog;
	private int flag; //1、我的简历调用。 2、从详情页面调用。
	/**
	 * emailcheck turns true once CheckEmailTask has had a reply, and emailflag records whether
	 * that reply said the email is free. The register button reads both and resets them together
	 * with emailStatus.
	 */
	private boolean emailflag=false,emailcheck=false;
	private int emailStatus=-1;//0位代码无法访问网络

	private ProgressDialog pDialog;

	/**
	 * Runs on the Looper of the thread that built this object. Every message first closes the
	 * progress dialog. Message 1 closes the registration dialog and calls reg_after: on
	 * MyResumeCenterPage for flag 1, or on context cast to DetailActivity for flag 2, so that flag
	 * needs a DetailActivity context. Message 2 shows the registration error and message 3 the
	 * no-network text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (msg.what == 1) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (flag == 1) {
					MyResumeCenterPage.reg_after(1,context);
				} else if (flag == 2) {
					((DetailActivity)context).reg_after(1,context);;
				}
			}
			if (msg.what==2) {
				Toast.makeText(context, context.getResources().getString(R.string.reg_err), Toast.LENGTH_SHORT).show();;
			}
			
			if (msg.what == 3) {
				Toast.makeText(context, context.getResources().getString(R.string.jobs_favorites_failsa), Toast.LENGTH_SHORT).show();;
			}
		}
	};

	public reg_user(Context context, Activity activity, int flag) {
		this.context = context;
		this.activity = activity;
		this.flag = flag;
	}

	public void reg() {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(R.layout.dialog_reg, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		if (flag == 2) {
			Window dialogWindow = dialog.getWindow();
			WindowManager m = activity.getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

			// Flag 2 sizes the dialog as a fraction of the display, truncated by the int cast: a
			// 720x1280 display gives 633 wide (from 633.6) and 832 high. Flag 1 fills the screen,
			// and any other flag keeps the size given by the style.
			p.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
			p.width = (int) (d.getWidth() * 0.88); // 宽度设置为屏幕的0.88
			dialogWindow.setAttributes(p);
		}
		
		if (flag == 1) {
			Window dialogWindow = dialog.getWindow();
			WindowManager m = activity.getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.height = d.getHeight(); // 高度设置为屏幕高度
			p.width = d.getWidth();
			dialogWindow.setAttributes(p);
		}
		dialog.show();
		final EditText email = (EditText) layout.findViewById(R.id.email);
		final EditText pwd = (EditText) layout.findViewById(R.id.pwd);
		final EditText re_pwd = (EditText) layout.findViewById(R.id.re_pwd);

		final TextView hangye = (TextView) layout.findViewById(R.id.hangye);
		
		SharedPreferences search = context.getSharedPreferences("search",
				Context.MODE_PRIVATE);

		// Fills in hangye only when a website name is stored in the "search" preferences; the tag
		// holds its key, falling back to "36job" when only the name is stored.
		String area = search.getString("webstite", "");
		String areaValue = search.getString("webstitekey", "36job");

        if ( !area.equals("")){
			hangye.setText(area);
			hangye.setTag(areaValue);
        }
		
		hangye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ResumeDialog dialog = new ResumeDialog(context);
				dialog.setTextview(hangye);
				dialog.createDialog(11);


			}
		});
		

		Button dialog_bt_cancel = (Button) layout
				.findViewById(R.id.dialog_bt_cancel);
		dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		Button reg_button = (Button) layout.findViewById(R.id.reg_button);
		reg_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				

				// The checks run in order and stop at the first failure: empty email, empty
				// password after trimming, a length outside 6..20 measured on the untrimmed text,
				// then a mismatch with re_pwd compared after trimming. "abcde" fails the length
				// check, while six spaces are already caught as empty.
				if (email.getText().toString().trim().equals("")) {

					Toast.makeText(context,  context.getResources().getString(R.string.fill_email), 1000)
							.show();

				} else if (pwd.getText().toString().trim().equals("")) { 

					Toast.makeText(context, context.getResources().getString(R.string.input_password),
							1000).show();
				}
				else if(pwd.getText().toString().length()<6||pwd.getText().toString().length()>20)
				{
					ToastDialog.showToast(context, "密码长度只能是6到20位字符");
				}
				else if (!re_pwd.getText().toString().trim()
						.equals(pwd.getText().toString().trim())) {

					Toast.makeText(context, context.getResources().getString(R.string.passwords_not_match),
							1000).show();
				} else  {

					// While no email reply has arrived, this click only starts CheckEmailTask and
					// returns before the reset below, so the user has to press again after the
					// reply comes in. Leaving the email field starts the same check earlier, which
					// lets a single click go through.
					if (!emailcheck) {
						Toast.makeText(context, context.getResources().getString(R.string.reg_after_email),
								1000).show();
						String a = email.getText().toString();
						if (checkEmail(a)) {
							Log.d("db", "是邮箱地址");
							new CheckEmailTask().execute(a);
							
							
						} else {
							Log.d("db", a +"不是邮箱地址");
							Toast.makeText(context, a +"不是邮箱地址", 1000)
							.show();
							email.setFocusable(true);
						}
						
					
						return;
					}
					emailcheck=false;
					if (emailflag) {
						pDialog = new ProgressDialog(context);
						pDialog.setMessage( context.getResources().getString(R.string.info_waitting));
						pDialog.show();
						String email1 = email.getText().toString();
						String pwd1 = pwd.getText().toString().trim();

						progressshow("", "", email1,
								pwd1);

					} else {
						// A false emailflag covers two cases: emailStatus 0 means the check got
						// the "0" reply; otherwise the server said the address is taken, or its
						// reply could not be parsed.
						if (emailStatus==0) {
							Toast.makeText(context,  context.getResources().getString(R.string.jobs_favorites_failsa),
									1000).show();
						}else{
							Toast.makeText(context,  context.getResources().getString(R.string.email_err_a),
									1000).show();
							email.setFocusable(true);
						}
						
						
					}
				}
				// Reached on every path except the early return above, so every finished attempt,
				// including one that failed validation, forces a fresh email check next time.
				emailflag=false;
				emailcheck=false;
				emailStatus=-1;

			}
		});
		
		
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			    if (!hasFocus) {   
					String a = email.getText().toString();
					if (checkEmail(a)) {
						Log.d("db", "是邮箱地址");
						new CheckEmailTask().execute(a);
						
						
					} else {
						Log.d("db", a +"不是邮箱地址");
						Toast.makeText(context, a + context.getResources().getString(R.string.email_err_b) , 1000)
						.show();
						email.setFocusable(true);
					}
			    }
			}
		});
		// Only logs; editing the email clears neither emailcheck nor emailflag.
		email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				Log.d("db", "onTextChanged:"+s+"--"+start+"-"+before+"-"+count);
				s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				Log.d("db", "beforeTextChanged:"+s+"-"+start+"-"+count+"-"+after);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("db", "afterTextChanged");
				
			}
		});
	}

	public static boolean checkEmail(String email) {
		String regex = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
		return email.matches(regex);
	}

	/**
	 * Posts param.email and param.password to url18 on a new thread. A plain "0" reply closes the
	 * progress dialog and shows a toast through a posted Runnable, because toasts need the main
	 * thread. A {"user":null} reply, a user.result other than "0", or JSON that fails to parse all
	 * become message 2.
	 */
	private void progressshow(final String hangye1, final String info,
			final String email, final String pwd) {
		new Thread() {
			
			public void run() {

				String url = https.url18;
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("param.email", email));
				params.add(new BasicNameValuePair("param.password", pwd));

				String result = http.doPost(url, params, context);

				if (result.equals("0")) {

					// Toast 只能在主线程显示
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							pDialog.dismiss();
							Toast.makeText(context,  context.getResources().getString(R.string.email_err_d), 1000).show();
						}
					});

				} else if (result.equals("{\"user\":null}")) {

					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);

				} else {

					try {
						JSONObject json = new JSONObject(result);
						JSONObject user = (JSONObject) json.get("user");

						String result1 = user.getString("result");
						System.out.println(result1);
						if (result1.equals("0")) {

							// On success, the userID, email, password and perName from the reply
							// are saved first, on this thread, and message 1 is sent only after
							// that.
							new SharedPreferencesclass(11,
									user.getString("userID"), context);
							new SharedPreferencesclass(7, user
									.getString("email"), context);
							new SharedPreferencesclass(8, user
									.getString("password"), context);
							new SharedPreferencesclass(12, user
									.getString("perName"), context);

							Message m = new Message();
							m.what = 1;
							mHandler.sendMessage(m);

						} else {
							Message m = new Message();
							m.what = 2;
							mHandler.sendMessage(m);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}

				}

				

			}
		}.start();

	}
	
	/**
	 * Runs the availability check off the main thread and passes the verdict to onPostExecute; a
	 * "0" reply is reported through message 3 and emailStatus 0 instead.
	 */
	private class CheckEmailTask extends AsyncTask<String,Void,Boolean> {

        @Override
        protected void onPreExecute() {
           

        }

        @Override
        protected Boolean doInBackground(String... params) {
        	Boolean result = false;;
        	
                
				String url = https.url17;

				List<NameValuePair> params1 = new ArrayList<NameValuePair>();

				params1.add(new BasicNameValuePair("param.email", params[0]));

				System.out.println(url + "  " + params1.toString());
				String result1;
				result1 = http.doPost(url, params1, context);
            
				System.out.println(result1);

				if (result1.equals("0")) {

					Message m = new Message();
					m.what = 3;
					mHandler.sendMessage(m);
					
					emailStatus=0;
             
				} else {

					try {
						JSONObject json = new JSONObject(result1);
						String flag = json.getString("flag");//0代表emaile，未被注册

						// Only flag "0" gives true; any other value, or JSON that fails to parse,
						// leaves result false.
						if (flag.equals("0")) {
							result=true;
						}else{
							result=false;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Set whatever the reply was, so the next button click gets past the check even
				// after a network failure; emailStatus then decides which message is shown.
				emailcheck=true;
				System.out.println("result="+result);
			return result;
        }


       
        @Override
        protected void onPostExecute(Boolean result) {
        	// Skipped after the "0" reply, because message 3 has already shown the no-network
        	// toast; emailflag is then left as it was.
        	if (emailStatus!=0) {

			if (result) {
				Toast.makeText(context,  context.getResources().getString(R.string.email_err_c), 1000)
						.show();
				emailflag = true;
			} else {

				Toast.makeText(context, context.getResources().getString(R.string.email_err_a), 1000)
						.show();
				emailflag = false;

			}
        	}
        }
}
	
}
