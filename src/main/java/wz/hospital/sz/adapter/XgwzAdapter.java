/*
 * Shows news titles as rows below a fixed header at position 0 that has its own text and icon and
 * a transparent button. Each data row shows a bullet and a call-button background, and the last
 * row hides its divider line.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.bean.NewsList;

public class XgwzAdapter extends BaseAdapter {
	private Context context;
	private List<NewsList> list;

	public XgwzAdapter(Context context, List<NewsList> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Appends a batch to the list; null data only refreshes the views.
	 */
	public void updateView(List data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public int getCount() {
		// One extra row is kept for the header, so data row p shows list item p-1; three items
		// give four rows.
		return list.size()+1;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.main_item, null);
			holder = new ViewHolder();
			holder.line = (TextView) convertView.findViewById(R.id.main_item_line);
			holder.title = (TextView) convertView.findViewById(R.id.main_item_text);
			holder.btn = (ImageButton) convertView.findViewById(R.id.main_item_btn);
			holder.img = (TextView) convertView.findViewById(R.id.main_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position==0){
			holder.title.setText("新闻动态");
			holder.img.setText("");
			holder.img.setBackgroundResource(R.drawable.lv_t);
			holder.btn.setBackgroundResource(R.color.transparent);
		}else{
			holder.title.setText(list.get(position-1).getTitle());
			holder.btn.setBackgroundResource(R.drawable.tel_btn);
			holder.img.setText("●");
		}
		// Position equals list.size() only on the last row, so only that row hides its divider;
		// with an empty list this is the header itself.
		if (position==list.size()) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class ViewHolder {
		public TextView line;
		public TextView title;
		public TextView img;
		public ImageButton btn;
	}

}
