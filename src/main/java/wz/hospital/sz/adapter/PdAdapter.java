/*
 * Adapter over XmjbList items that shows each item's name in a pd_gvitem cell, where HotAdapter
 * shows the keyword.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.bean.XmjbList;

/**
 * A department's projects and diseases as grid cells (pd_gvitem) showing their names.
 */
public class PdAdapter extends BaseAdapter {
    private Context context;
    private List<XmjbList> list;

    public PdAdapter(Context context, List<XmjbList> list) {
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
        // Cells are inflated once and recycled; each bind only rewrites the name text, so a cell
        // carries no other per-item state.
        if (v == null) {
            v = View.inflate(context, R.layout.pd_gvitem, null);
        }
        ((TextView) v.findViewById(R.id.pd_gvitemid)).setText(list.get(i).getName());
        return v;
    }
}
