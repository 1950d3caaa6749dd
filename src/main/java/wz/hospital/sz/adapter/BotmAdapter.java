/*
 * Feeds a grid from a caller-supplied name array, pairing each name with the fixed icon at the
 * same position.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import wz.hospital.R;

/**
 * The consult popup's cells (botm_gv_item): phone number, quick booking, online consulting,
 * each with its icon.
 */
public class BotmAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    /**
     * Icons by position, so names may hold at most three entries; a fourth cell would index past
     * this array.
     */
    private int[] imgs = { R.drawable.botm_tel, R.drawable.botm_yuyue, R.drawable.botm_zixun };

    public BotmAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // A recycled cell is reused as is, and both icon and text are reset for the new position.
        if (v == null) {
            v = View.inflate(context, R.layout.botm_gv_item, null);
        }
        ((ImageView) v.findViewById(R.id.botm_gv_item_img)).setImageResource(imgs[i]);
        ((TextView) v.findViewById(R.id.botm_gv_item_text)).setText(names[i]);
        return v;
    }
}
