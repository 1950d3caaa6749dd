/*
 * Lists YhNewList entries as rows with a title and an icon picked from the entry's flag. When type
 * is "m" or "mzd", the entries are framed by a header row and a trailing "more" row, and positions
 * are shifted by one to skip the header; any other type lists the entries alone. Row styling is
 * rewritten on each bind, because one row view can be recycled between header, entry and "more"
 * roles.
 */
package wz.hospital.sz.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.tool.DensityUtils;

public class YouhuiAdapter extends BaseAdapter {
	private Context context;
	private List<YhNewList> list;
	/**
	 * Chooses the framed layout when "m" or "mzd"; it must be non-null, since equals is called on
	 * it in getCount and getView.
	 */
	private String type;

	public YouhuiAdapter(Context context, List<YhNewList> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	/**
	 * Appends l to the entries and redraws; items must be YhNewList because getView reads them as
	 * such.
	 */
	public void updateView(List l) {
		if (l != null) {
			list.addAll(l);
		}
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// Example: three entries with type "m" give five rows, with the header at 0, the entries
		// at 1 to 3 and the "more" row at 4.
		if (type.equals("m") || type.equals("mzd")) {
			// header row and "more" row
			return list.size() + 2;
		} else {
			return list.size();
		}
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

		if (type.equals("m") || type.equals("mzd")) {
			// The header's title depends on type, and it shows a blank text icon painted with the
			// bar drawable at wrap-content size, beside bold 16 sp text.
			if (position == 0) {
				if (type.equals("mzd")) {
					holder.title.setText("相关优惠");
				} else {
					holder.title.setText("最新优惠");
				}
				holder.img.setText("");
				holder.img.setBackgroundResource(R.drawable.lv_t);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				holder.img.setLayoutParams(params);
				holder.title.getPaint().setFakeBoldText(true);
				holder.title.setTextSize(16);
				holder.title.setTextColor(Color.parseColor("#494949"));
				holder.title.setGravity(Gravity.CENTER_VERTICAL);
			} else if (position > 0 && position <= list.size()) {
				// Entry icons are a square one twelfth of DensityUtils.getScreenW with a 10 pixel
				// left margin, replacing the header's wrap-content size on a recycled view.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.getScreenW((Activity) context)/12,DensityUtils.getScreenW((Activity) context)/12);
				params.setMargins(10, 0, 0, 0);
				holder.img.setLayoutParams(params);
				// A recycled header or "more" view keeps its styling, so it is undone here.
				holder.title.getPaint().setFakeBoldText(false);
				holder.title.setTextSize(14);
				holder.title.setTextColor(Color.parseColor("#333333"));
				holder.title.setGravity(Gravity.CENTER_VERTICAL);
				holder.title.setText(list.get(position - 1).getName());
				// Flags "活动" and "微商城" each pick their own icon; any other flag, including an
				// empty one, gets the third icon.
				if(list.get(position - 1).getFlag().equals("活动")){
					holder.img.setBackgroundResource(R.drawable.huo);
				}else if(list.get(position - 1).getFlag().equals("微商城")){
					holder.img.setBackgroundResource(R.drawable.wei);
				}else{
					holder.img.setBackgroundResource(R.drawable.tao);
				}
			} else {
			// A recycled item view's icon is replaced by the bar the row is inflated with.
			holder.img.setBackgroundResource(R.drawable.lv_t);
			holder.title.setText("查看更多优惠信息>>");
			holder.title.setTextColor(Color.parseColor("#8d4c22"));
			holder.title.setGravity(Gravity.CENTER);
			}

			// 最后一条的时候，去掉下面的虚线
			if (position == list.size() + 1) {
				// Only the "more" row, at list.size() + 1, hides its separator; the else branch
				// shows it again on rows recycled from that one.
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

		} else {
			// Plain mode maps positions straight to entries with no header offset, and it never
			// changes the text style or the separator.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.getScreenW((Activity) context)/12,DensityUtils.getScreenW((Activity) context)/12);
			params.setMargins(10, 0, 0, 0);
			holder.img.setLayoutParams(params);
			holder.title.setText(list.get(position).getName());
			if(list.get(position).getFlag().equals("活动")){
				holder.img.setBackgroundResource(R.drawable.huo);
			}else if(list.get(position).getFlag().equals("微商城")){
				holder.img.setBackgroundResource(R.drawable.wei);
			}else{
				holder.img.setBackgroundResource(R.drawable.tao);
			}

		}
		return v;
	}

	static class ViewHolder {
		TextView title, line;
		ImageButton btn;
		TextView img;
	}

}
