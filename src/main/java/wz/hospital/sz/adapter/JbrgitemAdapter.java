/*
 * Lays out labelled text sections from a list of strings, one row per entry. The tag fixed at
 * construction picks which label set is written for positions 0 to 3; later positions, or any
 * other tag, keep whatever label the recycled row already had. An empty string hides the whole
 * row, so callers can pass a fixed-length list with gaps.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.view.MyTextView;

public class JbrgitemAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private String tag;

	public JbrgitemAdapter(Context context, List<String> list, String tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.jbrg_item, null);
			holder = new ViewHolder();
			holder.ly = (LinearLayout) v.findViewById(R.id.jbrg_item_ly);
			holder.title = (TextView) v.findViewById(R.id.include_jbrg_name);
			holder.sm = (MyTextView) v.findViewById(R.id.include_jbrg_jianjie);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// tag 1 疾病认识
		// tag2 治疗
		if (tag.equals("1")) {
			switch (position) {
			case 0:
				// The newline splits each label over two lines, e.g. 症状 above 危害.
				holder.title.setText("症状\n危害");
				break;
			case 1:
				holder.title.setText("病因\n病理");
				break;
			case 2:
				holder.title.setText("检查\n诊断");
				break;
			case 3:
				holder.title.setText("多发\n人群");
				break;
			default:
				break;
			}
		} else if (tag.equals("2")) {
			switch (position) {
			case 0:
				holder.title.setText("治疗\n周期");
				break;
			case 1:
				holder.title.setText("治疗\n流程");
				break;
			case 2:
				holder.title.setText("治疗\n技术");
				break;
			case 3:
				holder.title.setText("治疗\n优势");
				break;
			default:
				break;
			}

		}
		// An empty entry hides container, label and text; visibility is set both ways because rows
		// are recycled.
		if (list.get(position).equals("")) {
			holder.ly.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.sm.setVisibility(View.GONE);
		} else {
			holder.ly.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.sm.setVisibility(View.VISIBLE);
			// Carriage returns and newlines are stripped, so "a\r\nb" displays as "ab".
			holder.sm.setText(list.get(position).replace("\r", "")
					.replace("\n", ""));
		}

		return v;
	}

	static class ViewHolder {
		LinearLayout ly;
		TextView title;
		MyTextView sm;

	}
}
