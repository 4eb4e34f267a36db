/*
 * Shows one person's posts in a two-page ViewPager: page 0 holds topics and page 1 holds replies.
 * The intent extras "personId" and "isMe" are read first. "personId" goes to both fragments in one
 * shared Bundle, and "isMe" picks the title and tab labels. A tab click only moves the pager.
 * onPageSelected then recolours the tabs and slides a half-screen-wide underline, and crtTabIndex
 * records where that line currently sits.
 */
package buildjob.net.newversion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.FragmentsPagerAdapter;
import buildjob.net.base.BaseFragmentActivity;
import buildjob.net.fragment.ZhiyouAttentionReplyFrg;
import buildjob.net.fragment.ZhiyouAttentionTopicFrag;
import buildjob.net.listener.FragmentSelectedListener;
import buildjob.net.util.L;

import java.util.ArrayList;
import java.util.List;

public class ZhiyouAttentionPostActivity extends BaseFragmentActivity 
					implements ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * Index of the tab the underline currently sits under, 0 or 1. selectTab1 and selectTab2
	 * animate only when it differs from the target, then update it.
	 */
	private int crtTabIndex=0;//当前选中标题
	/**
	 * Holds the line's width from the layout file, read before initTitleLine overwrites it with
	 * half the screen width.
	 */
	private int lineWd;
	private ViewPager pager;
	private List<Fragment> fragments;//fragment页
	private Fragment topicFragment;//帖子列表
	private Fragment replyFragment;//回复列表
	private FragmentsPagerAdapter adapter;
	/**
	 * Pixel distance between the line's two resting places, half the screen width; e.g. a 1080 px
	 * wide screen gives 540.
	 */
	private int posOne;// 每个标题line可移动的右边界
	private ImageView titleLine;//标题下方的对应line
	private TextView tab1,tab2;
	private String personId="";
	/**
	 * "1" means the viewer's own posts; any other value, including null when the extra is absent,
	 * selects the other-person strings.
	 */
	private String isMe="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_attention_post_layout);
		
		init();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.tab1://标题1点击事件
			// Only the pager is moved here; the colour and underline changes happen in
			// onPageSelected.
			pager.setCurrentItem(0);
			break;
		case R.id.tab2://标题2点击事件
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	
	private void init(){
		
		try {
			// getStringExtra returns null for an absent extra, replacing the "" and "0" defaults.
			personId=getIntent().getStringExtra("personId");
			isMe=getIntent().getStringExtra("isMe");
		} catch (Exception e) {
			L.e(e.toString());
		}
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		// isMe must be read before initTitleLine runs, because that method picks the tab labels
		// from it.
		pager=(ViewPager)findViewById(R.id.pager);//得到viewpager
		
		//初始化标题line(显示当前位置和左右滑动用)
		initTitleLine();
		
		if("1".equals(isMe)){
			((TextView)findViewById(R.id.activity_title)).setText(this.getString(R.string.my_posts));
		}else{
			((TextView)findViewById(R.id.activity_title)).setText(this.getString(R.string.his_posts));
		}
		
		//初始化fragment
		fragments=new ArrayList<Fragment>();
		topicFragment=new ZhiyouAttentionTopicFrag();// 帖子列表
		replyFragment =new ZhiyouAttentionReplyFrg();// 回复列表
		
		// One Bundle is shared by both fragments; each reads "personId" from its arguments.
		Bundle bundle=new Bundle();
		bundle.putString("personId", personId);// 他人的ID,或者是自己的ID
		topicFragment.setArguments(bundle);
		replyFragment.setArguments(bundle);
		
		// List order fixes the page indices (0 topics, 1 replies), which onClick and
		// onPageSelected rely on.
		fragments.add(topicFragment);
		fragments.add(replyFragment);
		
		
		adapter=new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// The first page is 0, which matches crtTabIndex's default, so the line starts under tab1
		// with no animation.
		pager.setOnPageChangeListener(this);
		
	}
	
	private void initTitleLine(){
		
		titleLine=(ImageView)findViewById(R.id.zz_line);//得到标题下line控件
		lineWd=titleLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		ZhiyouAttentionPostActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;
		
		RelativeLayout.LayoutParams imgPara=(RelativeLayout.LayoutParams)titleLine.getLayoutParams();
		// The line is as wide as one of the two tabs; e.g. a 720 px screen gives a 360 px line.
		imgPara.width=(int) (screenW/2.0);
		titleLine.setLayoutParams(imgPara);
		
		//设置离开标题1,滑动一次需要移动的数值(line每次移动一次需要的等于line自身的宽度)
		posOne=(int) (screenW/2.0);
		
		//初始化标题
		tab1=(TextView)findViewById(R.id.tab1);
		tab2=(TextView)findViewById(R.id.tab2);
		
		tab1.setOnClickListener(this);//标题点击监听
		tab2.setOnClickListener(this);
		
		
		if("1".equals(isMe)){
			tab1.setText(this.getString(R.string.my_topic));
			tab2.setText(this.getString(R.string.my_reply));
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {// 点中某一个标题就显示某个标题
		case 0:
			selectTab1();
			break;
		case 1:
			selectTab2();
			break;	
		default:
			break;
		}
	}

	//选中标题一
	private void selectTab1() {
		
		tab1.setTextColor(getResources().getColor(R.color.text_blue));
		tab2.setTextColor(getResources().getColor(R.color.text_gray));
		Animation animation = null;
		
		// The view's layout position never changes; only the animation offsets it, from posOne
		// back to 0 here.
		if(crtTabIndex!=0){
			
			if(crtTabIndex==1){
				animation=new TranslateAnimation(posOne, 0, 0, 0);
			}
			crtTabIndex=0;
			// Fill-after keeps the line drawn at its end offset once the 300 ms slide finishes.
			animation.setFillAfter(true);
			animation.setDuration(300); 
			titleLine.startAnimation(animation);
			
		}
	}
	
	//选中标题二
	private void selectTab2(){
		
		tab1.setTextColor(getResources().getColor(R.color.text_gray));
		tab2.setTextColor(getResources().getColor(R.color.text_blue));
		Animation animation = null;
		
		if(crtTabIndex!=1){
			
			if(crtTabIndex==0){
				animation=new TranslateAnimation(0, posOne, 0, 0);
			}
			
			crtTabIndex=1;
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(300); 
			titleLine.startAnimation(animation);
			
		}
		
		// Tells the reply fragment it was shown by passing null. Any exception is swallowed,
		// including a ClassCastException if the page does not implement FragmentSelectedListener.
		try {
			((FragmentSelectedListener)fragments.get(1)).fragmentSelected(null);
		} catch (Exception e) {
		}
	}

}
