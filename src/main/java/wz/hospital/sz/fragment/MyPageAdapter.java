package wz.hospital.sz.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One ViewPager page per view of the list.
 */
public class MyPageAdapter extends PagerAdapter {
	private ArrayList<View> views;

	/**
	 * The list is kept, not copied; after changing it call notifyDataSetChanged.
	 */
	public MyPageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Fragment_jbzd hands in lists still held by the layout they were inflated in
		View v = views.get(position);
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view instantiateItem added, so this undoes exactly that add.
		container.removeView((View) object);
	}
}
