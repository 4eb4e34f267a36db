/*
 * Shows a dialog-style screen whose four buttons replace the user's résumé portrait, re-download
 * the stored one, or close the screen. Taking a photo saves it to origPicUri and then hands it to
 * a crop activity that writes a 100×100 image to cutPicUri, while picking from the gallery asks
 * the picker to do the same crop directly. Once a crop returns OK, a worker thread loads the
 * cropped file, posts it with the user id as multipart form data, stores the path the server
 * returns, and passes the bitmap to MyResumeCenterView.myHandler. Refresh downloads the portrait
 * from the stored path instead. Worker threads report back through mHandler, which dismisses the
 * progress dialog, shows a toast and, for most outcomes, closes the screen.
 */
package buildjob.net.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import buildjob.net.R;
import buildjob.net.dialog.CustomDialog;
import buildjob.net.portrait.ImageUtils;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.HttpDownloader;
import buildjob.net.util.SDStorageUtil;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.https;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更换头像或重置
 * @function: 选择操作
 *
 */
public class MyResumeCenterPhotoDialogActivity extends Activity {

	private Context mContext = this;
	private Button mPhotoBtn;
	private Button mGalleryBtn;
	private Button mCancelBtn;
	private Button refshPhoto;
	private View.OnClickListener myOnClickListener;
	/**
	 * These file and Uri fields are set together by initPicData before each camera or gallery
	 * request; the upload thread reads protraitPath and protraitFile, so every new request
	 * redirects where the next crop is read from.
	 */
	private File protraitFile;
	private Bitmap protraitBitmap;
	private String protraitPath;
	private String photoInSD;
	private Uri origPicUri;
	private Uri cutPicUri;
	
	/**
	 * Server-relative portrait path built from the upload reply, for example /my_photo/a.jpg.
	 */
	private String photourl;
	
	/**
	 * Values of msg.what handled by mHandler; they are separate from the what = 2 sent to
	 * MyResumeCenterView.myHandler.
	 */
	private final int UPLOAD_PIC_FAIL = 0;
	private final int GET_SUCCESS = 1;
	private final int UPLOADE_SUCCESS = 2;
	private final int REFSH_HEAD_SUCESS = 3;
	private final int REFSH_HEAD_FAIL = 4;
	private final int NO_HEAD = 5;
	
	private CustomDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The buttons must be found before the listener is attached, so initMainUI has to run
		// first.
		initMainUI();
		initMainUIListener();
	}
	
	/**
	 * 初始化UI
	 */
	private void initMainUI() 
	{
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qiuzhi_resume_my_phone_layout);
		
		mPhotoBtn = (Button)findViewById(R.id.btn_my_resume_photo);
		mGalleryBtn = (Button)findViewById(R.id.btn_my_resume_get_from_gallery);
		mCancelBtn = (Button)findViewById(R.id.btn_my_resume_pic_cancel);
		refshPhoto = (Button)findViewById(R.id.btn_refsh_my_resume_photo);
	}
	
	/**
	 * 初始化UI监听事件
	 */
	private void initMainUIListener() 
	{
		// One listener serves every button and dispatches on the clicked view's id.
		myOnClickListener = new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
					case R.id.btn_refsh_my_resume_photo:
					{
						refshPhone();
					}
					break;
					case R.id.btn_my_resume_photo:
					{
						toGetPicFromCamera();
					}
					break;
					case R.id.btn_my_resume_get_from_gallery:
					{
						toGetPicFromGallery();
					}
					break;
					case R.id.btn_my_resume_pic_cancel:
					{
						finish();
					}
					break;
					default:
						break;
				}
			}
		};
		
		// Each button is checked for null so a layout lacking one of these ids does not crash
		// here.
		if(mPhotoBtn != null)
		{
			mPhotoBtn.setOnClickListener(myOnClickListener);
		}
		
		if(mGalleryBtn != null)
		{
			mGalleryBtn.setOnClickListener(myOnClickListener);
		}
		
		if(mCancelBtn != null)
		{
			mCancelBtn.setOnClickListener(myOnClickListener);
		}
		
		if(refshPhoto != null)
		{
			refshPhoto.setOnClickListener(myOnClickListener);
		}
	}
	
	/**
	 * 刷新头像
	 */
	private void refshPhone() 
	{
		getPhonto();
	}

	/**
	 * 初始化图片信息
	 */
	private void initPicData() 
	{
		// The file names carry a timestamp to the second, so time T yields buildjob_T.png for the
		// raw picture and buildjob_crop_T.png for the crop; two requests within one second reuse
		// the same names.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String origPicName = "buildjob_" + time + ".png";
		String protraitPicName = "buildjob_crop_" + time + ".png";
		 
		protraitPath = SDStorageUtil.getPhotoPath() + protraitPicName;
		photoInSD = SDStorageUtil.getPhotoPath() + "buildjob.jpg";
		protraitFile = new File(protraitPath);
		origPicUri = Uri.fromFile(new File(SDStorageUtil.getPhotoPath(), origPicName));
		// The crop target is protraitFile itself, so the cropped output lands exactly where the
		// upload thread looks for it.
		cutPicUri = Uri.fromFile(protraitFile);
	}

	/**
	 * 开始照相
	 */
	private void toGetPicFromCamera() 
	{
		
		initPicData();
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
		// Request code 1 makes onActivityResult pass the saved photo to the crop step.
		startActivityForResult(it, 1);
	}
	
	/**
	 * 从相册获取图片
	 */
	private void toGetPicFromGallery()
	{
		initPicData();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		
		// The picker is asked to crop to 1:1 at 100×100 and write the result to cutPicUri instead
		// of returning it in the intent; request code 0 then goes straight to upload.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}
	
	/**
	 * 剪切原图片
	 * @param urlPath
	 * @param cutPath
	 */
	private void toCutOriginalPic(Uri urlPath,Uri cutPath)
	{
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(urlPath, "image/*");
		it.putExtra(MediaStore.EXTRA_OUTPUT, cutPath);
		it.putExtra("crop", "true");
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 100);
		it.putExtra("outputY", 100);
		it.putExtra("scale", true);
		it.putExtra("return-data", false);
		it.putExtra("outputFormat", CompressFormat.JPEG.toString());
		
		// Request code 2 marks the finished crop of a camera photo, which onActivityResult
		// uploads.
		startActivityForResult(it, 2);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled or failed results are ignored, leaving the screen open on its buttons.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
				case 0:
				{
					uploadAndSaveCuttedPic();
				}
				break;
				case 1:
				{
					toCutOriginalPic(origPicUri,cutPicUri);
				}
				break;
				case 2:
				{
					uploadAndSaveCuttedPic();
				}
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 是否为空字符串
	 * @param str
	 * @return
	 */
	private boolean isEmpty(String str)
	{
		// Returns true for null or for text made only of spaces, tabs, CR and LF; an empty string
		// also returns true because the loop never runs.
		if(str == null || str.equals(" "))
		{
			return true;
		}
		else
		{
			for(int index = 0;index < str.length();index++)
			{
				char c = str.charAt(index);
				if(c != ' ' && c != '\t' && c != '\r' && c != '\n')
				{
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * 获取文件名
	 * @param path
	 * @return
	 */
	private String getFileName(String path)
	{
		// Keeps the text after the last separator, so "/a/b/c.png" gives "c.png"; a path with no
		// separator is returned whole, since lastIndexOf gives -1 and the substring starts at 0.
		return isEmpty(path) ? "" : path.substring(path.lastIndexOf(File.separator) + 1);
	}
	
	/**
	 * 上传和保存图片
	 */
	private void uploadAndSaveCuttedPic() 
	{
		
		// The progress dialog is shown on the UI thread before the worker starts; mHandler
		// dismisses it whatever the outcome.
		mDialog = new CustomDialog(mContext, "正在上传照片，请稍候");
		mDialog.show();
		// 上传和保存剪切后的图片
		new Thread() 
		{
			@Override
			public void run() 
			{
				// The crop output is loaded as a thumbnail bounded by 200 x 200, and only a loaded
				// bitmap leads to an upload; without one the upload is reported as failed.
				if (!isEmpty(protraitPath) && protraitFile.exists()) 
				{
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
				}
				
				// 若上传成功则更新UI
				if (protraitBitmap != null) 
				{
					// The network upload runs on this worker thread, not on the UI thread.
					if (sendPicToServer() == 1) 
					{
						try
						{
							Message msg = new Message();
							msg.what = 2;
							msg.obj = protraitBitmap;
							// The new bitmap goes to the résumé view's handler before this screen
							// reports success and closes.
							MyResumeCenterView.myHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(UPLOADE_SUCCESS);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					} 
					else 
					{
						mHandler.sendEmptyMessage(UPLOAD_PIC_FAIL);
					}
				}
				else
				{
					mHandler.sendEmptyMessage(UPLOAD_PIC_FAIL);
				}
			}
		}.start();
		
	}
	
	/**
	 * 发送图片到服务器
	 * @return 1 成功，0 失败
	 */
	private int sendPicToServer()
	{
		
		String end = "\r\n"; // 回车换行
        String twoHyphens = "--"; // 连个横线
        // Each chunk of the file is capped at 512 KiB.
        int bufferSize = 512 * 1024;
        String boundary = "---------------------------265001916915724"; // 分隔线代码
        String urlServer = https.url26;
		try
		{
			URL url = new URL(urlServer);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "text/plain");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			FileInputStream fin = new FileInputStream(protraitPath);
			
			String userID = SharedPreferencesclass.getUserID(this);  
			// The body is a userId part, then the header of the file part; the raw file bytes
			// follow, and the body ends with the closing boundary "--" + boundary + "--".
			String url2 = twoHyphens + boundary + end
					+ "Content-Disposition: form-data; name=\"userId\"" + end
					+ end 
					+ userID + end;
			url2 += twoHyphens + boundary + end
					+ "Content-Disposition: form-data; name=\"uploadFile\"; filename=\"" + protraitPath + "\"" + end
					+ "Content-Type: image/jpeg" + end+ end;
			
			System.out.println("url 参数：" + url2);
			
			dos.write(url2.getBytes());
			// Chunk size follows available(); once that reaches 0 the requested length is 0, read
			// returns 0, and the loop stops.
			int bytesAvailable = fin.available(); // 返回值为fin.read()能读取的大小
			int bufferSize1 = Math.min(bytesAvailable, bufferSize); // 返回两个整数中较小的一个
			byte[] buffer = new byte[bufferSize1];
			int bytesRead = fin.read(buffer, 0, bufferSize1);
			
			while (bytesRead > 0) 
			{
				dos.write(buffer, 0, bufferSize1);
				bytesAvailable = fin.available();
				bufferSize1 = Math.min(bytesAvailable, bufferSize);
				bytesRead = fin.read(buffer, 0, bufferSize1);
			}
			fin.close();
			
			dos.writeBytes(end + end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens);
			
			// Requesting the response code sends the body and waits for the reply; the code is
			// only printed, and any reply body that can be read counts as success.
			int code = conn.getResponseCode();
			System.out.println("3333=" + code);
			// 返回描述，如：OK
			System.out.println("4444=" + conn.getResponseMessage());
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// 返回状态
			String STATE;
			StringBuilder sb = new StringBuilder();
			String str;
			
			// Lines are rejoined with CRLF, then the ends trimmed and quotes stripped, so a reply
			// of "a.jpg" is stored as /my_photo/a.jpg.
			while ((str = in.readLine()) != null) 
			{
				str += "\r\n";
				sb.append(str);
			}
			in.close();
			
			STATE = sb.toString().trim();
			STATE = STATE.replace("\"", "");
			/** 服务器上本地路径  */
			photourl = "/my_photo/"+ STATE;			
			System.out.println("+++++++++++++"+photourl);
			
			/** 存在本地 */
			new SharedPreferencesclass(32, photourl, mContext);
			if (dos != null) 
			{
				dos.flush();
				dos.close();
			}
			
			// Success is 1; any exception along the way, from opening the connection to reading
			// the reply, yields 0.
			return 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can safely touch the
	 * dialog and show toasts.
	 */
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{	
			if(mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			switch (msg.what) 
			{
				case UPLOAD_PIC_FAIL: 
				{
					ToastDialog.showToast(mContext, "头像上传失败");
					finish();
				}
				break;

				case GET_SUCCESS: 
				{
					finish();
				}
				break;
				case UPLOADE_SUCCESS: 
				{
					ToastDialog.showToast(mContext, "头像上传成功");
					finish();
				}
				break;
				case REFSH_HEAD_SUCESS:
				{
					ToastDialog.showToast(mContext, "头像刷新成功");
					finish();
				}
				break;
				// Refresh failure and the no-portrait case keep the screen open so another option
				// can be chosen.
				case REFSH_HEAD_FAIL:
				{
					ToastDialog.showToast(mContext, "头像刷新失败");
				}
				break;
				case NO_HEAD:
				{
					ToastDialog.showToast(mContext, "你还没有上传头像哦！");
				}
				break;
			}
		}
	};
	
	/**
	 * 获取最新的头像
	 */
	private void getPhonto() 
	{
		mDialog = new CustomDialog(mContext, "正在刷新照片，请稍候");
		mDialog.show();
		// 获取sharedpreferences存在本地的头像url
		SharedPreferences search = getSharedPreferences("search", Context.MODE_PRIVATE);
		try
		{
			String url = https.url_ex + search.getString("photourl", "");
			// A stored path that is exactly the /my_photo/ prefix, which an empty upload reply
			// would produce, is reported as NO_HEAD instead of being downloaded.
			if(!search.getString("photourl", "").equals("/my_photo/"))
			{
				System.out.println("photo url="+url);
				// 获取头像
				new Thread(new Runnable() 
				{
					public void run() 
					{
						
						try 
						{
							HttpDownloader httpDownloader = new HttpDownloader();
							// A return of 1 from downfile is taken as success; the image is then
							// read back from SDStorageUtil.getPhotoPath() under the same name
							// buildjob.jpg.
							if(httpDownloader.downfile(url,"/buildjob/Portrait/","buildjob.jpg") == 1)
							{
								String photoUrl = SDStorageUtil.getPhotoPath()+"buildjob.jpg";	
								File file = new File(photoUrl);
								if(file.exists())
								{
									Bitmap bitmap = ImageUtils.loadImgThumbnail(photoUrl, 200, 200);
									if(bitmap != null)
									{
										Message msg = new Message();
										msg.what = 2;
										msg.obj = bitmap;
										MyResumeCenterView.myHandler.sendMessage(msg);
										mHandler.sendEmptyMessage(REFSH_HEAD_SUCESS);
									}
								}
								
							}
							else
							{
								mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
							}
						} catch (Exception e) 
						{
							// Any exception during the download or decode is reported as a refresh
							// failure.
							mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
						}
					}
				}).start();
			}
			else
			{
				mHandler.sendEmptyMessage(NO_HEAD);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
		}
	}
}
