/*
 * Shows a grid of image file paths handed in by the caller and lets the user tick up to a maximum
 * number of them, then returns the ticked paths. onCreate wires the views in initView and then
 * reads the extras in initData, which builds the adapter only when a "path" list was supplied.
 * Each cell's click handler updates three pieces of shared state together: selectedCount,
 * selectedState keyed by grid position, and the selectedPhoto list. It also switches the bottom
 * buttons between gray and blue through setBottomState. The finish button returns selectedPhoto
 * under "path", and the preview button opens PhotoPreview with the same list.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import buildjob.net.R;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.L;
import buildjob.net.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SelectGalleryShowActivity extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener {

	private static final String TAG = "---select--gallery--activity---";

	/**
	 * Paths read from the "path" extra; if that extra is absent this stays null and no adapter or
	 * selection state is created.
	 */
	private List<String> photoPathList = null;

	private Button cancelBtn = null; // 取消按钮
	private Button finishBtn = null; // 完成按钮
	private Button previewBtn = null; // 预览选择的照片

	private RelativeLayout bottomLay = null; // 底部栏布局对象

	private GridView grid = null;
	private GridAdapter adapter = null;

	private boolean isFirstEnter = true; // 是否第一次进入该activity

	/**
	 * Defaults to 3 and is replaced by the "maxCount" extra, which uses the same default.
	 */
	private int maxSelectedCount = 3; // 图片的最大选择数量

	/**
	 * Kept equal to the number of true entries in selectedState and to the size of selectedPhoto,
	 * because the cell click handler changes all three in the same step.
	 */
	private int selectedCount = 0; // 已经选择了的图片数

	/**
	 * Ticked paths in the order they were ticked; this list is both returned to the caller and
	 * sent to the preview screen.
	 */
	private ArrayList<String> selectedPhoto = null;

	/**
	 * Computed once in initData and used by the adapter as both width and height, so every image
	 * cell is square.
	 */
	private int columnWidth; // gridview每个item宽度

	/**
	 * Keyed by grid position rather than by path, so getView can restore the tick mark when a
	 * recycled cell is bound to that position again.
	 */
	private SparseBooleanArray selectedState = null; // 保存选择状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_gallery_show);

		initView();

		initData();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_right_btn_wp:
			finish();
			break;
		case R.id.select_gallery_finish:
			Intent data = new Intent();
			// With nothing ticked the result is still RESULT_OK, but the intent has no "path"
			// extra, so the caller reads a null list.
			if (selectedPhoto != null && selectedPhoto.size() > 0) {
				data.putStringArrayListExtra("path", selectedPhoto);
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.select_galley_pre:
			if (selectedPhoto != null && selectedPhoto.size() > 0) {
				Intent intent = new Intent(SelectGalleryShowActivity.this,
						PhotoPreview.class);
				intent.putStringArrayListExtra("pathList", selectedPhoto);
				// The preview opens at the first ticked photo; onActivityResult only calls the
				// superclass, so nothing done in the preview changes the selection here.
				intent.putExtra("pos", 0);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * init the control
	 */
	public void initView() {
		cancelBtn = (Button) findViewById(R.id.top_bar_right_btn_wp);
		finishBtn = (Button) findViewById(R.id.select_gallery_finish);
		previewBtn = (Button) findViewById(R.id.select_galley_pre);
		bottomLay = (RelativeLayout) findViewById(R.id.bottom);
		grid = (GridView) findViewById(R.id.select_gallery_grid);

		// The top bar's right button is reused as the cancel button and the back button is hidden;
		// cancel finishes without setResult, so the caller gets RESULT_CANCELED.
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText(getString(R.string.cancel));
		findViewById(R.id.top_bar_back_btn).setVisibility(View.GONE);// 隐藏返回键
		((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.select_photo));

		cancelBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);
		grid.setOnScrollListener(this);
	}

	public void initData() {
		// If reading the extras throws, maxSelectedCount keeps 3 and photoPathList may remain
		// null, which leaves the grid empty.
		try {
			photoPathList = getIntent().getStringArrayListExtra("path");
			maxSelectedCount = getIntent().getIntExtra("maxCount", 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (photoPathList != null) {
			// The selection containers are created here, before the adapter is set, so getView and
			// the click handler never see them null.
			selectedPhoto = new ArrayList<String>();
			selectedState = new SparseBooleanArray();
			adapter = new GridAdapter(this, photoPathList);
			grid.setAdapter(adapter);

			int dpformat = Util.dip2px(this, 5.0F);
			// Three columns separated by four 5dp gaps: on a 1080px-wide window where 5dp converts
			// to 15px, this gives (1080 - 60) / 3 = 340px per column.
			columnWidth = (Util.getWindowWidth(this) - (4 * dpformat)) / 3;
			grid.setColumnWidth(columnWidth);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * clear the data
	 */
	public void clearData() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 设置底部栏状态 :finishBtn,previewBtn
	 * 
	 * @param state
	 *            0 --> gray background on both btn, 1 --> blue background on both btn
	 */
	private void setBottomState(int state) {

		// A new background drawable can replace the view's padding with the drawable's own, so
		// padding is set again after each background change.
		int paddLeft = Util.dip2px(this, 15.0F);
		int paddTop = Util.dip2px(this, 7.0F);

		// State 0 is used once the last tick is removed and state 1 once any photo is ticked; any
		// other value leaves both buttons unchanged.
		switch (state) {
		case 0:
			previewBtn.setBackgroundResource(R.drawable.btn_gray_bg_selector);
			finishBtn.setBackgroundResource(R.drawable.btn_gray_bg_selector);
			previewBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			finishBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			break;
		case 1:
			previewBtn.setBackgroundResource(R.drawable.btn_blue_bg_selector);
			finishBtn.setBackgroundResource(R.drawable.btn_blue_bg_selector);
			previewBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			finishBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			break;
		default:
			break;
		}
	}

	/**
	 * GridAdapter of gallery
	 */
	public class GridAdapter extends BaseAdapter {

		private Context context = null;
		/**
		 * Holds the same list object as photoPathList, so positions here match the positions
		 * stored in selectedState.
		 */
		private List<String> photoList = null;

		public GridAdapter(Context context, List<String> photoList) {
			this.context = context;
			this.photoList = photoList;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (photoList == null || photoList.get(position) == null)
				return null;

			View view = convertView;
			// Cells are recycled, so the lines below reset the image and hide the tick before the
			// new content is loaded.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.gallery_item_lay, null);
			}
			final ImageView img = (ImageView) view
					.findViewById(R.id.gallery_item_img);
			final ImageView selectedImg = (ImageView) view
					.findViewById(R.id.gallery_selected_img);
			img.setImageResource(R.drawable.photo_txt_default);
			selectedImg.setVisibility(View.GONE);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					columnWidth, columnWidth);
			img.setLayoutParams(param);
			try {
				// Each entry is treated as a local file path and prefixed to form a file URI; the
				// default drawable stays visible until loading completes.
				ImgLoader.getInstance().displayImg("file://" + photoList.get(position),
						img, R.drawable.photo_txt_default, true, false, 0);
				view.setTag(photoList.get(position));
			} catch (Exception e) {
				L.e(e.toString());
			}

			// The tick is restored from selectedState, because the view's own visibility may
			// belong to whichever position last used the recycled cell.
			if (selectedState.get(position)) {
				selectedImg.setVisibility(View.VISIBLE);
			}
			final int pos = position;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At the limit, tapping an unticked cell only shows a toast, while tapping a
					// ticked cell still unticks it. For example, with a limit of 3 and 3 ticked, a
					// fourth photo cannot be added until one is removed.
					if (selectedCount >= maxSelectedCount) {
						if (selectedImg.getVisibility() == View.GONE) {
							String tips = getString(R.string.could_select)
									+ maxSelectedCount
									+ getString(R.string.n_photos);
							Toast toast = Toast.makeText(context, tips,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 55);
							toast.show();
						} else {
							selectedImg.setVisibility(View.GONE);
							selectedCount--;
							// remove(Object) drops the first entry equal to this path from
							// selectedPhoto, whatever its position in that list.
							selectedState.put(pos, false);
							if (selectedPhoto != null
									&& selectedPhoto.size() > 0) {
								try {
									selectedPhoto.remove(photoList.get(pos));
								} catch (Exception e) {
									L.e(e.toString());
								}
							}
							// Once the last tick is removed, both bottom buttons go back to gray.
							if (selectedCount < 1) {
								setBottomState(0);
							}
						}
					} else {
						// The tick image's visibility serves as this cell's selected flag.
						if (selectedImg.getVisibility() == View.GONE) {
							selectedImg.setVisibility(View.VISIBLE);
							selectedCount++;
							selectedState.put(pos, true);
							selectedPhoto.add(photoList.get(pos));
							if (selectedCount > 0) {
								setBottomState(1);
							}
						} else {
							selectedImg.setVisibility(View.GONE);
							selectedCount--;
							selectedState.put(pos, false);
							if (selectedPhoto != null
									&& selectedPhoto.size() > 0) {
								try {
									selectedPhoto.remove(photoList.get(pos));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (selectedCount < 1) {
								setBottomState(0);
							}
						}
					}
				}
			});
			return view;
		}
	}
}
