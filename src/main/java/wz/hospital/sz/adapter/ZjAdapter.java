/*
 * Adapter over ZjList experts for a grid, binding each expert's title and litpic image into a
 * zj_gvitem cell.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.bean.ZjList;

/**
 * Grid of the other experts on an expert's page (zj_gvitem): photo and name.
 */
public class ZjAdapter extends BaseAdapter {
    private Context context;
    private List<ZjList> list;

    public ZjAdapter(Context context, List<ZjList> list) {
        this.context = context;
        this.list = list;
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
        // Cells are recycled, and with no holder the views are looked up again on each bind.
        if (v == null) {
            v = View.inflate(context, R.layout.zj_gvitem, null);
        }
        ImageView tx = (ImageView) v.findViewById(R.id.zjzd_gvitemid1);
        TextView name = (TextView) v.findViewById(R.id.zjzd_gvitemid2);
        name.setText(list.get(i).getTitle());
        // The image loads asynchronously with the shared options, so a recycled cell shows
        // default_loading until the new picture arrives.
        ImageLoader.getInstance().displayImage(list.get(i).getLitpic(), tx, LoadActivity.options);
        return v;
    }
}
