/*
 * Fills a list with an expert's shift schedule, one row per day plus a header row, and turns a tap
 * on a bookable shift into a launch of the booking screen. getView reuses row views through
 * ViewHolder tags, so both branches set the texts, backgrounds and click listeners again before
 * returning. Rows after the header read the Paiban at position minus one, and a shift value of "0"
 * means no slot. The department name given to the constructor is mapped to an id in ksid, which
 * each click sends with the expert name, the shift label and a year-month-day date.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.tool.StringUtils;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;

public class PaibanAdapter extends BaseAdapter {
	private Context context;
	private List<Paiban> list;
	private String name ;
	private String keshi ;
	private String ksid ;
	public PaibanAdapter(Context context, List<Paiban> list,String name,String keshi) {
		this.context = context;
		this.list = list;
		this.name = name;
		this.keshi = keshi;
	}

	/**
	 * The extra row is the header at position 0, so an empty list still shows the header.
	 */
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.paiban_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.pb_item_text1);
			holder.bai = (TextView) convertView.findViewById(R.id.pb_item_text2);
			holder.zhong = (TextView) convertView.findViewById(R.id.pb_item_text3);
			holder.wan = (TextView) convertView.findViewById(R.id.pb_item_text4);
			holder.ly = (LinearLayout) convertView.findViewById(R.id.pb_item_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The header labels the three shift columns and clears any colours and listeners that a
		// recycled data row left on the reused view.
		if(position==0){
			holder.date.setText("");
			holder.bai.setText("白班");
			holder.zhong.setText("中班");
			holder.wan.setText("晚班");
			holder.bai.setBackgroundColor(Color.parseColor("#00000000"));
			holder.zhong.setBackgroundColor(Color.parseColor("#00000000"));
			holder.wan.setBackgroundColor(Color.parseColor("#00000000"));
			holder.bai.setOnClickListener(null);
			holder.zhong.setOnClickListener(null);
			holder.wan.setOnClickListener(null);
		}else{
			// The offset of one skips the header. Example for the year below: a row dated 1月5日
			// viewed in month 12 gives 1 < 12, so the year becomes the current one plus one.
			final Paiban pb = list.get(position-1);
			final String b = pb.getBai();
			final String z = pb.getZhong();
			final String w = pb.getWan();
			// The schedule gives month and day only; a month before this one is next year's.
			final int year = StringUtils.toInt(SystemTool.getDataTime("yyyy"), 0)
					+ (StringUtils.toInt(pb.getDatetime().split("月")[0], 0) < StringUtils.toInt(SystemTool.getDataTime("M"), 0) ? 1 : 0);
			holder.date.setText(pb.getDatetime()+"\n"+pb.getWekday());
			holder.bai.setText("预约\n"+b);
			holder.zhong.setText("预约\n"+z);
			holder.wan.setText("预约\n"+w);
			// A value of "0" leaves the cell transparent, and any other value gets the highlight
			// colour that marks a bookable shift.
			if(b.equals("0")){
				holder.bai.setBackgroundColor(Color.parseColor("#00000000"));
			}else{
				holder.bai.setBackgroundColor(Color.parseColor("#339ee2"));
			}
			if(z.equals("0")){
				holder.zhong.setBackgroundColor(Color.parseColor("#00000000"));
			}else{
				holder.zhong.setBackgroundColor(Color.parseColor("#339ee2"));
			}
			if(w.equals("0")){
				holder.wan.setBackgroundColor(Color.parseColor("#00000000"));
			}else{
				holder.wan.setBackgroundColor(Color.parseColor("#339ee2"));
			}
			
			// The department name must match exactly, and any name not listed gives "0". Because
			// keshi is fixed at construction, every row computes the same id.
			if(keshi.equals("激光美容科")){
				ksid = "2936";
			}else if(keshi.equals("整形美容科")){
				ksid = "2935";
			}else if(keshi.equals("口腔科")){
				ksid = "2940";
			}else if(keshi.equals("眼科")){
				ksid = "2938";
			}else if(keshi.equals("妇科")){
				ksid = "2932";
			}else if(keshi.equals("产科")){
				ksid = "3151";
			}else if(keshi.equals("泌尿外科")){
				ksid = "28";
			}else if(keshi.equals("皮肤科")){
				ksid = "2941";
			}else if(keshi.equals("外科")){
				ksid = "2934";
			}else if(keshi.equals("内科")){
				ksid = "2933";
			}else if(keshi.equals("耳鼻喉科")){
				ksid = "2937";
			}else if(keshi.equals("乳腺科")){
				ksid = "2939";
			}else if(keshi.equals("中医科")){
				ksid = "2942";
			}else if(keshi.equals("体检科")){
				ksid = "2943";
			}else{
				ksid = "0";
			}
			
			holder.bai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The Paiban is checked again at click time, so the toast or the launch
					// follows the same "0" rule as the colour.
					if(pb.getBai().equals("0")){
						ViewInject.toast("专家无此时段排班");
					}else{
						// The date extra comes from the row text. 1月5日 becomes 1-5, after the year
						// and a dash, with no zero padding.
						context.startActivity(new Intent(context, YuyueActivity.class).putExtra("zjname", name).putExtra("shiduan", "白班").putExtra("ksid", ksid)
								.putExtra("date", year+"-"+pb.getDatetime().replace("月", "-").replace("日", "")));
					}
				}
			});
			// This handler works like the day-shift one but reads the middle shift and sends 中班.
			holder.zhong.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(pb.getZhong().equals("0")){
						ViewInject.toast("专家无此时段排班");
					}else{
					context.startActivity(new Intent(context, YuyueActivity.class).putExtra("zjname", name).putExtra("shiduan", "中班").putExtra("ksid", ksid)
							.putExtra("date", year+"-"+pb.getDatetime().replace("月", "-").replace("日", "")));
					}
				}
			});
			
			// This handler works like the day-shift one but reads the evening shift and sends 晚班.
			holder.wan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(pb.getWan().equals("0")){
						ViewInject.toast("专家无此时段排班");
					}else{
					context.startActivity(new Intent(context, YuyueActivity.class).putExtra("zjname", name).putExtra("shiduan", "晚班").putExtra("ksid", ksid)
							.putExtra("date", year+"-"+pb.getDatetime().replace("月", "-").replace("日", "")));
					}
				}
			});
		}
		// Rows alternate white and grey by position, and the header counts as even.
		if (position % 2 == 0) {
			holder.ly.setBackgroundColor(Color
					.parseColor("#ffffff"));
		} else {
			holder.ly.setBackgroundColor(Color
					.parseColor("#eaeaea"));
		}
		return convertView;
	}
	
	/**
	 * The row's views are cached in the view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public TextView date;
		public TextView bai;
		public TextView zhong;
		public TextView wan;
		public LinearLayout ly;
	}

}
