/*
 * Supplies grid cells showing each product's title, point value and image address. The first time
 * a position is seen, getView inflates a cell and keeps its child views in a ViewHolder set as the
 * view's tag. It then caches the cell by position, so later calls reuse and refill it.
 */
package wz.hospital.sz.jifen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

import wz.hospital.R;

public class PointfcfraAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Cached cells are keyed by position; because the keys are weak, garbage collection can drop
	 * an entry, after which the cell is inflated again.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	public List<PointForProduct> list;
	private Context context;

	public PointfcfraAdapter(Context context, List<PointForProduct> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The cache is consulted instead of convertView, which is never used.
		View view = map.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.gridview_one_pointforproduct,null);
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.gridviewone_poinfpro_img);
			holder.title = (TextView) view.findViewById(R.id.gridviewone_poinfpro_tv1);
			holder.point = (TextView) view.findViewById(R.id.gridviewone_poinfpro_tv2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		PointForProduct product = list.get(position);
		String img = product.getLitpic();
		holder.img.setTag(img);
		holder.point.setText(product.getPoint()+"分");
		holder.title.setText(product.getName());
		map.put(position, view);
		return view;
	}

	private static class ViewHolder {
		private ImageView img;
		private TextView title, point;

	}

}
