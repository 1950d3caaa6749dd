/*
 * Supplies the small tag cells of a horizontal strip, one cell per string in the given list, each
 * showing a label chosen from that string with a marker icon on its left.
 */
package wz.hospital.sz.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.tool.DensityUtils;

public class YbitemAdapter extends BaseAdapter{
    private List<String> list;
    private Context context;

    private int lineCount;
    public YbitemAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A non-null l empties the shown list and redraws; the items of l are not added. A null l only
     * redraws.
     */
    public void updateView(List l) {
        if (l != null) {

            list.clear();
        }
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
           return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        // The row is inflated and its views cached in a ViewHolder only when no recycled view is
        // given.
        if (v == null) {
            v = View.inflate(context, R.layout.include_yibaoitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.yibao_item_text);
            holder.ly = (LinearLayout) v.findViewById(R.id.yibao_item_ly);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        // Eight one-letter codes are each replaced by a fixed label; any other string, such as the
        // duration tag built by XmjbAdapter, is shown unchanged.
        if(list.get(i).equals("y")){
            holder.title.setText("医保");
        }else if(list.get(i).equals("t")){
            holder.title.setText("无痛");
        }else if(list.get(i).equals("s")){
            holder.title.setText("手术");
        }else if(list.get(i).equals("z")){
            holder.title.setText("住院");
        }else if(list.get(i).equals("c")){
            holder.title.setText("无创");
        }else if(list.get(i).equals("j")){
            holder.title.setText("罕见病");
        }else if(list.get(i).equals("d")){
            holder.title.setText("多发病");
        }else if(list.get(i).equals("w")){
            holder.title.setText("微创");
        }else{
            holder.title.setText(list.get(i));
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set first, to a
        // square one twentieth of DensityUtils.getScreenW; a value of 1080 gives a 54 by 54 pixel
        // icon. The context must be an Activity for the cast to succeed.
        Drawable left = context.getResources().getDrawable(R.drawable.bz);
        left.setBounds(0, 0, DensityUtils.getScreenW((Activity) context) / 20, DensityUtils.getScreenW((Activity) context) / 20);
        holder.title.setCompoundDrawables(left, null, null, null);

        return v;
    }

    static class ViewHolder {
        TextView title;
        LinearLayout ly;
    }


}
