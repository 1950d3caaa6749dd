/*
 * Builds the pages of a ViewPager that shows products three per page. Each list entry becomes one
 * inflated page whose three slots are filled from its first, second and third products. An empty
 * slot is hidden, and tapping a filled slot starts PointForTextActivity with that product's id.
 * Pages are added to the container in instantiateItem, identified by the view itself, and removed
 * again in destroyItem.
 */
package wz.hospital.sz.jifen;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;

public class PointForViewpageAapter extends PagerAdapter {
	/**
	 * One entry per page; each entry holds up to three products, any of which may be null.
	 */
	private List<PointForProduct_viewpage> list;
	private Context context;

	public PointForViewpageAapter(Context context, List<PointForProduct_viewpage> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One page per entry, so a list of 4 entries gives 4 pages showing up to 12 products.
		return list.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {

		LayoutInflater lay = LayoutInflater.from(container.getContext());
		View v = lay.inflate(R.layout.viewpage_one_pointfor, null);
		LinearLayout lin1 = (LinearLayout) v
				.findViewById(R.id.viewpageone_poinfpro_lin1);
		LinearLayout lin2 = (LinearLayout) v
				.findViewById(R.id.viewpageone_poinfpro_lin2);
		LinearLayout lin3 = (LinearLayout) v
				.findViewById(R.id.viewpageone_poinfpro_lin3);
		TextView tv1 = (TextView) v.findViewById(R.id.viewpageone_poinfpro_text1);
		TextView tv2 = (TextView) v.findViewById(R.id.viewpageone_poinfpro_text2);
		TextView tv3 = (TextView) v.findViewById(R.id.viewpageone_poinfpro_text3);
		TextView point1 = (TextView) v.findViewById(R.id.viewpageone_poinfpro_point1);
		TextView point2 = (TextView) v.findViewById(R.id.viewpageone_poinfpro_point2);
		TextView point3 = (TextView) v.findViewById(R.id.viewpageone_poinfpro_point3);
		ImageView img1 = (ImageView) v.findViewById(R.id.viewpageone_poinfpro_img1);
		ImageView img2 = (ImageView) v.findViewById(R.id.viewpageone_poinfpro_img2);
		ImageView img3 = (ImageView) v.findViewById(R.id.viewpageone_poinfpro_img3);

		// A missing product is hidden with INVISIBLE rather than GONE, so its slot keeps its space
		// and the other slots stay in place.
		if (list.get(position).getP1() == null) {
			lin1.setVisibility(View.INVISIBLE);
		} else {
			final PointForProduct p1 = list.get(position).getP1();
			String img = p1.getLitpic();
			// Only the image address is kept, as the view's tag; this method does not load the
			// picture.
			img1.setTag(img);
			tv1.setText(p1.getName());
			point1.setText(p1.getPoint() + "分");
			// The listener captures this slot's own product, so each slot opens the detail screen
			// for its product id under the pid extra.
			lin1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, PointForTextActivity.class);
					i.putExtra("pid", p1.getId());
					context.startActivity(i);
				}
			});
		}
		if (list.get(position).getP2() == null) {
			lin2.setVisibility(View.INVISIBLE);
		} else {
			final PointForProduct p2 = list.get(position).getP2();
			String img = p2.getLitpic();
			img2.setTag(img);
			tv2.setText(p2.getName());
			point2.setText(p2.getPoint() + "分");
			lin2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, PointForTextActivity.class);
					i.putExtra("pid", p2.getId());
					context.startActivity(i);
				}
			});
		}
		if (list.get(position).getP3() == null) {
			lin3.setVisibility(View.INVISIBLE);
		} else {
			final PointForProduct p3 = list.get(position).getP3();
			String img = p3.getLitpic();
			img3.setTag(img);
			tv3.setText(p3.getName());
			point3.setText(p3.getPoint() + "分");
			lin3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, PointForTextActivity.class);
					i.putExtra("pid", p3.getId());
					context.startActivity(i);
				}
			});
		}

		// The returned view is also the page key that isViewFromObject compares by identity.
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page stale, so after notifyDataSetChanged the pager destroys
		// and rebuilds all pages from the current list.
		return POSITION_NONE;
	}

	/**
	 * Removes the page view added by instantiateItem; the container is cast to ViewPager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

}
