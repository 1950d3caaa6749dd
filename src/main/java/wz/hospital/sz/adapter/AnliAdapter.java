/*
 * Binds a growable list of NewsList items to rows of the anli_item layout, showing each item's
 * title, description and thumbnail. updateView appends to the same list object given to the
 * constructor, so the caller's list grows with it. getView reuses recycled rows through the
 * ViewHolder stored in the view tag.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.view.HorizontalListView;

public class AnliAdapter extends BaseAdapter {
	private List<NewsList> list;
	private Context context;

	public AnliAdapter(Context context, List<NewsList> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * A null argument adds nothing but still triggers a redraw; the raw List is added unchecked,
	 * so its elements must be NewsList or the typed read in getView fails with a
	 * ClassCastException.
	 */
	public void updateView(List data) {
		if (data != null) {
			list.addAll(data);
		}
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.anli_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) v.findViewById(R.id.anli_item_title);
			holder.yuyue = (TextView) v.findViewById(R.id.anli_item_yuyue);
			holder.tx = (ImageView) v.findViewById(R.id.anli_item_tx);
			holder.content = (TextView) v.findViewById(R.id.anli_item_content);
			holder.lv = (HorizontalListView) v.findViewById(R.id.anliitem_grid);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		NewsList nl = list.get(position);
		// Hidden on every bind, recycled rows included, so in this list these two views are never
		// shown.
		holder.yuyue.setVisibility(View.GONE);
		holder.lv.setVisibility(View.GONE);
		holder.title.setText(nl.getTitle());
		holder.content.setText(nl.getDescription());
		// The thumbnail loads asynchronously into the recycled ImageView with the shared
		// LoadActivity options.
		ImageLoader.getInstance().displayImage(nl.getLitpic(), holder.tx,
				LoadActivity.options);
		
		return v;
	}

	static class ViewHolder {
		TextView title;
		ImageView tx;
		HorizontalListView lv;
		TextView content;
		TextView yuyue;
	}
}
