/*
 * Supplies tag cells for a GridView, mapping codes to labels with a left icon in the same way as
 * the strip cells, and can also even out the heights of paired cells. getView stores each cell's
 * position in the second text view's tag and the cell's root view in the first's tag. update later
 * reads both tags from a layout listener, so it only works on text views from a cell getView has
 * already bound. The grid passed at construction is used to find a cell's neighbour among its
 * visible children.
 */
package wz.hospital.sz.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.tool.DensityUtils;

public class YbitemAdapter2 extends BaseAdapter{
    private List<String> list;
    private Context context;
    private GridView gv;

    private int lineCount;
    public YbitemAdapter2(Context context, List<String> list,GridView gv) {
        this.context = context;
        this.list = list;
        this.gv=gv;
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
        if (v == null) {
            v = View.inflate(context, R.layout.include_yibaoitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.yibao_item_text);
            holder.title2 = (TextView) v.findViewById(R.id.yibao_item_text2);
            holder.ly = (LinearLayout) v.findViewById(R.id.yibao_item_ly);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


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

          // These tags are the only link from a text view back to its position and row view;
          // update's listener reads them, so they must be set before it runs.
          holder.title2.setTag(i);
          holder.title.setTag(v);

        Drawable left = context.getResources().getDrawable(R.drawable.bz);
        left.setBounds(0, 0, DensityUtils.getScreenW((Activity) context) / 20, DensityUtils.getScreenW((Activity) context) / 20);
        holder.title.setCompoundDrawables(left, null, null, null);
        return v;
    }
    /**
     * The listener fires after each layout pass of title, so heights are compared once the views
     * are measured rather than while they are still zero.
     */
    public void update(final TextView title,final TextView title2){

            title.getViewTreeObserver().addOnGlobalLayoutListener(new  ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only odd positions act, each paired with position - 1; position 0 and even
                    // positions are left alone.
                    int position= (int) title2.getTag();
                    // Match the height of the item in the right column to its left neighbour
                    if (position>0&&position%2==1) {
                        View v= (View) title.getTag();
                        int height = v.getHeight();
                        // getChildAt indexes visible children, so the first visible position is
                        // taken off.
                        View view = gv.getChildAt(position - 1 - gv.getFirstVisiblePosition());
                        // Example: position 5 with first visible position 2 gives child index 2,
                        // which is the cell for position 4.
                        int lastheight = view.getHeight();

                        // The shorter of the two cells is stretched to the taller one's height at
                        // full width; equal heights change nothing. With heights 120 and 90, the
                        // 90 cell becomes 120.
                        if (height > lastheight) {
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
                            view.setLayoutParams(params);
                        }
                        if (height < lastheight) {
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, lastheight);
                            v.setLayoutParams(params);
                        }
                    }
                }
            });

    }

    static class ViewHolder {
        TextView title;
        TextView title2;
        LinearLayout ly;

        public void update(TextView title, TextView title2) {
        }
    }


}
