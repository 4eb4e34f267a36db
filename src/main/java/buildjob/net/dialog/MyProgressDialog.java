/*
 * A loading dialog that animates five images. show inflates myprogressdialog, collects the five
 * ImageViews, and starts a background thread that waits 200 ms and then posts an empty message
 * every 300 ms while flags is true. The handler runs on the thread that built this object, lights
 * one image and dims the previous one. cancel(), or a user cancel through the listener, clears
 * flags so the loop ends, and dismisses the dialog.
 */
package buildjob.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import buildjob.net.R;

public class MyProgressDialog {
	Dialog dialog;
	TextView title;
	ImageView imageView[]; 
	ImageView imageView1,imageView2,imageView3,imageView4,imageView5;
	/**
	 * Volatile so that the worker loop sees the write from the other thread and stops within one
	 * sleep.
	 */
	volatile boolean flags;//动画线程是否继续运行

	/**
	 * Index of the next image to light; it is not reset between shows.
	 */
	int current = 1;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("后台"+current);
			imageView[current].setImageDrawable(context.getResources().getDrawable(R.drawable.progress_image2));
			// (current+4)%5 is the previous index with wraparound. With current 1, image 1 is lit
			// and image 0 dimmed. With current 4, image 4 is lit, image 3 dimmed, and (5+5)%5
			// brings current back to 0.
			imageView[(current+5-1)%5].setImageDrawable(context.getResources().getDrawable(R.drawable.progress_image1));
			current++;
			current = (current+5)%5;
			super.handleMessage(msg);
		}
		
	};
	/**
	 * dialog取消监听事件
	 */
    DialogInterface.OnCancelListener onCancelListener=new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			MyProgressDialog.this.flags= false;
			dialog.dismiss();
			System.out.println("cancel!!!!");
		}
	};
	Context context;
	public MyProgressDialog(Context context) { 
		this.context = context;
		this.flags = true;
		
		dialog  = new Dialog(context, R.style.dialog1);
		dialog.setOnCancelListener(onCancelListener);
	}

	public void show() {
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myprogressdialog, null);
		dialog.setContentView(view);
		title = (TextView) dialog.findViewById(R.id.progress_title);
		imageView1 = (ImageView) dialog.findViewById(R.id.progress_imageview1);
		imageView2 = (ImageView) dialog.findViewById(R.id.progress_imageview2);
		imageView3 = (ImageView) dialog.findViewById(R.id.progress_imageview3);
		imageView4 = (ImageView) dialog.findViewById(R.id.progress_imageview4);
		imageView5 = (ImageView) dialog.findViewById(R.id.progress_imageview5);
		imageView = new ImageView[] {imageView1,imageView2,imageView3,imageView4,imageView5};
		flags = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				while(flags) {
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		dialog.show();
	}
	
	//取消进度条
	public void cancel() {
		flags = false;
		dialog.dismiss();
	}
	public boolean isShowing() {
		return dialog.isShowing();
	}
	/**
	 * title is found only inside show, so this must be called after show.
	 */
	public void setTitle(String title) {
		this.title.setText(title);	
	}
}
