/*
 * Lists forum boards fetched from the server and lets the user follow or unfollow each one.
 * loadData, addTheBlock and deleteTheBlock each show a progress dialog, run their HTTP POST on a
 * new thread, and post a result code to the handler, which dismisses the dialog and updates the
 * views on the main thread. Downloaded boards pass from the worker to the handler through the
 * shared tempList field, and follow changes carry the row position in Message.obj. isEdit records
 * whether anything changed and is returned as the isAdded extra when the screen closes, by either
 * the back key or the top-bar button.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bean.ZhiyouBlockBean;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加板块
 * 
 */
public class AddBlockActivity extends Activity implements View.OnClickListener{
    private Context mContext;
    
    private TextView titleTv;
    private Button backBtn;
    private ListView listView;
    private AddBlockAdapter adapter;
    private View footView;
    private TextView footMore;
    private ProgressBar footPrg;
    
    /**
     * Backing list shared with the adapter; it is appended to only in showData on the main thread
     * and cleared before a reload in onActivityResult.
     */
    private List<ZhiyouBlockBean> listData;
    /**
     * Written by loadData's worker thread and read by showData on the main thread; the posted
     * message is the hand-off between them.
     */
    private List<ZhiyouBlockBean> tempList;
    
    /**
     * Set true in showData once listData reaches the count carried in the result bundle.
     */
    private boolean isEnd = false;
    private int lastPosition = -1;
    private int pageIndex = 1;
    private final String PAGE_SIZE = "20";
    
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderOptions;
    /**
     * Becomes true after any successful follow or unfollow, or when a detail screen reports a
     * join; it is returned to the caller as isAdded.
     */
    private boolean isEdit = false;

    
    /**
     * Message.what codes shared by the worker threads and the handler; each worker sets exactly
     * one before sending.
     */
    private final int NET_ERROR = 0;
    private final int LOAD_DATA_FAIL = 1;
    private final int LOAD_DATA_SUCCESS = 2;
    private final int ADD_BLOCK_SUCCESS = 3;
    private final int ADD_BLOCK_FAIL = 4;
    private final int NO_LOGIN_ERROR = 5;
    private final int DELETE_BLOCK_SUCCESS = 6;
    private final int DELETE_BLOCK_FAIL = 7;

	private CustomDialog dialog;

	private ImageView addBlockImg;

    /**
     * Created on the main thread without an explicit Looper, so handleMessage runs there; the
     * dialog is dismissed first, whatever the code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case NET_ERROR:
                    ToastDialog.showToast(mContext, getString(R.string.net_error));
                    // The footer has been visible since init; any load outcome hides it.
                    footView.setVisibility(View.GONE);
                    break;
                case LOAD_DATA_FAIL:
                    footView.setVisibility(View.GONE);
                    break;
                case LOAD_DATA_SUCCESS:
                	showData(msg.getData());
                   
                    break;
                case ADD_BLOCK_SUCCESS:
                	ToastDialog.showToast(mContext, getString(R.string.add_block_success));
                	isEdit  = true;
                	try{
	                	// msg.obj is the row position boxed by addTheBlock. Marking the bean "1"
	                	// and notifying re-binds the row, so its button switches to cancel. The
	                	// empty catch covers a position no longer in the list.
	                	listData.get((Integer) msg.obj).setIs_attentioned("1");
	                	adapter.notifyDataSetChanged();
                	}catch(Exception e){
                	}
                    break;
                case DELETE_BLOCK_SUCCESS:
                	ToastDialog.showToast(mContext, getString(R.string.delete_block_success));
                	isEdit = true;
                	try{
	                	// Mirror of the follow case: "0" re-binds the row with the follow button.
	                	listData.get((Integer) msg.obj).setIs_attentioned("0");
	                	adapter.notifyDataSetChanged();
                	}catch(Exception e){
                	}
                    break;
                case ADD_BLOCK_FAIL:
                	ToastDialog.showToast(mContext, getString(R.string.add_block_fail));
                    break;
                case NO_LOGIN_ERROR:
                	ToastDialog.showToast(mContext, getString(R.string.no_login));
                    break;
                case DELETE_BLOCK_FAIL:
                	ToastDialog.showToast(mContext, getString(R.string.delete_block_fail));
                    break;
            }
        };
    };
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_block_activity_layout);
        
        init();
    }

    private void init() {
    	backBtn = (Button) findViewById(R.id.top_bar_back_btn);
    	titleTv = (TextView) findViewById(R.id.activity_title);
        listView = (ListView) findViewById(R.id.listview);
        
        // Inflated without a parent and added as the list footer; it stays visible until the first
        // load result arrives.
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
        footPrg = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
        listView.addFooterView(footView);
        
        titleTv.setText(getString(R.string.block_category));
        backBtn.setOnClickListener(this);
        
        // Must be set before loadData, because the worker thread reads it for the forum user id.
        mContext = this;
        
        listData = new ArrayList<ZhiyouBlockBean>();
        adapter = new AddBlockAdapter(this, listData);
        listView.setAdapter(adapter);
        
        loadData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
            	Intent intent = new Intent();
        	    // The result always carries isAdded, true if any follow state changed during this
        	    // visit.
        	    intent.putExtra("isAdded", isEdit);
        	    setResult(RESULT_OK, intent);
        	    finish();
                break;
        }
    }
    
    
    public class AddBlockAdapter extends BaseAdapter {
        
        private LayoutInflater inflater;
        private Context context;
        private List<ZhiyouBlockBean> list;

        public AddBlockAdapter(Context context, List<ZhiyouBlockBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
            
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	if(list==null || list.get(position)==null){
        		return null;
        	}
        	
        	final ViewHolder holder;
            if (convertView == null) {
            	convertView = inflater.inflate(R.layout.add_block_list_item, null);
                holder = new ViewHolder();
                
                holder.headImg = (CircleImageView)convertView.findViewById(R.id.block_head);
                holder.titleTv = (TextView) convertView.findViewById(R.id.block_title);
                holder.contentTv = (TextView) convertView.findViewById(R.id.block_content);
                holder.addTv = (TextView) convertView.findViewById(R.id.block_add);
                holder.centerLay = (LinearLayout) convertView.findViewById(R.id.block_lay_center);
                
                
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final ZhiyouBlockBean block = list.get(position);
            holder.titleTv.setText(block.getForumName());
            // An empty attention count is shown as 0, e.g. "" gives "0人 关注"; any other value is
            // shown as returned.
            holder.contentTv.setText((("".equals(block.getAttentCount())?"0":block.getAttentCount()))+"人 关注");
            ImgLoader.getInstance().displayImg(block.getAttachPath(), holder.headImg, R.drawable.block_default);
            
            holder.centerLay.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		Intent intent = new Intent(context,ZhiyouBlockDetail.class);
            		// Opens the board's detail screen with the bean as an extra; onActivityResult
            		// handles the reply without checking the request code 1.
            		intent.putExtra("block", list.get(position));
            		startActivityForResult(intent, 1);
            	}
			});
            
            // attent is captured when the row is bound; after a successful change, the handler
            // updates the bean and re-binds the row, so the listener sees the new state.
            final String attent = block.getIs_attentioned();
            if("1".equals(attent)){
            	holder.addTv.setBackgroundResource(R.drawable.btn_bg_white_with_blue_frame);
            	holder.addTv.setTextColor(getResources().getColor(R.color.text_blue));
            	holder.addTv.setText(getString(R.string.cancel_attention));
            }else{
            	holder.addTv.setBackgroundResource(R.drawable.btn_blue_bg_selector);
            	holder.addTv.setTextColor(getResources().getColor(R.color.text_white));
            	holder.addTv.setText(getString(R.string.add_attention));
            }
            
            final String bId = block.getForumId();
            holder.addTv.setOnClickListener(new View.OnClickListener() {
            	
				@Override
				public void onClick(View v) {
					// "1" means the board is already followed, so the tap unfollows it; any other
					// value follows it.
					if("1".equals(attent)){
						deleteTheBlock((TextView)v,bId,position);
					}else{
						addTheBlock((TextView)v,bId,position);
					}
				}
			});
            
            return convertView;
        }
        class ViewHolder {
        	public  CircleImageView headImg;
        	public  TextView titleTv;
            public  TextView contentTv;
            public  TextView addTv;
            public LinearLayout centerLay;
            
        }
    }
    
    /**
     * Posts actionType 0 (follow). A doPost reply of "0" maps to NET_ERROR. A JSON result of "1"
     * maps to success and "-2" to not logged in. Any other result, or any exception such as bad
     * JSON or a missing key, maps to ADD_BLOCK_FAIL.
     */
    private void addTheBlock(final TextView addTv,final String bId,final int pos){
    	showProgressDialog(getString(R.string.now_request));
    	new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try { 
					List<NameValuePair> params = new ArrayList<NameValuePair>();  
					params.add(new BasicNameValuePair("forumUserId",SharedPreferencesclass.getForumUserId(mContext)));
					params.add(new BasicNameValuePair("forumId",bId));
					params.add(new BasicNameValuePair("actionType","0"));
					String str = http.doPost("http://bbs.jobsite.example/operateMyModules.do",params);
					if("0".equals(str)){
						msg.what = NET_ERROR;
					}else{
						JSONObject object = new JSONObject(str);
						if("1".equals(object.getString("result"))){
							msg.what = ADD_BLOCK_SUCCESS;
						}else if("-2".equals(object.getString("result"))){
							msg.what = NO_LOGIN_ERROR;
						}else{
							msg.what = ADD_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what = ADD_BLOCK_FAIL;
				}
				// The position is attached for every outcome, but only the success case reads it.
				msg.obj = pos;
				handler.sendMessage(msg);
			}
		}).start();
    }
    
    
    /**
     * Same flow as addTheBlock, with actionType 1 (unfollow) and the delete result codes.
     */
    private void deleteTheBlock(final TextView addTv,final String bId,final int pos){
    	showProgressDialog(getString(R.string.now_request));
    	new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try { 
					List<NameValuePair> params = new ArrayList<NameValuePair>();  
					params.add(new BasicNameValuePair("forumUserId",SharedPreferencesclass.getForumUserId(mContext)));
					params.add(new BasicNameValuePair("forumId",bId));
					params.add(new BasicNameValuePair("actionType","1"));
					String str = http.doPost("http://bbs.jobsite.example/operateMyModules.do",params);
					if("0".equals(str)){
						msg.what = NET_ERROR;
					}else{
						JSONObject object = new JSONObject(str);
						if("1".equals(object.getString("result"))){
							msg.what = DELETE_BLOCK_SUCCESS;
						}else if("-2".equals(object.getString("result"))){
							msg.what = NO_LOGIN_ERROR;
						}else{
							msg.what = DELETE_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what = DELETE_BLOCK_FAIL;
				}
				msg.obj = pos;
				handler.sendMessage(msg);
			}
		}).start();
    }
    
     /**
      * Posts the user id and parses the AllModules array into beans in tempList. An empty or null
      * list, or any exception, yields LOAD_DATA_FAIL, which hides the footer but keeps the
      * existing rows.
      */
     private void loadData() {
    	 showProgressDialog(getString(R.string.now_load));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                int count = 0;
                if(tempList != null){
                	// Clears the previous batch before fetching, so showData never appends stale
                	// beans a second time.
                	tempList.clear();
                }
                
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mContext)));
                    String str = http.doPost("http://bbs.jobsite.example/modulesCategories.do", params);
                    if("0".equals(str)){
                    	msg.what = NET_ERROR;
                    }else{
                    	JSONObject json = new JSONObject(str);
                        
                        tempList = GsonUtil.jsonArrayToList(json.getString("AllModules"), ZhiyouBlockBean.class);
                        if(tempList!=null && tempList.size()>0){
                        	msg.what = LOAD_DATA_SUCCESS;
                        }else{
                        	msg.what = LOAD_DATA_FAIL;
                        }
                    }
                } catch (Exception e) {
                    msg.what = LOAD_DATA_FAIL;
                }
                
                bundle.putInt("count",count);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }
     
     private void showProgressDialog(String str) {
 		// Builds a new 180 by 180 dialog on each call and writes the message into its R.id.message
 		// view.
 		dialog = new CustomDialog(this,180,180,R.layout.layout_dialog,R.style.Theme_dialog);
 		dialog.show();

 		TextView mMessage = (TextView)dialog.findViewById(R.id.message);
 		mMessage.setText(str);

 	}
 	
 	private void dismissProgressDialog(){
 		if(dialog != null && dialog.isShowing()) {
 			dialog.dismiss();
 		}
 		// Cleared after dismissing, so a later handler message finds no dialog and does nothing.
 		dialog = null;
 	}
     
     private void showData(Bundle bundle){
    		int count = 0;
    		try{
    			count = bundle.getInt("count");
			}catch(Exception e){
				
			}
    		
    		
    		// 如果tempList的数据全部添加到listData中
            if (tempList != null && tempList.size() > 0) {
                // Appends rather than replaces; onActivityResult clears listData before reloading,
                // so rows are not duplicated.
                listData.addAll(tempList);
                adapter.notifyDataSetChanged();
                
                if(count > 0 && listData.size() >= count){
                	isEnd = true;
                }
            }
            
            
            footView.setVisibility(View.GONE);
    	}
     
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a block joined inside its detail screen: reload the list to show it
        if (data != null && data.getBooleanExtra("isAdded", false)) {
            isEdit = true;
            listData.clear();
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
	    // The back key returns the same result as the top-bar button, so callers see isAdded
	    // either way.
	    intent.putExtra("isAdded", isEdit);
	    setResult(RESULT_OK, intent);
	    finish();
    }
    
    
    
}
