package wz.hospital.sz.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the caller's list of views. A page the caller replaces in the list shows after
 * notifyDataSetChanged, because every page reports POSITION_NONE.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private List<View> list;

    public PagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = list.get(position);
        // A view can have only one parent. This adds it and destroyItem removes it, so views in
        // the list must not sit in another container.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // On notifyDataSetChanged the pager drops and rebuilds every page, at the cost of
        // re-adding all of them.
        return POSITION_NONE;
    }
}
