/*
 * Binds XmjbList items to anli_item rows with a ViewHolder. When a row is inflated, it hides the
 * row's grid and puts the heart icon beside the title once. removeView can swap the backing list,
 * after which every row is rebound from the new one.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.bean.XmjbList;

/**
 * The followed projects and diseases as anli_item rows, each marked with the follow heart;
 * the callers unfollow by a long press and hand back the shortened list to removeView.
 */
public class Xmjb_guanzhu_Adapter extends BaseAdapter {
    private Context context;
    private List<XmjbList> list;

    public Xmjb_guanzhu_Adapter(Context context, List<XmjbList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Takes the caller's list as the new backing list; null keeps the current one, and either way
     * the rows are redrawn.
     */
    public void removeView(List<XmjbList> data) {
        if (data != null) {
            list = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = View.inflate(context, R.layout.anli_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.anli_item_title);
            holder.yuyue = (TextView) v.findViewById(R.id.anli_item_yuyue);
            holder.tx = (ImageView) v.findViewById(R.id.anli_item_tx);
            holder.content = (TextView) v.findViewById(R.id.anli_item_content);
            // Done only at inflation, because a recycled row keeps its hidden grid and heart.
            v.findViewById(R.id.anliitem_grid).setVisibility(View.GONE);
            Drawable d = context.getResources().getDrawable(R.drawable.love);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            holder.title.setCompoundDrawables(null, null, d, null);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        XmjbList bean = list.get(i);
        holder.title.setText(bean.getName());
        holder.content.setText(bean.getJianjie());
        // The booking count is shown after the "预约:" prefix.
        holder.yuyue.setText("预约:" + bean.getYuyuecount());
        ImageLoader.getInstance().displayImage(bean.getBanner(), holder.tx, LoadActivity.options);
        return v;
    }

    static class ViewHolder {
        ImageView tx;
        TextView title, yuyue, content;
    }
}
