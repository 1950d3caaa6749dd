/*
 * Binds YuyueList records to rows, one per record. Each row shows the record's keshi, username,
 * mobile and yy_zj text, plus its reg_date and yy_date values formatted by SystemTool.getTime.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.bean.YuyueList;
import wz.hospital.sz.tool.SystemTool;

public class YuyueAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's own list object is stored, so changes the caller makes to it appear after the
	 * next redraw; this adapter has no method of its own for adding records.
	 */
	private List<YuyueList> list;

	public YuyueAdapter(Context context, List<YuyueList> list) {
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
		// The seven text views are inflated and cached only for a new row; recycled rows reuse the
		// holder kept in their tag.
		if (v == null) {
			v = View.inflate(context, R.layout.user_yuyue, null);
			holder = new ViewHolder();
			holder.text_name = (TextView) v.findViewById(R.id.user_yuyue_name);
			holder.text_tel = (TextView) v.findViewById(R.id.user_yuyue_tel);
			holder.text_ks = (TextView) v.findViewById(R.id.user_yuyue_ks);
			holder.text_time1 = (TextView) v.findViewById(R.id.user_yuyue_time);
			holder.text_time2 = (TextView) v.findViewById(R.id.user_yuyue_time2);
			holder.tips = (TextView) v.findViewById(R.id.user_yuyue_tips);
			holder.zj = (TextView) v.findViewById(R.id.user_yuyue_zj);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		
		holder.text_ks.setText(list.get(position).getKeshi());
		holder.text_name.setText(list.get(position).getUsername());
		holder.text_tel.setText(list.get(position).getMobile());
		holder.zj.setText(list.get(position).getYy_zj());
		// reg_date fills the first time view and yy_date the second.
		holder.text_time1.setText(SystemTool.getTime(list.get(position).getReg_date()));
		holder.text_time2.setText(SystemTool.getTime(list.get(position).getYy_date()));
		
		// The tips view is made visible on every bind, whatever the record holds.
		holder.tips.setVisibility(View.VISIBLE);
		return v;
	}

	static class ViewHolder {

		private TextView  text_name, text_tel, text_ks, text_time1,text_time2, tips, zj;

	}

}
