/*
 * Builds a paged guide from an array resource of images. The constructor inflates a layout holding
 * a ViewPager, a row of indicator dots and a start button, then makes one ImageView per array
 * entry. GuidePageAdapter hands those same ImageViews to the pager. GuidePageChangeListener moves
 * the focused dot and shows the button only on the last page. Once scrolling settles after a
 * selection, it calls setBackground so images stay loaded only on the current page and its
 * neighbours. The button forwards its clicks to the ButtonClickListener given to
 * setOnButtonClickListener, which must be set before the button is pressed.
 */
package buildjob.net.userhelp;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import buildjob.net.R;

/**
 * 说明:应用程序引导页面
 * 
 * 
 */
public class WelcomeView extends LinearLayout {

	Button btn = null;// 开始体验。

	ButtonClickListener onButtonClickListener = null;

	private ViewGroup viewPoints = null;// 底部指示器
	private ImageView[] indicatorIv = null;// 指示器

	private ViewPager viewPager = null;
	private ImageView[] pageIv = null;
	private Context context = null;

	private int count = 0;// 看引导页次数统计
	private int backgroundArray = 0;// 背景
	/**
	 * Kept open for the life of the view because setBackground and load read resource ids from it
	 * after construction.
	 */
	private TypedArray pages = null;
	private int curPosition=0;//当前选中的页面位置
	private int prePosition = 0;//前一个位置
	/**
	 * Set by onPageSelected and cleared in onPageScrollStateChanged, so images are swapped once
	 * per selection, after the pager's scroll state changes.
	 */
	private boolean hasPageSelected = false;

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout viewMain = (FrameLayout) mInflater.inflate(
				R.layout.welcomeviewpager, null);
		viewPager = (ViewPager) viewMain.findViewById(R.id.guidePages);
		viewPoints = (ViewGroup) viewMain.findViewById(R.id.viewGroup);
		btn = (Button) viewMain.findViewById(R.id.startBtn);
		btn.setOnClickListener(new OnButtonClickListener());

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.WelcomeView);

		// The layout must set welcomePages; with the default 0 there is no array for
		// obtainTypedArray to read below.
		backgroundArray = array.getResourceId(R.styleable.WelcomeView_welcomePages, 0);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		this.addView(viewMain);
		pages = getResources().obtainTypedArray(backgroundArray);
		pageIv = new ImageView[pages.length()];
		for (int i = 0; i < pages.length(); i++) {
			ImageView pageView = new ImageView(context);
			// Only pages 0 and 1 get an image at first, which matches the window setBackground
			// keeps around position 0: the page itself and the one after it.
			if (i == 0 || i == 1)
				pageView.setBackgroundResource(pages.getResourceId(i, 0));
			pageIv[i] = pageView;
		}
		// One dot per page; later code uses indicatorIv.length as the page count.
		initPointsViews(pages.length());
		// Only the attribute array is recycled here; pages stays in use.
		array.recycle();
	}

	public void initPointsViews(int pageNums) {
		indicatorIv = new ImageView[pageNums];
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A single LayoutParams is shared by all dots, each spaced 10 pixels from its left
		// neighbour.
		margin.leftMargin = 10;
		for (int i = 0; i < pageNums; i++) {
			indicatorIv[i] = new ImageView(context);
			indicatorIv[i].setLayoutParams(margin);
			if (i == 0)
				indicatorIv[0]
						.setBackgroundResource(R.drawable.welcomeviewfocused);
			else
				indicatorIv[i]
						.setBackgroundResource(R.drawable.welcomeviewindicator);
			viewPoints.addView(indicatorIv[i]);
			ImageOnClickListener listener = new ImageOnClickListener();
			listener.setItem(i);
			indicatorIv[i].setOnClickListener(listener);
		}
	}

	/**
	 * Keeps images on at most the page at position and its two neighbours, clearing the page that
	 * falls out of that window. Example with five pages: moving from 1 to 2 clears page 0 and
	 * loads page 3, and moving back from 2 to 1 clears page 3 and loads page 0.
	 */
	public void setBackground(int position) {
		if (position > prePosition)// 向左滑
		{
			if (prePosition > 0)
				pageIv[prePosition - 1].setBackgroundResource(0);
			// Bounds check so the last page does not try to load a page after it.
			if (position < indicatorIv.length - 1)
				pageIv[position + 1].setBackgroundResource(pages
						.getResourceId(position + 1, 0));
		}
		if (position < prePosition)// 向右滑
		{
			if (prePosition < indicatorIv.length - 1)
				pageIv[prePosition + 1].setBackgroundResource(0);
			if (position > 0)
				pageIv[position - 1].setBackgroundResource(pages
						.getResourceId(position - 1, 0));
		}
		// onPageSelected reads prePosition to reset the old dot, so it must be updated only here,
		// after the scroll settles.
		prePosition = position;
	}

	/**
	 * clean drops every page image and load sets all of them again, including pages that
	 * setBackground would otherwise leave empty.
	 */
	public void clean() {
		for (int i = 0; i < indicatorIv.length; i++)
			pageIv[i].setBackgroundResource(0);
		// Only a request; the VM may ignore it.
		System.gc();
	}

	public void load() {
		for (int i = 0; i < indicatorIv.length; i++)
			pageIv[i].setBackgroundResource(pages.getResourceId(i, 0));
	}

	public void setOnButtonClickListener(ButtonClickListener bl) {
		onButtonClickListener = bl;
	}

	public interface ButtonClickListener {
		public void onClick();
	}

	class OnButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Throws NullPointerException if setOnButtonClickListener was never called.
			onButtonClickListener.onClick();
		}
	}

	class ImageOnClickListener implements OnClickListener {
		int item;

		public void setItem(int item) {
			this.item = item;
		}

		@Override
		public void onClick(View arg0) {

		}

	}

	/**
	 * <p>
	 * 说明:指引页面Adapter<br>
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per entry in the welcomePages array.
			return pageIv.length;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageIv[arg1]);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageIv[arg1]);
			// The ImageView serves as the page key, so isViewFromObject only has to compare
			// identities.
			return pageIv[arg1];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is restored either.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * <p>
	 * 说明:指引页面的Listener<br>
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			count = 0;
			if (hasPageSelected) {
				hasPageSelected = false;
				// Runs the image swap only after a selection has happened, using the page recorded
				// in curPosition.
				setBackground(curPosition);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (arg0 == indicatorIv.length - 1)
				++count;// 滑动到第(length-1)页的次数
		}

		@Override
		public void onPageSelected(int arg0) {

			// The start button is visible only while the last page is selected.
			if (arg0 == indicatorIv.length - 1) {
				btn.setVisibility(VISIBLE);
			} else {
				btn.setVisibility(GONE);
			}

			hasPageSelected = true;
			curPosition=arg0;
			// prePosition still holds the last settled page here, because setBackground has not
			// yet run for this selection.
			indicatorIv[prePosition]
					.setBackgroundResource(R.drawable.welcomeviewindicator);
			indicatorIv[arg0]
					.setBackgroundResource(R.drawable.welcomeviewfocused);
		}
	}
}
