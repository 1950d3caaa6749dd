/*
 * Shows a list of strings as rows of the main_item layout, splitting each entry on underscores
 * into a short leading text and a title. Every row gets the same call button, which opens the
 * dialog from ViewInject.getDialogView, and each row except the last shows a divider.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.tool.ViewInject;

public class JiageAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public JiageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
			v = View.inflate(context, R.layout.main_item, null);
			holder = new ViewHolder();
			holder.line = (TextView) v.findViewById(R.id.main_item_line);
			holder.title = (TextView) v.findViewById(R.id.main_item_text);
			holder.btn = (ImageButton) v.findViewById(R.id.main_item_btn);
			holder.img = (TextView) v.findViewById(R.id.main_item_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Example: "A_B" splits into ["A", "B"], putting A in the img text and B in the title;
		// plain "A" fills only the img text and leaves the title as the recycled row had it. Parts
		// after a second underscore are ignored.
		if (list.get(position).split("_").length > 1) {
			
			holder.img.setText(list.get(position).split("_")[0]);
			holder.btn.setBackgroundResource(R.drawable.tel_btn);
			holder.title.setTextColor(Color.parseColor("#fe4e02"));
			holder.title.setText(list.get(position).split("_")[1]);
		} else {
			holder.img.setText(list.get(position).split("_")[0]);
			holder.btn.setBackgroundResource(R.drawable.tel_btn);
			holder.title.setTextColor(Color.parseColor("#fe4e02"));
		}

		// A new listener is attached on each bind, replacing the one a recycled row carried.
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ViewInject.getDialogView(context);
			}
		});
		// Set both ways since a recycled last row would otherwise keep its divider hidden.
		if (position == list.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return v;
	}

	static class ViewHolder {
		TextView line;
		TextView title;
		ImageButton btn;
		TextView img;
	}
}
