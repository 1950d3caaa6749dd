/*
 * Adapter over a list of image URLs whose cells load their pictures through the shared
 * ImageLoader.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;

/**
 * One image (image_item) per URL, for a horizontal list.
 */
public class HorAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public HorAdapter(Context context, List<String> list) {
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
        // Recycled cells are reused; the load below retargets the ImageView to the new URL.
        if (v == null) {
            v = View.inflate(context, R.layout.image_item, null);
        }
        ImageView img = (ImageView) v.findViewById(R.id.image_item_id);
        // The shared options show default_loading while fetching and img_null for an empty URL or
        // a failed load, caching in memory and on disk.
        ImageLoader.getInstance().displayImage(list.get(i), img, LoadActivity.options);
        return v;
    }
}
