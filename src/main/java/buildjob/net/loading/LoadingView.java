/*
 * Animates an ImageView by stepping through imageIds. startAnim posts a runnable that shows the
 * next frame and reposts itself every FRAME_DELAY ms while running is true. stopAnim, which also
 * runs on detach, clears the flag and removes the pending post.
 */
package buildjob.net.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 逐帧循环播放一组图片的加载动画。 */
public class LoadingView extends ImageView {

	private static final int FRAME_DELAY = 120;
	private int[] imageIds;
	private int frame;
	private boolean running;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (running) {
				// frame keeps counting and the modulo cycles it, e.g. with three ids 0,1,2,0;
				// setImageIds must come before startAnim.
				setImageResource(imageIds[frame++ % imageIds.length]);
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}

	public void startAnim() {
		running = true;
		removeCallbacks(nextFrame);
		post(nextFrame);
	}

	public void stopAnim() {
		running = false;
		removeCallbacks(nextFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}
}
