/*
 * Shows news titles as rows below a header row at position 0 whose text comes from the
 * constructor; an empty title hides the header's views. Each data row prefixes a bullet to its
 * title and opens the dialog from ViewInject when its button is tapped. The last row hides its
 * divider line.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.tool.ViewInject;

public class XinwenAdapter extends BaseAdapter {
	private Context context;
	private List<NewsList> list;
	/**
	 * Header text; an empty string hides the header's title, icon and button.
	 */
	private String title ;

	public XinwenAdapter(Context context, List<NewsList> list,String title) {
		this.context = context;
		this.list = list;
		this.title = title;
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
		// One extra row for the header, so data row p shows list item p-1; two items give three
		// rows.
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
			holder.title.setText(title);
			holder.img.setText("");
			holder.title.getPaint().setFakeBoldText(true);
			holder.title.setTextSize(16);
			holder.title.setTextColor(Color.parseColor("#494949"));
			holder.title.setGravity(Gravity.CENTER_VERTICAL);
			holder.img.setBackgroundResource(R.drawable.lv_t);
			holder.btn.setBackgroundResource(R.color.transparent);
			// An empty title hides every header view instead of showing a blank bold label.
			if(title.equals("")){
				holder.img.setBackgroundResource(R.color.transparent);
				holder.title.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
				holder.btn.setVisibility(View.GONE);
			}
		}else{
			// A recycled view may come from a header whose views were hidden, so data rows make
			// them visible again.
			holder.title.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.VISIBLE);
			holder.title.setText("● "+list.get(position-1).getTitle());
			holder.btn.setBackgroundResource(R.drawable.tel_btn);
			holder.img.setText("");
			holder.img.setBackgroundResource(R.color.transparent);
			// A new listener is attached each time the row is bound, replacing the one on the
			// recycled button.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ViewInject.getDialogView(context);
				}
			});
		}
		// Only the last row, where position equals list.size(), hides its divider line.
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
