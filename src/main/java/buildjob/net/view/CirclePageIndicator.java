/*
 * Draws one dot per adapter page of the attached pager, the current page's dot in a second color,
 * and redraws when a page is selected. setViewPager must come first: it makes this view the
 * pager's single page listener and reads the current item. Every page event is then passed on to
 * the optional listener, which is how a host still hears the pager. With no pager or adapter,
 * nothing is drawn.
 */
package buildjob.net.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current one filled. It listens to the pager
 * and passes the page events on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		// This centers the row. For height 40, width 480 and 3 pages, radius is 10, gap is 40 and
		// x is (480 - 80) / 2 = 200, which puts the dots at 200, 240 and 280 on y 20.
		float x = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xff328ee4 : 0xffc2c2c2);
			canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
