/*
 * Looping photo gallery of department environments. setViewPage builds 22 pages: pages 1 to 20
 * stand for images aboutyd_fra1_1 to _20, and pages 0 and 21 are copies of image 20 and image 1.
 * Only pages 0, 1 and 21 get their images at once; the rest show a default background until
 * setpage loads the real image when the pager settles on them. Settling on a copy page jumps
 * without animation to the matching real page, which makes the gallery wrap around. A caption
 * names the department for the current page, and the arrow images step one page back or forward.
 */
package wz.hospital.sz.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import wz.hospital.R;
import wz.hospital.sz.adapter.PagerAdapter;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.view.FixedSpeedScroller;

/*科室环境图片浏览*/
public class ZlhjActivity extends IBaseActivity {
	private TextView text;
	private ImageView img_left,img_right;
	private ViewPager viewpager;
	private ArrayList<View> list;
	/**
	 * Per-page flag that becomes true once the page holds its real image; its indexes match list.
	 */
	private ArrayList<Boolean> list_isset;
	private PagerAdapter adapter;
	private View view;
	private FixedSpeedScroller mScroller; 
	
	@Override
	public void initWidget() {
		setContentView(R.layout.zlhj);
	}

	@Override
	public void findViews() {
		text=(TextView) findViewById(R.id.aboutyd_fra1_tv);
		viewpager=(ViewPager) findViewById(R.id.aboutyd_fra1_viewpager);
		img_left=(ImageView) findViewById(R.id.aboutyd_fra1_left);
		img_right=(ImageView) findViewById(R.id.aboutyd_fra1_right);
		setViewPage();
		setListeners();
	
	}

	@Override
	public void widgetClick(View v) {
	}
	
	private void setListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arrows can step onto copy pages 0 and 21, and the idle handler then turns
				// that step into a wrap.
				int curr=viewpager.getCurrentItem();
				viewpager.setCurrentItem(curr-1, true);
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int curr=viewpager.getCurrentItem();
				viewpager.setCurrentItem(curr+1, true);
			}
		});
	}
	
	private void setViewPage(){
		text.setText("产科环境");
		list=new ArrayList<View>();
		list_isset=new ArrayList<Boolean>();
		for (int i = 0; i < 22; i++) {
			if (i==1) {//第一张
				list_isset.add(true);
				int image=getResources().getIdentifier("aboutyd_fra1_"+1, "drawable", getPackageName());
				LayoutInflater lay=LayoutInflater.from(this);
				View v=lay.inflate(R.layout.viewpager_aboutyd1, null);
				ImageView viewpageimg=(ImageView) v.findViewById(R.id.viewpager_aboutyd1_img);
				viewpageimg.setBackgroundResource(image);
				list.add(v);
			}else if (i==0) {//第0张
				list_isset.add(true);
				int image=getResources().getIdentifier("aboutyd_fra1_"+20, "drawable", getPackageName());
				LayoutInflater lay=LayoutInflater.from(this);
				View v=lay.inflate(R.layout.viewpager_aboutyd1, null);
				ImageView viewpageimg=(ImageView) v.findViewById(R.id.viewpager_aboutyd1_img);
				viewpageimg.setBackgroundResource(image);
				list.add(v);
			}else if (i==21) {//第最后一张
				list_isset.add(true);
				int image=getResources().getIdentifier("aboutyd_fra1_"+1, "drawable", getPackageName());
				LayoutInflater lay=LayoutInflater.from(this);
				View v=lay.inflate(R.layout.viewpager_aboutyd1, null);
				ImageView viewpageimg=(ImageView) v.findViewById(R.id.viewpager_aboutyd1_img);
				viewpageimg.setBackgroundResource(image);
				list.add(v);
			}else {
				list_isset.add(false);
				LayoutInflater lay=LayoutInflater.from(this);
				View v=lay.inflate(R.layout.viewpager_aboutyd1, null);
				ImageView viewpageimg=(ImageView) v.findViewById(R.id.viewpager_aboutyd1_img);
				viewpageimg.setBackgroundResource(R.drawable.default_bg);
				list.add(v);
			}
		}
		adapter=new PagerAdapter(list);
		viewpager.setAdapter(adapter);
		// Starts on page 1, the first real image, so the user can swipe back onto copy page 0.
		viewpager.setCurrentItem(1);
		// Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller
		// that uses an accelerating curve. If the field cannot be set, the exception is printed
		// and the stock scroller stays.
		try {
			Field mField;
			mField = ViewPager.class.getDeclaredField ("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller( viewpager .getContext() , new AccelerateInterpolator());
			mField.set( viewpager , mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// All work waits for SCROLL_STATE_IDLE, so lazy loading and wrap jumps happen only
				// after a swipe or an animated step has settled.
				if (state==ViewPager.SCROLL_STATE_IDLE) {
					int curr=viewpager.getCurrentItem();
					// With 22 pages, lastReal is 20, the last real image.
					int lastReal=viewpager.getAdapter().getCount()-2;
					// A real page loads its own image number; for example, settling on page 7
					// loads aboutyd_fra1_7. setpage does nothing if the page is already loaded.
					if (!(curr==0||curr==21)) {
						setpage(curr,curr);
					}
					if (curr==0) {//第一个背景
						text.setText("体检科环境");
						// Page 0 mirrors image 20, so page 20, which may still show the default
						// background, is loaded before the jump.
						setpage(20,20);
						viewpager.setCurrentItem(lastReal, false);
					}else if (curr>lastReal) {//最后一个背景
						text.setText("产科环境");
						viewpager.setCurrentItem(1, false);
					}
					// Caption by page range. Page 0 falls in none of these ranges, so the caption
					// set above stays.
					if (curr==1||curr==2||curr==3||curr==4) {
						text.setText("产科环境");
					}else if (curr==5||curr==6||curr==7) {
						text.setText("儿保科环境");
					}else if (curr==8||curr==9||curr==10) {
						text.setText("儿科环境");
					}else if (curr==11) {
						text.setText("妇科环境");
					}else if (curr==12||curr==13) {
						text.setText("口腔科环境");
					}else if (curr==14||curr==15||curr==16||curr==17||curr==18) {
						text.setText("美容科环境");
					}else if (curr==19||curr==20) {
						text.setText("体检科环境");
					}
				}
			}
		});
		
	}
	
	private void setpage(int curr,int imgno){	
		// Loads the image for a page only once: it inflates a fresh page view with drawable imgno,
		// puts it in place of the placeholder in list, and notifies the adapter.
		if (list_isset.get(curr)==false) {
			list_isset.set(curr, true);
			int image=getResources().getIdentifier("aboutyd_fra1_"+imgno, "drawable", getPackageName());
			View v=LayoutInflater.from(this).inflate(R.layout.viewpager_aboutyd1, null);
			ImageView viewpageimg=(ImageView) v.findViewById(R.id.viewpager_aboutyd1_img);
			viewpageimg.setBackgroundResource(image);
			list.set(curr, v);
			adapter.notifyDataSetChanged();
		}
	}
}
