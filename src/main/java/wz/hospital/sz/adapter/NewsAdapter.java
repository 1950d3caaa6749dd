/*
 * Builds a news list with a header row and a footer row around the NewsList items: position 0
 * shows the title passed in, positions 1 through size show the items shifted by one, and the last
 * position shows a "查看更多新闻动态>>" link, hidden when the title is "相关文章". Because all three row kinds
 * share one recycled layout, each branch resets styling that the others change. updateView appends
 * items to the same list and redraws. Every row's button opens the ViewInject dialog and logs a
 * statistics event.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.tool.ViewInject;

public class NewsAdapter extends BaseAdapter {
	private List<NewsList> list;
	private Context context;
	private String title;

	public NewsAdapter(Context context, List<NewsList> list, String title) {
		this.context = context;
		this.list = list;
		this.title = title;
	}

	/**
	 * A null argument adds nothing but still triggers a redraw; new items appear between header
	 * and footer.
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
		// One header plus one footer: 5 items give 7 rows, positions 0 to 6.
		return list.size() + 2;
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
			holder.main_item_ly = (LinearLayout) v
					.findViewById(R.id.main_item_ly);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (position == 0) {
			holder.main_item_ly.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(title);
			holder.img.setText("");
			holder.img.setBackgroundResource(R.drawable.lv_t);
			holder.btn.setBackgroundResource(R.color.transparent);
			// The news branch undoes this styling when a header view is recycled into a row.
			holder.title.getPaint().setFakeBoldText(true);
			holder.title.setTextSize(16);
			holder.title.setTextColor(Color.parseColor("#494949"));
			holder.title.setGravity(Gravity.CENTER_VERTICAL);

		} else if (position > 0 && position < list.size() + 1) {
			holder.main_item_ly.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.getPaint().setFakeBoldText(false);
			holder.title.setTextSize(14);
			holder.title.setTextColor(Color.parseColor("#333333"));
			holder.title.setGravity(Gravity.CENTER_VERTICAL);
			holder.title.setText("● " + list.get(position - 1).getTitle());
			holder.btn.setBackgroundResource(R.drawable.tel_btn);
			holder.img.setText("");
			holder.img.setBackgroundResource(R.color.transparent);
		} else {
			// Footer row at position size + 1; for "相关文章" both the text and its container are
			// hidden.
			if (title.equals("相关文章")) {
				holder.title.setVisibility(View.GONE);
				holder.main_item_ly.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.main_item_ly.setVisibility(View.VISIBLE);
				holder.title.setText("查看更多新闻动态>>");
				holder.title.setTextColor(Color.parseColor("#8d4c22"));
				// Centred, unlike the header and item rows, which use vertical centring only.
				holder.title.setGravity(Gravity.CENTER);
			}

		}

		// The footer never has a divider. For "相关文章" the last item row also drops its divider,
		// since the hidden footer leaves nothing below; with 5 items, positions 5 and 6 have none.
		if (position == list.size() + 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			if (title.equals("相关文章") && position == list.size())
				holder.line.setVisibility(View.GONE);
			else
				holder.line.setVisibility(View.VISIBLE);
		}

		// Attached on every row, header and footer included; each tap opens the dialog and logs
		// event "main_dhan" with label "pass" and count 1 through Baidu Mobile Stats.
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ViewInject.getDialogView(context);
				StatService.onEvent(context, "main_dhan", "pass", 1);
			}
		});
		return v;
	}

	static class ViewHolder {
		TextView line;
		TextView title;
		ImageButton btn;
		TextView img;
		LinearLayout main_item_ly;
	}
}
