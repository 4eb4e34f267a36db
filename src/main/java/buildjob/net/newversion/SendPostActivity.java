/*
 * Collects text, faces and photo paths, sends them on a worker thread and reports back through a
 * main-thread Handler. pathList is the one shared list: the gallery result appends to it, the
 * preview result removes from it, the photo grid draws from it, and a copy of it is taken at send
 * time. The face pager edits the text at the cursor and re-renders all of it each time.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import buildjob.net.MyApplication;
import buildjob.net.R;
import buildjob.net.adapter.FaceAdapter;
import buildjob.net.adapter.FacePageAdeapter;
import buildjob.net.bbs.HttpUrls;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.FileLoadUtil;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.Util;
import buildjob.net.util.http;
import buildjob.net.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Writes a new post into the block "forumId" ("forumName"): text with faces and up to three
 * photos. publishPost.do sends the text, then upload.do sends each photo under the new postsID.
 * On success the result is RESULT_OK with "success" true.
 */
public class SendPostActivity extends Activity implements View.OnClickListener {

	/**
	 * REQUEST_ codes tell the gallery and preview results apart in onActivityResult. SEND_ codes
	 * are the Handler's message types.
	 */
	private static final int MAX_PHOTO_COUNT = 3, REQUEST_GALLERY = 2, REQUEST_PREVIEW = 3;
	private static final int SEND_OK = 1, SEND_FAIL = 2;

	private final ArrayList<String> pathList = new ArrayList<String>();
	private String forumId;
	private EditText txtEt;
	private View emojiLay;
	private BaseAdapter photoAdapter;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_send_layout);
		forumId = getIntent().getStringExtra("forumId");
		if (forumId == null) {
			forumId = "0";
		}
		if (getIntent().getStringExtra("forumName") != null) {
			((TextView) findViewById(R.id.activity_title)).setText(getIntent().getStringExtra("forumName"));
		}
		findViewById(R.id.addr_lay).setVisibility(View.GONE);
		txtEt = (EditText) findViewById(R.id.txt_msg);
		emojiLay = findViewById(R.id.emojiLayout);
		emojiLay.setVisibility(View.GONE);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.top_bar_right_btn).setOnClickListener(this);
		findViewById(R.id.select_emoji).setOnClickListener(this);
		findViewById(R.id.select_photo).setOnClickListener(this);
		photoAdapter = new PhotoAdapter();
		((GridView) findViewById(R.id.photo_grid)).setAdapter(photoAdapter);
		initFacePage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.select_emoji:
			emojiLay.setVisibility(emojiLay.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		case R.id.select_photo:
			// The gallery is offered only the remaining slots: with one photo chosen, "maxCount"
			// is 3 - 1 = 2.
			if (pathList.size() >= MAX_PHOTO_COUNT) {
				ToastDialog.showToast(this, getString(R.string.three_photos_permmit));
			} else {
				Intent intent = new Intent(this, SelectGalleryActivity.class);
				intent.putExtra("maxCount", MAX_PHOTO_COUNT - pathList.size());
				startActivityForResult(intent, REQUEST_GALLERY);
			}
			break;
		case R.id.top_bar_right_btn:
			String content = txtEt.getText().toString().trim();
			if ("".equals(content)) {
				ToastDialog.showToast(this, getString(R.string.input_txt_empty));
			} else {
				// The worker gets a copy, so later changes to pathList do not reach a post already
				// being sent.
				sendPost(content, new ArrayList<String>(pathList));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_GALLERY && data.getStringArrayListExtra("path") != null) {
			pathList.addAll(data.getStringArrayListExtra("path"));
		} else if (requestCode == REQUEST_PREVIEW && data.getStringExtra("posStr") != null
				&& !"".equals(data.getStringExtra("posStr"))) {
			// the indexes come highest first, so each removal leaves the next index in place
			for (String pos : data.getStringExtra("posStr").split(",")) {
				pathList.remove(Integer.parseInt(pos));
			}
		}
		photoAdapter.notifyDataSetChanged();
	}

	private void sendPost(final String content, final List<String> photos) {
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.send_reply));
		// Read on the UI thread before the worker starts. It is sent both as a form field and
		// inside the upload URL.
		final String forumUserId = SharedPreferencesclass.getForumUserId(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", forumUserId));
					values.add(new BasicNameValuePair("forumId", forumId));
					values.add(new BasicNameValuePair("isContainsAttach", photos.isEmpty() ? "0" : "1"));
					values.add(new BasicNameValuePair("content", content));
					JSONObject object = new JSONObject(http.doPost(HttpUrls.cmd11, values));
					result = object.getString("result");
					// Each photo is uploaded against the new post's postsID with orginType=1. If
					// the reply has no postsID, optString leaves the id empty.
					String upload = HttpUrls.cmd6 + "orginId=" + object.optString("postsID") + "&orginType=1&forumUserId="
							+ forumUserId;
					// Uploads run in order and stop at the first reply whose result is not "1".
					// One failed photo therefore reports the whole send as failed, even though the
					// text was already accepted.
					for (int i = 0; i < photos.size() && "1".equals(result); i++) {
						result = new JSONObject(FileLoadUtil.uploadPhoto(upload, photos.get(i))).getString("result");
					}
				} catch (Exception e) {
					// Any network or JSON error, including a reply without "result", counts as
					// failure.
					result = "";
				}
				// The outcome goes back through handler because the dialog, toast and finish must
				// run on the UI thread.
				handler.sendEmptyMessage("1".equals(result) ? SEND_OK : SEND_FAIL);
			}
		}).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == SEND_OK) {
				ToastDialog.showToast(SendPostActivity.this, getString(R.string.send_post_success));
				sendBroadcast(new Intent("android.cn.UPDATEBBSRECEIVER"));
				setResult(RESULT_OK, new Intent().putExtra("success", true));
				finish();
			} else {
				// On failure the screen stays open with its text and photos intact, so the send
				// can be tried again.
				ToastDialog.showToast(SendPostActivity.this, getString(R.string.send_post_fail));
			}
		}
	};

	private void initFacePage() {
		final List<String> keys = new ArrayList<String>(MyApplication.getInstance().getFaceMap().keySet());
		List<View> pages = new ArrayList<View>();
		// There is one grid page per FaceAdapter.PAGE_SIZE keys, rounding up. For example, 50 keys
		// with a page size of 20 give pages 0, 1 and 2, since 60 is not below 50.
		for (int i = 0; i * FaceAdapter.PAGE_SIZE < keys.size(); i++) {
			final int page = i;
			final FaceAdapter faces = new FaceAdapter(this, i);
			GridView grid = new GridView(this);
			grid.setNumColumns(6);
			grid.setAdapter(faces);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String text = txtEt.getText().toString();
					int sel = txtEt.getSelectionStart();
					// The last cell of each page acts as delete. It removes the face code or the
					// single character before the cursor, and does nothing at position 0.
					if (position == faces.getCount() - 1) {
						if (sel == 0) {
							return;
						}
						// a face code ends with ':' and goes back to the ':' before it
						int start = text.charAt(sel - 1) == ':' ? text.lastIndexOf(':', sel - 2) : -1;
						// Example: for "ab:smile:" with the cursor at 9, the ':' at 8 leads back
						// to the ':' at 2, leaving "ab". With no earlier ':' or a plain last
						// character, only one character goes.
						start = start < 0 ? sel - 1 : start;
						text = text.substring(0, start) + text.substring(sel);
						sel = start;
					} else {
						// The key index is page * PAGE_SIZE + position. For example, with a page
						// size of 20, cell 3 of page 1 inserts key 23.
						String code = keys.get(page * FaceAdapter.PAGE_SIZE + position);
						text = text.substring(0, sel) + code + text.substring(sel);
						sel += code.length();
					}
					// The whole text is passed through Util.convertNormalStringToSpannableString
					// on every edit. The cursor is then set again, because setText resets the
					// selection.
					txtEt.setText(Util.convertNormalStringToSpannableString(SendPostActivity.this, text, true));
					txtEt.setSelection(sel);
				}
			});
			pages.add(grid);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_contains);
		pager.setAdapter(new FacePageAdeapter(pages));
		((CirclePageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}

	/**
	 * Draws the chosen photos straight from pathList. convertView is never reused; each call
	 * builds a new center-cropped square from the local file.
	 */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(SendPostActivity.this);
			int size = (int) Util.typedValueApplyDimension(SendPostActivity.this, 60);
			img.setLayoutParams(new AbsListView.LayoutParams(size, size));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImgLoader.getInstance().displayImg("file://" + pathList.get(position), img, R.drawable.photo_txt_default);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens PhotoPreview in type 1 with a copy of the list and the tapped index.
					// The indexes it returns in "posStr" are removed in onActivityResult.
					Intent intent = new Intent(SendPostActivity.this, PhotoPreview.class);
					intent.putExtra("pos", position);
					intent.putExtra("type", 1);
					intent.putStringArrayListExtra("pathList", new ArrayList<String>(pathList));
					startActivityForResult(intent, REQUEST_PREVIEW);
				}
			});
			return img;
		}
	}
}
