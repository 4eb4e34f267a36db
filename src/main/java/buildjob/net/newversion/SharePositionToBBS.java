/*
 * Lets the user write a forum post, optionally sharing a job position passed in through the intent
 * extras, with up to three photos, face codes and a nearby address, and then publishes it. init
 * reads the extras, wires the views, sets up the face pager and starts a nearby-address lookup
 * that a timer cuts off if no answer arrives. Photos come back from the camera, gallery picker and
 * preview screens through onActivityResult into pathList, the same list the grid adapter draws.
 * Sending runs on a worker thread, which posts the text first, then uploads each photo against the
 * returned post id, and reports back through handler.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.adapter.FaceAdapter;
import buildjob.net.adapter.FacePageAdeapter;
import buildjob.net.bean.BbsAddrBean;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.listener.LoadNearbyPositionListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.FileLoadUtil;
import buildjob.net.util.L;
import buildjob.net.util.LocationSet;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.Util;
import buildjob.net.util.http;
import buildjob.net.view.CirclePageIndicator;
import buildjob.net.view.ConfirmDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, the photo popup and the confirm dialog, and as
 * the callback target for the nearby-address lookup.
 */
public class SharePositionToBBS extends Activity implements OnClickListener,LoadNearbyPositionListener{

	private LinearLayout mainLay;
	private Button backBtn,sendBtn;
	private TextView titleTv;
	private GridView photoGrid;
	private PopupWindow photoPop;
	/**
	 * Holds the MediaStore row values and the URI created for the camera to write into; the URI is
	 * also saved to preferences and read back when the camera returns.
	 */
	private ContentValues values; 
	private Uri photoFromCamaraUri; 
	private GridAdapter photoAdapter;
	/**
	 * The same list instance is handed to GridAdapter, so adding or removing a path and then
	 * calling notifyDataSetChanged is enough to redraw the photo grid.
	 */
	private ArrayList<String> pathList;
	private CustomDialog dialog;
	private EditText txtEt;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ConfirmDialog mConfirmDialog;
	private ImageView selectEmoImg,selectPtImg;
	private LinearLayout emojiLay;
	private List<String> mFaceMapKeys;
	private ViewPager mFaceViewPager;
	private int mCurrentPage = 0;
	/**
	 * The request codes share one switch in onActivityResult, so each must differ from the others,
	 * including REQUEST_CRT_POSITION.
	 */
	private static final int REQUEST_PHORO_PREVIEW=3,  MAX_PHOTO_COUNT = 3 ;
	private static final int CAMERA_WITH_DATA = 1, PHOTO_PICKED_WITH_DATA = 2,NO_LOGIN_ERROR=7,
	ADD_BLOCK_SUCCESS=5,ADD_BLOCK_FAIL=6;
	
	private Context mContext = this;	
	private LocationSet locationSet;
	private TextView locationTv;	
	private final static int REQUEST_CRT_POSITION = 4;
	/**
	 * Both are used by the timer thread and the nearby callback; isLocating turns false when
	 * either one finishes first, and the other then does nothing.
	 */
	private int locateTime = 0;
	private boolean isLocating = false;
	private ProgressBar locatePrg;
	private ImageView locateImg;
	private Timer locateTimer ;
	private TimerTask locateTimerTask;
	private BbsAddrBean bbsAddr;	
	/**
	 * 0 means no address chosen, 1 is set when the first nearby result is taken, and the address
	 * picker can return another value.
	 */
	private int bbsAddrPos = 0;
	private List<BbsAddrBean> addrList;
	/**
	 * posId is sent with every post, so it falls back to "0" whenever the extra is missing or
	 * empty.
	 */
	private String posId="0",shareFlag="",shareContent="",shareOther="";
	/**
	 * These are message codes for handler and live apart from the request codes, so
	 * SEND_POST_SUCCESS sharing the value 4 with REQUEST_CRT_POSITION causes no clash.
	 */
	private final int NET_ERROR=0,SEND_POST_FAIL=-1,SEND_POST_SUCCESS=4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_send_layout);
		
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup and dialogs are closed here so no window stays attached to a destroyed
		// activity.
		if(photoPop!=null){
			photoPop.dismiss();
			photoPop = null;
		}
		if(mConfirmDialog!=null&&mConfirmDialog.isShowing()){
			mConfirmDialog.dismiss();
		}
		if (locationSet != null) {
			locationSet.onDestroy();
			locationSet = null;
		}
		mConfirmDialog=null;
		dismissProgressDialog();
	}

	/**
	 * The image loader has to exist before the grid gets its PauseOnScrollListener, which is why
	 * initImageLoader runs first.
	 */
	private void init(){
		initImageLoader();

		Bundle bundle = this.getIntent().getExtras();
		if( bundle != null ){
			shareFlag = bundle.getString("shareToZhiyou");
			shareContent = bundle.getString("shareContent");
			shareOther = bundle.getString("shareOther");
			posId = bundle.getString("posId");
			if(posId==null||(posId!=null && "".equals(posId))){
				posId = "0";
			}
		}

		mainLay = (LinearLayout)findViewById(R.id.photo_send_main_lay);
		this.backBtn = (Button)this.findViewById(R.id.top_bar_back_btn);
		this.titleTv = (TextView)this.findViewById(R.id.activity_title);
		this.sendBtn = (Button)this.findViewById(R.id.top_bar_right_btn);
		this.photoGrid = (GridView)this.findViewById(R.id.photo_grid);		
		this.txtEt = (EditText)this.findViewById(R.id.txt_msg);
		this.selectEmoImg = (ImageView)this.findViewById(R.id.select_emoji);
		this.selectPtImg = (ImageView)this.findViewById(R.id.select_photo);
		this.emojiLay = (LinearLayout)this.findViewById(R.id.emojiLayout);
		this.mFaceViewPager=(ViewPager)this.findViewById(R.id.vp_contains);
		this.locationTv = (TextView)this.findViewById(R.id.location);
		this.locateImg = (ImageView)this.findViewById(R.id.location_img);
		this.locatePrg = (ProgressBar)this.findViewById(R.id.location_prg);

		// Only the exact string "true" switches on share mode, which sets the title and prefills
		// the text box with the shared content.
		if("true".equals(shareFlag)){
			titleTv.setText("分享职位-工作机会");
			txtEt.setText(shareContent);
		}
		
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		selectEmoImg.setOnClickListener(this);
		selectPtImg.setOnClickListener(this);

		pathList = new ArrayList<String>();
		photoAdapter = new GridAdapter(this,pathList);
		photoGrid.setAdapter(photoAdapter);
		// Pauses image loading while the grid is scrolled or flung and resumes it when scrolling
		// stops.
		photoGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		
		initFacePage();
		
		this.initLocate();
		
	}
	
	/**
	 * Uses the library's default configuration; missing or failed images show the default photo
	 * drawable, and loaded ones are kept in memory.
	 */
	private void initImageLoader() {
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		this.options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_txt_default)
		.showImageOnFail(R.drawable.photo_txt_default)
		.cacheInMemory(true)
		.build();

	}
	@Override
	public void onClick(View v) {
		// Ids from the popup and the confirm dialog arrive here as well as the activity's own
		// views, because addPhoto and quitIgnoreSet register this activity as their listener.
		switch (v.getId()) {
		case R.id.take_photo_btn:
			if(photoPop!=null){
				photoPop.dismiss();
				photoPop = null;
			}
			this.toPaiZhao();
			break;
		case R.id.select_galery_btn:
			if(photoPop!=null){
				photoPop.dismiss();
				photoPop = null;
			}
			this.toGetPic();
			break;
		case R.id.head_cancel_btn:
			if(photoPop!=null){
				photoPop.dismiss();
				photoPop = null;
			}
			break;
		case R.id.select_emoji:
			if(emojiLay.getVisibility()==View.GONE){
				emojiLay.setVisibility(View.VISIBLE);
				selectEmoImg.setImageResource(R.drawable.apk_all_keyboard_selector);
				hideSoftKeyboard();
			}else{
				emojiLay.setVisibility(View.GONE);
				selectEmoImg.setImageResource(R.drawable.btn_emoji_selector);
			}
			break;
		case R.id.select_photo:
			// More than 2 means three photos are already attached, which is MAX_PHOTO_COUNT, so a
			// toast is shown instead of the picker popup.
			if(pathList.size()>(2)){
				ToastDialog.showToast(SharePositionToBBS.this,SharePositionToBBS.this.getString(R.string.three_photos_permmit));
			}else{
				hideSoftKeyboard();
				addPhoto();
			}
			break;	
		case R.id.top_bar_back_btn:
			this.quitIgnoreSet();
			break;
		case R.id.addr_lay:
			this.gotoCrtPosition();
			break;
		case R.id.top_bar_right_btn:
			this.sendPhotoTxtMsg();
			break;	
		case R.id.dlg_cancel:
			if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
				mConfirmDialog.dismiss();
			}
			mConfirmDialog=null;
			break;
		case R.id.dlg_confirm:
			if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
				mConfirmDialog.dismiss();
			}
			mConfirmDialog=null;
			finish();
			break;
		}
	}
	/**
	 * Builds the camera/gallery/cancel popup only once and reuses it; the branches in onClick set
	 * photoPop to null, so the next call inflates a fresh one.
	 */
	@SuppressWarnings("deprecation")
	private void addPhoto(){
		if(photoPop!=null&&photoPop.isShowing()){
			photoPop.dismiss();
		}

		if(photoPop==null){
			View contentView = LayoutInflater.from(this).inflate(R.layout.basic_inf_head_pop_lay, null);
			photoPop = new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
			// A background drawable together with setFocusable lets the popup close on an outside
			// touch or the back key.
			photoPop.setBackgroundDrawable(new BitmapDrawable());
			photoPop.setFocusable(true);

			contentView.findViewById(R.id.take_photo_btn).setOnClickListener(this);
			contentView.findViewById(R.id.select_galery_btn).setOnClickListener(this);
			contentView.findViewById(R.id.head_cancel_btn).setOnClickListener(this);
		}

		photoPop.showAtLocation(this.mainLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Hands a copy of the paths and the tapped index to the preview screen, whose result comes
	 * back under REQUEST_PHORO_PREVIEW with the indices to remove.
	 */
	private void gotoPhotoPreview(int pos){
		if(pathList!=null && pathList.get(pos)!=null){
			ArrayList<String> list = new ArrayList<String>();
			for(int i=0;i<pathList.size();i++){
				list.add(pathList.get(i));
			}
			Intent intent = new Intent(SharePositionToBBS.this,PhotoPreview.class);
			intent.putExtra("pos", pos);
			intent.putExtra("type", 1);
			intent.putStringArrayListExtra("pathList", list);
			startActivityForResult(intent, REQUEST_PHORO_PREVIEW);
		}
	}

	/**
	 * Inserts an empty MediaStore image row titled with the current time and asks the camera to
	 * write its picture into that row's URI.
	 */
	private void toPaiZhao(){
		if(photoPop!=null&&photoPop.isShowing()){
			photoPop.dismiss();
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		String filename = timeStampFormat.format(new Date());  
		values = new ContentValues();  
		values.put(MediaStore.Images.Media.TITLE, filename);  
		try   
		{  
			// If the insert fails or returns null, the toString call throws and the catch shows
			// the storage toast instead of starting the camera.
			photoFromCamaraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
			String tempUri = photoFromCamaraUri.toString();
			// remember the target uri, the activity may be recreated while the camera runs
			new SharedPreferencesclass(43,tempUri,SharePositionToBBS.this);			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFromCamaraUri);  
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}   
		catch (Exception e)   
		{			
			ToastDialog.showToast(this, "请检查SD卡是否存在");
		} 
	}

	private void toGetPic(){
		if(photoPop!=null&&photoPop.isShowing()){
			photoPop.dismiss();
		}
		photoPop = null;
		Intent intent = new Intent(SharePositionToBBS.this,SelectGalleryActivity.class);
		// Asks the picker for no more than the free slots, for example 3 - 1 = 2 when one photo is
		// already attached.
		int maxCount = MAX_PHOTO_COUNT - pathList.size();
		intent.putExtra("maxCount", maxCount);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){

		case CAMERA_WITH_DATA:			
			photoFromCamaraUri = Uri.parse(SharedPreferencesclass.getSavedPictureUri(this));
			// The path is looked up before resultCode is checked, so an empty path shows the
			// load-failure toast even when the camera was cancelled.
			final String path = getRealPathFromURI(photoFromCamaraUri, getContentResolver());			
			if(path!=null&&!path.toString().trim().equals("")){
				if(resultCode==this.RESULT_OK){
					showPhoto(path);
				}				
			}else{
				ToastDialog.showToast(this, "图片加载失败");
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			if(data!=null){
				try{
					// New paths are appended after existing ones, and the grid is refreshed 100 ms
					// later through handler on the main thread.
					List<String>list = data.getStringArrayListExtra("path");
					if(pathList!=null){
						pathList.addAll(list);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								photoAdapter.notifyDataSetChanged();		
							}
						}, 100);
					}
				}catch (Exception e) {
					L.e(e.toString());
				}	
			}
			break;
		case REQUEST_PHORO_PREVIEW:
			// The preview screen returns the indices to drop as one comma-separated string in
			// "posStr".
			if(resultCode==this.RESULT_OK){
				String posStr="";
				try{
					posStr = data.getStringExtra("posStr");
				}catch (Exception e) {
				}
				if(posStr!=null && !"".equals(posStr)){
					this.removePhoto(posStr);
				}			
			}
			break;
		case REQUEST_CRT_POSITION:
			if(resultCode == this.RESULT_OK && data!=null){
				try{
					// A null address from the picker means no location, and the row then shows the
					// no-position text and icon.
					bbsAddr = (BbsAddrBean)data.getSerializableExtra("addr");
					bbsAddrPos = data.getIntExtra("pos", 0);
				}catch (Exception e) {
					L.e(e.toString());
				}
				
				if(bbsAddr!=null){					
					locationTv.setText(bbsAddr.getName());
					locateImg.setImageResource(R.drawable.icon_bbs_addr);
				}else{
					locationTv.setText(getString(R.string.not_show_position));
					locateImg.setImageResource(R.drawable.icon_bbs_addr_none);
				}				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the DATA column of the first row for the URI; any failure along the way leaves the
	 * result as an empty string.
	 */
	public String getRealPathFromURI(Uri uri,ContentResolver resolver) {   
		String path = "";
		try{
			String[] proj = { MediaStore.Images.Media.DATA };   
			Cursor cursor = resolver.query(uri, proj, null, null, null); 		
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
			cursor.moveToFirst();   
			path = cursor.getString(column_index);  
			cursor.close();
		}catch (Exception e) {
		}
		return path;   
	}   
	/**
	 * Adds one camera photo to the shared list and redraws the grid.
	 */
	private void showPhoto(String path){
		try{
			pathList.add(path);
			photoAdapter.notifyDataSetChanged();
		}catch (Exception e) {
		}				
	}
	
	/**
	 * The paths are copied so the worker thread in sendPost iterates over its own list rather than
	 * the one the grid adapter uses.
	 */
	private void sendPhotoTxtMsg(){ 
		String txt = this.txtEt.getText().toString().trim();
		if(!("").equals(txt)){
			ArrayList<String> list = new ArrayList<String>();	
			for(int i=0;i<pathList.size();i++){
				list.add(pathList.get(i));
			}

			this.sendPost(txt, posId, list);
		}else{
			ToastDialog.showToast(this, this.getString(R.string.input_txt_empty));
		}
	}
	private void hideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(txtEt.getWindowToken(), 0);
	}
	/**
	 * Each comma-separated entry is parsed and removed by index; an entry that does not parse or
	 * is out of range is skipped.
	 */
	private void removePhoto(String posStr){
		if(pathList!=null){
			String[] posArray=null;
			try{
				posArray = posStr.split(",");
			}catch (Exception e) {
			}
			if(posArray!=null && posArray.length>0){
				for(int i=0;i<posArray.length;i++){
					try{
						pathList.remove(Integer.parseInt(posArray[i]));
					}catch (Exception e) {
					}
				}
			}
			photoAdapter.notifyDataSetChanged();
		}		
	}
	/**
	 * Draws one fixed-size square thumbnail per path, and tapping it opens the preview at that
	 * index.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		private List<String> pathList;

		public GridAdapter(Context context,List<String> pathList) {
			this.context = context;
			this.pathList = pathList;
		}

		@Override
		public int getCount() {
			return this.pathList.size();
		}
		@Override
		public Object getItem(int position) {
			return this.pathList.get(position);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int pos, View arg1, ViewGroup arg2) {
			ImageView img=null;
			if(pathList!=null && pathList.get(pos)!=null && context!=null){
				img = new ImageView(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) Util.typedValueApplyDimension(context, 60), (int)Util.typedValueApplyDimension(context, 60));
				img.setLayoutParams(params);
				img.setScaleType(ScaleType.FIT_XY);
				try {
					imageLoader.displayImage("file://"+pathList.get(pos), img, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int position = pos;				
				img.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {					
						gotoPhotoPreview(position);
					}
				});
				
			}
			return img;
		}
	}
    
    /**
     * Builds five face pages, one grid each, from the keys of the application's face map and links
     * them to the dot indicator.
     */
    private void initFacePage() {
        Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);
        List<View> pageViews = new ArrayList<View>();
        // The page count is fixed at 5, which the delete-key check in getGridView also assumes.
        for (int i = 0; i < 5; ++i) {
            pageViews.add(getGridView(i));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(pageViews);

        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);

        CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        indicator.setViewPager(mFaceViewPager);

        adapter.notifyDataSetChanged();
        emojiLay.setVisibility(View.GONE);

        // mCurrentPage is the only record of the visible page, and face clicks use it to turn a
        // cell position into a key index.
        indicator.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Each grid has 6 columns and a FaceAdapter for page i; clicks either delete back from the
     * cursor or insert a face code.
     */
    private GridView getGridView(int i) {
        GridView gridView = new GridView(this);
        gridView.setNumColumns(6);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setHorizontalSpacing((int)Util.typedValueApplyDimension(this, 10));
        gridView.setVerticalSpacing((int)Util.typedValueApplyDimension(this, 10));
        gridView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gridView.setAdapter(new FaceAdapter(this, i));
        // Consumes move events so the grid itself does not scroll.
        gridView.setOnTouchListener(forbidenScroll());
        final int page = i;
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last cell of each page is the delete key
                if (((page + 1) == 5) && (position == 16) || ((page + 1) < 5) && (position == 17)) {
                    int selection = txtEt.getSelectionStart();
                    String text = txtEt.getText().toString();
                    // Example: with text "ab:smile:" and the cursor at 9, the character at 8 is
                    // ':', the previous ':' is at 2, so 2..9 is deleted and "ab" is left.
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        // A colon just before the cursor ends a face code, so everything back to
                        // the previous colon is deleted as one unit. Otherwise, or with no colon
                        // before it, only one character is removed.
                        if (":".equals(text2)) {
                            int start = text.substring(0, selection - 1).lastIndexOf(":");
                            if (start < 0) {
                                start = selection - 1;
                            }
                            int end = selection;
                            txtEt.getText().delete(start, end);
                        } else {
                            txtEt.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // The index uses mCurrentPage and FaceAdapter.PAGE_SIZE; it indexes both the
                    // key list and the face map's values array, so the two must line up in the
                    // same order.
                    int count = mCurrentPage * FaceAdapter.PAGE_SIZE + position;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getInstance()
                            .getFaceMap().values().toArray()[count]);
                    if (bitmap != null) {
                        ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                        String emojiStr = mFaceMapKeys.get(count);
                        SpannableString spannableString = new SpannableString(emojiStr);
                        // The image span covers from the first ':' to the last ':' of the code, so
                        // the code shows as the face picture while the text still holds the code.
                        spannableString.setSpan(imageSpan, emojiStr.indexOf(':'), emojiStr.lastIndexOf(":") + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtEt.append(spannableString);
                        txtEt.setSelection(txtEt.getText().length());
                    } else {
                        // When the drawable cannot be decoded, the code text itself is inserted at
                        // the cursor and the cursor is moved past it.
                        String ori = txtEt.getText().toString();
                        int index = txtEt.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mFaceMapKeys.get(count));
                        txtEt.setText(stringBuilder.toString());
                        txtEt.setSelection(index + mFaceMapKeys.get(count).length());
                    }

                }
            }
        });
        return gridView;
    }
    /**
     * Returning true on ACTION_MOVE marks the event consumed; all other actions pass through so
     * taps still reach the grid.
     */
    private OnTouchListener forbidenScroll() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }
	@Override
	public void onBackPressed() {
		this.quitIgnoreSet();
	}
	/**
	 * Leaves at once when the text is blank and no photos are attached; otherwise it asks before
	 * discarding the draft.
	 */
	private void quitIgnoreSet(){
		if("".equals(this.txtEt.getText().toString().trim()) &&
				(pathList==null || pathList.size()<=0)){
			this.finish();
		}else{
			mConfirmDialog = new ConfirmDialog(SharePositionToBBS.this,R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);

			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("是否放弃当前编辑并退出？");
			mConfirmDialog.setPosContent("是");
			mConfirmDialog.setDisContent("否");
			mConfirmDialog.setTouchOutside(true);
			// The dialog's buttons come back to onClick, where dlg_confirm closes the dialog and
			// finishes and dlg_cancel only closes it.
			mConfirmDialog.setmOnClickListener(SharePositionToBBS.this);
		}
	}

	/**
	 * Shows the progress dialog, then does all network work off the main thread; the only messages
	 * sent to handler from here are SEND_POST_SUCCESS and SEND_POST_FAIL.
	 */
	private void sendPost(final String content, final String posId, final List<String> pathList) {
		this.showProgressDialog(getString(R.string.send_reply));
		new Thread(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String result="";
				String receiveId="";
				boolean isSuccess = false;
				boolean hasPhoto = false;
				if(pathList!=null && pathList.size()>0){
					hasPhoto = true;
				}

				// The text is always posted first, and the server response to it supplies the post
				// id that the photo uploads attach to.
				result = sendTextInfo(content, posId, hasPhoto);

				if(hasPhoto){
					try{
						// If the response cannot be parsed, receiveId stays empty and is still put
						// into the upload address.
						JSONObject object = new JSONObject(result);
						receiveId = object.getString("postsID");
					}catch(Exception e){
					}

					StringBuilder sbPt = new StringBuilder();
					// The upload address carries the new post id, type 1 and the forum user id
					// read from preferences.
					sbPt.append("http://forum.example/upload.do?")
					.append("orginId=").append(receiveId)
					.append("&orginType=").append("1")
					.append("&forumUserId=")
					.append(SharedPreferencesclass.getForumUserId(mContext));
					result="";
					try{
						// result is overwritten on each upload with its parsed "result" field. The
						// first upload that is not "1" stops the uploads, so the post only counts as
						// sent when every photo's result is "1".
						for(int i=0;i<pathList.size();i++){
							result = FileLoadUtil.uploadPhoto(sbPt.toString(), pathList.get(i));
							JSONObject object = new JSONObject(result);
							result = object.getString("result");
							if(!"1".equals(result)){
								break;
							}
						}
					}catch (Exception e) {						
					}
					if(result!=null && "1".equals(result)){
						isSuccess = true;
					}
				}else{
					// Without photos the outcome is the "result" field of the text post; an empty
					// or unparsable response leaves result different from "1", so the post counts
					// as failed.
					try{
						JSONObject object = new JSONObject(result);
						result = object.getString("result");
					}catch (Exception e) {
					}
					if(result!=null && "1".equals(result)){
						isSuccess = true;
					}
				}
				if(isSuccess){
					msg.what=SEND_POST_SUCCESS;
				}else{
					msg.what=SEND_POST_FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Builds the form fields for the text post and returns the raw response, or an empty string if
	 * anything throws.
	 */
	private String sendTextInfo(String content, String posId, boolean hasPhoto){
		String result="";
		try{
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mContext)));
			values.add(new BasicNameValuePair("forumId",SharedPreferencesclass.getBlockIdForPosShared()));
			values.add(new BasicNameValuePair("isContainsAttach", hasPhoto?"1":"0"));
			values.add(new BasicNameValuePair("content", content));
			values.add(new BasicNameValuePair("posId", posId));
			values.add(new BasicNameValuePair("other", shareOther));
			// The location is sent only when both the name and the city are non-empty; otherwise
			// both fields go out as empty strings.
			if(bbsAddr!=null && !"".equals(bbsAddr.getName()) && !"".equals(bbsAddr.getCity())){
				values.add(new BasicNameValuePair("locationName",bbsAddr.getName()));
				values.add(new BasicNameValuePair("locationCity", bbsAddr.getCity()));
			}else{
				values.add(new BasicNameValuePair("locationName",""));
				values.add(new BasicNameValuePair("locationCity", ""));
			}
			result = http.doPost("http://forum.example/publishPost.do", values);
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * Replaces dialog with a new 180 by 180 custom dialog showing the given message.
	 */
	private void showProgressDialog( String message ){
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();

		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}
	private void dismissProgressDialog(){
		if( dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
	}
	/**
	 * Built in a field initializer while the activity is created on the main thread, so its
	 * messages and posted runnables run on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the progress dialog, so a failed send leaves the screen
			// editable again.
			SharePositionToBBS.this.dismissProgressDialog();
			switch(msg.what){
			case NET_ERROR:
				ToastDialog.showToast(mContext,getString(R.string.net_error) );			
				break;
			case SEND_POST_FAIL:
				ToastDialog.showToast(mContext, "分享失败");
				break;
			case SEND_POST_SUCCESS:
				ToastDialog.showToast(mContext, "分享成功");
				SharePositionToBBS.this.finish();
				break;
			case ADD_BLOCK_SUCCESS:
				ToastDialog.showToast(mContext, getString(R.string.add_block_success));	
				break;
			case ADD_BLOCK_FAIL:
				ToastDialog.showToast(mContext, getString(R.string.add_block_fail));	
				break;			
			case NO_LOGIN_ERROR:
				ToastDialog.showToast(mContext, getString(R.string.no_login));				
				break;
			}
		}
	};
	
	
	/**
	 * Starts the nearby-address lookup and a timer that waits for loadNearBy; if the timer wins,
	 * the row falls back to the current-position text.
	 */
	private void initLocate() {
		locationSet = LocationSet.getInstance(this);
		locationSet.loadNearByPosition(this);		
		locateTimer = new Timer();
		locateTime = 0;
		isLocating = true;
		locateTimerTask = new TimerTask(){
			@Override
			public void run() {
				locateTime++;
				// give up waiting for the nearby positions after several ticks
				if(isLocating && locateTime>6){
					handler.post(new Runnable() {			
						@Override
						public void run() {
							isLocating = false;
							if(locateTimer!=null){
								locateTimer.cancel();
								locateTimer.purge();
							}
							if(locatePrg!=null){
								locatePrg.setVisibility(View.GONE);
							}
							if(locateImg!=null){
								locateImg.setVisibility(View.VISIBLE);
							}
							bbsAddrPos=0;
							ToastDialog.showToast(SharePositionToBBS.this, "没有获取到位置信息");
							findViewById(R.id.addr_lay).setOnClickListener(SharePositionToBBS.this);	
							((TextView)findViewById(R.id.location)).setText(getString(R.string.current_position));
						}
					});
				}				
			}
			
		};
		// The first tick comes after 10 s and then every 10 s, so locateTime passes 6 on the
		// seventh tick, about 70 s after start.
		locateTimer.schedule(locateTimerTask, 10*1000, 10*1000);		
	}
	@Override
	public void loadNearBy(List<BbsAddrBean> list) {
		// Results arriving after the timeout are only logged, so they cannot overwrite the
		// fallback shown by the timer.
		if(!isLocating){
			L.w("--load--nearby--time--out--");
			return;
		}
		isLocating=false;
		if(locateTimer!=null){
			locateTimer.cancel();
			locateTimer.purge();
		}
		if(locatePrg!=null){
			locatePrg.setVisibility(View.GONE);
		}
		if(locateImg!=null){
			locateImg.setVisibility(View.VISIBLE);
		}				
		// The first nearby result becomes the chosen address, and the whole list is kept for the
		// picker; the address row gets its click listener only here or in the timer's timeout.
		if(list!=null && list.size()>0){
			addrList = list;		
			bbsAddrPos = 1;
			bbsAddr = list.get(0);
			locateImg.setImageResource(R.drawable.icon_bbs_addr);
			((TextView)this.findViewById(R.id.location)).setText(bbsAddr.getName());
			findViewById(R.id.addr_lay).setOnClickListener(this);			
		}else{
			bbsAddrPos=0;
			bbsAddr=null;
			ToastDialog.showToast(this, "没有获取到位置信息");
			findViewById(R.id.addr_lay).setOnClickListener(this);
			((TextView)this.findViewById(R.id.location)).setText(getString(R.string.current_position));
		}	
	}
	
	/**
	 * Passes the nearby list and the current choice to the picker; its answer returns under
	 * REQUEST_CRT_POSITION, and any failure to start it is logged.
	 */
	private void gotoCrtPosition(){
		try{
			Intent intent = new Intent(this,CurrentPositionActivity.class);
			intent.putExtra("addrs", (Serializable)addrList);
			intent.putExtra("pos", bbsAddrPos);
			startActivityForResult(intent, REQUEST_CRT_POSITION);		
		}catch (Exception e) {
			L.e(e.toString());
		}
		
	}	
}
