/*
 * Renders a fixed array of labels as settings-style rows, each with a left icon sized from the
 * screen width and a right arrow. The first label picks the icon set: "我的消息" means the message
 * menu, anything else the settings menu. The badge on the first message row follows the static
 * MyPushMessageReceiver.xiaoxi flag as read at bind time. The divider under the last row is
 * hidden.
 */
package wz.hospital.sz.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import wz.hospital.R;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.wxapi.MyPushMessageReceiver;

public class InfoAdapter extends BaseAdapter {
	/**
	 * Labels in row order; the first entry also decides which menu getView draws.
	 */
	private String[] list;
	private Context context;
	/**
	 * Reassigned on every getView call, so they hold only the most recent row's drawables, not
	 * per-row state.
	 */
	private Drawable drawable;
	private Drawable arrow;

	public InfoAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.info_item, null);
			holder = new ViewHolder();
			holder.line = (TextView) v.findViewById(R.id.setting_item_line);
			holder.title = (TextView) v.findViewById(R.id.setting_item_text);
			holder.jia1 = (TextView) v.findViewById(R.id.setting_item_text2);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.title.setText(list[position]);
		// Loaded for each row and given bounds from its minimum size, because setCompoundDrawables
		// draws nothing without bounds.
		arrow = context.getResources().getDrawable(R.drawable.jt_setting);
		arrow.setBounds(0, 0, arrow.getMinimumWidth(),
				arrow.getMinimumHeight());
		if (list[0].equals("我的消息")) {// 消息
			if (position==0) {
				drawable = context.getResources().getDrawable(R.drawable.xiaoxi);
				// Sized from screen width: on a 1080 px screen this icon is 72 by 63 px (1080/15 =
				// 72, 1080/17 = 63).
				drawable.setBounds(0, 0, DensityUtils.getScreenW((Activity) context)/15, DensityUtils.getScreenW((Activity) context)/17);
				// The badge shows while the push receiver's static flag is set.
				if (MyPushMessageReceiver.xiaoxi) {
				holder.jia1.setVisibility(View.VISIBLE);
				
				} else {
					holder.jia1.setVisibility(View.GONE);
				}
			}else if (position==1) {
			    drawable = context.getResources().getDrawable(R.drawable.info_guanzhu);
			    drawable.setBounds(0, 0, DensityUtils.getScreenW((Activity) context)/15, DensityUtils.getScreenW((Activity) context)/16);
			}else {
				drawable = context.getResources().getDrawable(R.drawable.info_guanzhu);
				   drawable.setBounds(0, 0, DensityUtils.getScreenW((Activity) context)/15, DensityUtils.getScreenW((Activity) context)/16);
			}
			

			holder.title.setCompoundDrawables(drawable, null, arrow, null);
		} else {// 设置
			if (position == 0) {
				drawable = context.getResources().getDrawable(
						R.drawable.info_fankui);
				drawable.setBounds(0, 0, DensityUtils.getScreenW((Activity) context)/15, DensityUtils.getScreenW((Activity) context)/16);
			} else if (position == 1) {
				drawable = context.getResources().getDrawable(R.drawable.q);
				drawable.setBounds(0, 0, DensityUtils.getScreenW((Activity) context)/15, DensityUtils.getScreenW((Activity) context)/16);
			} else {
				drawable = context.getResources()
						.getDrawable(R.drawable.info_update);
				// Taller than the other icons: on a 1080 px screen 1080/13 = 83 px against 67 px
				// for the /16 icons.
				drawable.setBounds(0, 0, DensityUtils.getScreenW((Activity) context)/15, DensityUtils.getScreenW((Activity) context)/13);
			}

			holder.title.setCompoundDrawables(drawable, null, arrow, null);
		}
		// Set both ways because a recycled row may arrive with its divider hidden.
		if (position == list.length - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return v;
	}

	static class ViewHolder {
		TextView line;
		TextView title;
		TextView jia1;
	}
}
