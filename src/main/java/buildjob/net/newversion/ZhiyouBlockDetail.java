/*
 * Shows a forum block, passed in as the serialized "block" extra, through three swappable
 * fragments: all, latest and essence. Each fragment gets the block in its arguments and is kept on
 * the fragment back stack under its index. The top-right button checks login, then either asks the
 * user to join the block or opens SendPostActivity for a result. Network work runs on plain
 * threads. The threads report through the Handler, which closes the progress dialog, shows a toast
 * and reloads the visible fragment. Leaving by the back button or the system back returns
 * "isAdded" so the caller can refresh its list.
 */
package buildjob.net.newversion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.ZhiyouBlockBean;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.fragment.BlockDetailAllFragment;
import buildjob.net.fragment.BlockDetailEssenceFragment;
import buildjob.net.fragment.BlockDetailLatestFragment;
import buildjob.net.listener.FragmentReloadListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.FileLoadUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.view.ConfirmDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ZhiyouBlockDetail extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Kept so background threads can read the stored forum user id from SharedPreferencesclass.
	 */
	private Context mainContext=ZhiyouBlockDetail.this;
	private Fragment allFragment;
	private Fragment latestFragment;
	private Fragment essenceFragment;
	private TextView allBtn,latestBtn,essenceBtn;
	private Button backBtn;
	private ImageView questBtn;
	private ZhiyouBlockBean block;
	
	private ConfirmDialog mConfirmDialog;//弹框
	
	//加载图片相关工具
	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	
	//发帖的图片
	private String imgUrl="";
	private String imgMinUrl="";
	private int imgNum=0;
	private final String FILE_TYPE="2";
	
	/**
	 * Index of the fragment on screen (0 all, 1 latest, 2 essence). showCurrentPage sets it, and
	 * refreshCrtPage and reloadData read it to pick which fragment reloads.
	 */
	private int crtPage=0;//显示的哪一页
	
	//是否编辑了版块，需要在页面关闭时返回列表，以便列表加载最新数据
	private boolean isEdit=false;
	
	//REQUEST_CODE
	private final int REQUEST_PHOTO_SEND=0X1;
	
	//错误类型
	private final int NET_ERROR=0;
	/**
	 * "what" codes the worker threads post to the handler; each one has its own case in
	 * handleMessage.
	 */
	private final int SEND_POST_FAIL=1;
	private final int SEND_POST_SUCCESS=2;
	private static final int ADD_BLOCK_SUCCESS=5;
	private static final int ADD_BLOCK_FAIL=6;
	private static final int NO_LOGIN_ERROR=7;
	private CustomDialog dialog;
	
	/**
	 * Built as a field on the main thread, so handleMessage runs on the UI thread. It closes the
	 * progress dialog before acting on any message.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			//网络错误
			case NET_ERROR:{
				ToastDialog.showToast(ZhiyouBlockDetail.this, 
						ZhiyouBlockDetail.this.getString(R.string.net_error));
				break;
			}
			//发帖失败
			case SEND_POST_FAIL:{
				ToastDialog.showToast(ZhiyouBlockDetail.this, 
						ZhiyouBlockDetail.this.getString(R.string.send_post_fail));
				break;
			}
			//发帖成功
			case SEND_POST_SUCCESS:{
				ToastDialog.showToast(ZhiyouBlockDetail.this, 
						ZhiyouBlockDetail.this.getString(R.string.send_post_success));
				reloadData();
				break;
			}
			//加入版块成功
			case ADD_BLOCK_SUCCESS:{
				ToastDialog.showToast(ZhiyouBlockDetail.this, 
						ZhiyouBlockDetail.this.getString(R.string.add_block_success));
				// Marks the activity so back returns isAdded=true. The local flag change makes the
				// next post tap skip the join prompt.
				isEdit=true;
				block.setIs_attentioned("1");
				refreshCrtPage();
				break;
			}
			//加入版块失败
			case ADD_BLOCK_FAIL:{
				ToastDialog.showToast(ZhiyouBlockDetail.this, 
						ZhiyouBlockDetail.this.getString(R.string.add_block_fail));
				break;
			}
			//没有登录
			case NO_LOGIN_ERROR:{
				ToastDialog.showToast(ZhiyouBlockDetail.this, 
						ZhiyouBlockDetail.this.getString(R.string.no_login));
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_block_detail_layout);
		
		initView();
		initData();
	}
	
	//释放本界面资源
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The dialogs are closed so they do not outlive the activity's window.
		if(mConfirmDialog!=null&&mConfirmDialog.isShowing()){
			mConfirmDialog.dismiss();
		}
		mConfirmDialog=null;
		dismissProgressDialog();
	}

	private void initView(){
		
		backBtn=(Button)findViewById(R.id.top_bar_back_btn);
		questBtn=(ImageView)findViewById(R.id.top_bar_right_btn);
		allBtn=(TextView)findViewById(R.id.block_all_btn);
		latestBtn=(TextView)findViewById(R.id.block_latest_btn);
		essenceBtn=(TextView)findViewById(R.id.block_essence_btn);
		
		backBtn.setOnClickListener(this);
		questBtn.setOnClickListener(this);
		allBtn.setOnClickListener(this);
		latestBtn.setOnClickListener(this);
		essenceBtn.setOnClickListener(this);
		
	}
	
	private void initData(){
		
		mainContext=ZhiyouBlockDetail.this;
		
		try {
			// If the extra is absent, block stays null, and that null is what the fragments
			// receive.
			block=(ZhiyouBlockBean)getIntent().getSerializableExtra("block");
		} catch (Exception e) {
		}
		
		showCurrentPage(0);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.top_bar_back_btn:{
			// Same result as onBackPressed, so both exits report whether the block was joined.
			Intent intent=new Intent();
			intent.putExtra("isAdded", isEdit);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		//提问
		case R.id.top_bar_right_btn:{
			
			// Only a stored status of "-1" counts as logged out.
			if(!isLogined()){
				ToastDialog.showToast(ZhiyouBlockDetail.this, ZhiyouBlockDetail.this.getString(R.string.no_login));
				gotoLogin();
				break;
			}
			
			gotoQuestionOrExamine();
			break;
		}
		//全部
		case R.id.block_all_btn:{
			showCurrentPage(0);
			break;
		}
		//最新
		case R.id.block_latest_btn:{
			showCurrentPage(1);
			break;
		}
		//精品区
		case R.id.block_essence_btn:
			showCurrentPage(2);
			break;
		
		// The dlg_cancel and dlg_confirm ids reach onClick because gotoQuestionOrExamine registers
		// this activity as the dialog's click listener.
		case R.id.dlg_cancel://点击取消
			
			if(mConfirmDialog!=null&&mConfirmDialog.isShowing()){
				mConfirmDialog.dismiss();
			}
			mConfirmDialog=null;
			
			break;
		case R.id.dlg_confirm://点击确定
			
			if(mConfirmDialog!=null&&mConfirmDialog.isShowing()){
				mConfirmDialog.dismiss();
			}
			// The dialog is closed and released before the join request starts.
			mConfirmDialog=null;
			
			addTheBlock();
			
			break;
		default:
			break;
		}
	}
	
	//进入提问或者审核界面
	private void gotoQuestionOrExamine() {
		// Only an exact "0" leads to the join prompt; any other value goes straight to posting.
		if("0".equals(block.getIs_attentioned())){
			mConfirmDialog = new ConfirmDialog(this,R.style.MyDialog_bbs);
			mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle_bbs);
			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("只有加入版块才能发布新帖哦");
			mConfirmDialog.setPosContent("加入版块");
			mConfirmDialog.setTouchOutside(true);
			mConfirmDialog.setmOnClickListener(this);
		}else{
			gotoMyQuestion();
		}
		
	}
	
	//进入发帖界面
	private void gotoMyQuestion() {
		if(block!=null&&!"".equals(block.getForumId())){
			Intent intent=new Intent(this,SendPostActivity.class);
			intent.putExtra("forumId", block.getForumId());
			intent.putExtra("forumName", block.getForumName());
			// SendPostActivity's outcome comes back in onActivityResult under REQUEST_PHOTO_SEND.
			startActivityForResult(intent, REQUEST_PHOTO_SEND);
		}else{
			ToastDialog.showToast(this, this.getString(R.string.block_info_lack));
		}
	}
	
	//页面跳转
	private void showCurrentPage(int state){
		
		// Each fragment is created once and reused. The first time, it replaces the container and
		// is pushed under its index as tag. Later, popBackStackImmediate(tag, 0) pops the entries
		// above that tag and keeps the tagged one. Example: show 0, then 1, then 0 again; the
		// stack ["0","1"] pops "1" and all is back on top. If the tag is no longer on the stack,
		// the stored fragment replaces the container and is pushed again.
		crtPage=state;
		
		
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft= fm.beginTransaction();
		switch (state) {
		case 0:
			selectTab(0);
			if(allFragment==null){
				
				allFragment=new BlockDetailAllFragment();
				Bundle bundle=new Bundle();
				bundle.putSerializable("block", block);
				allFragment.setArguments(bundle);
				
				ft.replace(R.id.block_detail_container, allFragment);
				ft.addToBackStack("0");
				ft.commit();
			}else{
				if(!fm.popBackStackImmediate("0", 0)){
					ft.replace(R.id.block_detail_container, allFragment);
					ft.addToBackStack("0");
					ft.commit();
				}
			}
			break;
		case 1:
			selectTab(1);
			if(latestFragment==null){
				latestFragment=new BlockDetailLatestFragment();
				Bundle bundle=new Bundle();
				bundle.putSerializable("block", block);
				latestFragment.setArguments(bundle);
				ft.replace(R.id.block_detail_container, latestFragment);
				ft.addToBackStack("1");
				ft.commit();
			}else{
				if(!fm.popBackStackImmediate("1", 0)){
					ft.replace(R.id.block_detail_container, latestFragment);
					ft.addToBackStack("1");
					ft.commit();
				}
			}
			break;
		case 2:
			selectTab(2);
			if(essenceFragment==null){
				essenceFragment=new BlockDetailEssenceFragment();
				Bundle bundle=new Bundle();
				bundle.putSerializable("block", block);
				essenceFragment.setArguments(bundle);
				ft.replace(R.id.block_detail_container, essenceFragment);
				ft.addToBackStack("2");
				ft.commit();
			}else{
				if(!fm.popBackStackImmediate("2", 0)){
					ft.replace(R.id.block_detail_container, essenceFragment);
					ft.addToBackStack("2");
					ft.commit();
				}
			}
			break;
		default:
			break;
		}
		
	}
	private void refreshCrtPage(){
		
		// A ClassCastException or a null fragment is swallowed here, so the reload is skipped
		// quietly.
		switch (crtPage) {
		case 0:
			try {
				((FragmentReloadListener)allFragment).reload(null);
			} catch (Exception e) {
			}
			break;
		case 1:
			try {
				((FragmentReloadListener)latestFragment).reload(null);
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				((FragmentReloadListener)essenceFragment).reload(null);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * The chosen tab gets a transparent background with light_gray_blue text, and the other two
	 * get the reverse.
	 */
	private void selectTab(int pos){
		
		switch (pos) {
		case 0:
			allBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			latestBtn.setBackgroundColor(getResources().getColor(R.color.light_gray_blue));
			essenceBtn.setBackgroundColor(getResources().getColor(R.color.light_gray_blue));
			
			allBtn.setTextColor(getResources().getColor(R.color.light_gray_blue));
			latestBtn.setTextColor(getResources().getColor(R.color.white));
			essenceBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			allBtn.setBackgroundColor(getResources().getColor(R.color.light_gray_blue));
			latestBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			essenceBtn.setBackgroundColor(getResources().getColor(R.color.light_gray_blue));
			
			allBtn.setTextColor(getResources().getColor(R.color.white));
			latestBtn.setTextColor(getResources().getColor(R.color.light_gray_blue));
			essenceBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			allBtn.setBackgroundColor(getResources().getColor(R.color.light_gray_blue));
			latestBtn.setBackgroundColor(getResources().getColor(R.color.light_gray_blue));
			essenceBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			allBtn.setTextColor(getResources().getColor(R.color.white));
			latestBtn.setTextColor(getResources().getColor(R.color.white));
			essenceBtn.setTextColor(getResources().getColor(R.color.light_gray_blue));
			break;

		default:
			break;
		}
		
	}
	
	//发帖
	private void sendPost(final String content,final List<String> pathList){
		
		// The upload fields are reset, then text and photos go out on a worker thread. Without
		// photos, success needs the text response's "result" to be "1". With photos, the "postsID"
		// from the text response ties each upload to the post.
		showProgressDialog(getString(R.string.send_reply));
		imgUrl="";
		imgMinUrl="";
		imgNum=0;
		
		new Thread(){
			@Override
			public void run(){
				Message msg=handler.obtainMessage();
				boolean hasPhoto=false;
				boolean isSuccess=false;
				//是否有图片
				if(pathList!=null&&pathList.size()>0){
					hasPhoto=true;
				}
				//发送文字信息
				String result=sendTextInfo(content, hasPhoto);
				if(hasPhoto){
					String receiveId="";
					try{
						JSONObject obj=new JSONObject(result);
						// If the response cannot be parsed or has no "postsID", receiveId stays
						// "".
						receiveId=obj.getString("postsID");
					}catch(Exception e){
					}
					StringBuilder sbPt=new StringBuilder();
					sbPt.append("http://bbs.forum.example/upload.do?").append("orginId=").append(receiveId)
							.append("&orginType=").append("1").append("&forumUserId=")
							.append(SharedPreferencesclass.getForumUserId(mainContext));
					// Clearing result means an exception on the first upload leaves it "", which
					// counts as failure.
					result="";
					//发送图片
					try {
						
						// The first upload whose "result" is not "1" stops the loop, as does an
						// exception, so success needs every upload's "result" to be "1".
						for (int i = 0; i < pathList.size(); i++) {
							result=FileLoadUtil.uploadPhoto(sbPt.toString(), pathList.get(i));
							JSONObject obj=new JSONObject(result);
							result=obj.getString("result");
							if(!"1".equals(result)){
								break;
							}
						}
						
					} catch (Exception e) {
					}
					if("1".equals(result)){
						isSuccess=true;
					}
				}else{
					// Text-only post: success is read straight from the publish response.
					try {
						JSONObject obj=new JSONObject(result);
						result=obj.getString("result");
					} catch (Exception e) {
					}
					if("1".equals(result)){
						isSuccess=true;
					}
				}
				//是否发送成功
				if(isSuccess){
					msg.what=SEND_POST_SUCCESS;
				}else{
					msg.what=SEND_POST_FAIL;
				}
				// Queued to the main thread, where handleMessage shows the toast and reloads on
				// success.
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	//发送文字内容
	private String sendTextInfo(String content,boolean hasPhoto){
		
		// Any exception returns "", which then fails JSON parsing in sendPost and counts as
		// failure.
		String result="";
		
		try {
			List<NameValuePair> values=new ArrayList<NameValuePair>();
			String userId=SharedPreferencesclass.getForumUserId(mainContext);//论坛ID
			values.add(new BasicNameValuePair("forumUserId",userId));
			values.add(new BasicNameValuePair("forumId",block.getForumId()));
			values.add(new BasicNameValuePair("isContainsAttach",(hasPhoto?"1":"0")));
			values.add(new BasicNameValuePair("content",content));
			result=http.doPost("http://bbs.forum.example/publishPost.do", values);
			
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_PHOTO_SEND:
			// The fragment reloads only when SendPostActivity returns RESULT_OK with "success" set
			// to true.
			if(resultCode==RESULT_OK&&data!=null){
				if(data.getBooleanExtra("success", false)){
					reloadData();
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	//显示dialog
	private void showProgressDialog(String message){
		// 显示进度条
		dialog = new CustomDialog(this,180,180,R.layout.layout_dialog,R.style.Theme_dialog);
		// Each call replaces the dialog field; dismissProgressDialog closes whichever dialog was
		// stored last.
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}
	
	//隐藏dialog
	private void dismissProgressDialog(){
		
		// Called for every handler message and in onDestroy, so it must tolerate a null or already
		// closed dialog.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog=null;
		
	}
	
	private void reloadData(){
		
		// After a post, only the all and latest pages reload; the essence page (2) is left as it
		// is.
		if(crtPage==0){
			try {
				((FragmentReloadListener)allFragment).reload(null);
			} catch (Exception e) {
			}
		}else if(crtPage==1){
			try {
				((FragmentReloadListener)latestFragment).reload(null);
			} catch (Exception e) {
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("isAdded", isEdit);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Lets code holding this activity set the flag that is returned as "isAdded".
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit=isEdit;
	}

	private void addTheBlock() {
		showProgressDialog(getString(R.string.now_request));
		//加入版块
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Message msg=handler.obtainMessage();
				try {
					List<NameValuePair> values=new ArrayList<NameValuePair>();
					String forumUserId=SharedPreferencesclass.getForumUserId(mainContext);
					values.add(new BasicNameValuePair("forumUserId", forumUserId));
					values.add(new BasicNameValuePair("forumId",block.getForumId()));
					values.add(new BasicNameValuePair("actionType","0"));
					String resultStr=http.doPost("http://bbs.forum.example/operateMyModules.do", values);
					// A raw reply of "0" is taken as a network error. Otherwise "result" is read
					// from the JSON: "1" means joined, "-2" means not logged in, and anything
					// else, including a parse exception, means the join failed.
					if("0".equals(resultStr)){
						msg.what=NET_ERROR;
					}else{
						JSONObject jsRt=new JSONObject(resultStr);
						if("1".equals(jsRt.getString("result"))){
							msg.what=ADD_BLOCK_SUCCESS;
						}else if("-2".equals(jsRt.getString("result"))){
							msg.what=NO_LOGIN_ERROR;
						}else{
							msg.what=ADD_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what=ADD_BLOCK_FAIL;
				}
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	
	//判断是否已经登录
	private boolean isLogined(){
		
		// A null or any other stored value counts as logged in.
		String result=SharedPreferencesclass.getLoginStatus(mainContext);
		boolean isLogined=true;
		
		if("-1".equals(result)){
			isLogined=false;
		}
		
		return isLogined;
	}
	
	private void gotoLogin(){
		// The login screen is started without waiting for a result, so the post attempt does not
		// resume after login.
		Intent intent=new Intent(this,UserLoginActivity.class);
		startActivity(intent);
	}
	
}
