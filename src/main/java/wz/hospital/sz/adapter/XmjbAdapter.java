/*
 * Binds a list of XmjbList records to list rows, one row per record, each showing a name, a
 * summary, a count with a fixed prefix, a banner image and a horizontal strip of tags. The strip
 * is filled by a new YbitemAdapter on each bind, fed with tag strings that getView cuts out of the
 * record's flag and shichang text. The record list is the caller's own object, so updateView
 * appending to it also changes the caller's list.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.view.HorizontalListView;

public class XmjbAdapter extends BaseAdapter{
    private List<XmjbList> list;
    private Context context;
    private YbitemAdapter adapter;
    String  tagText;

    public XmjbAdapter(Context context, List<XmjbList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends l to the shown records and redraws; a null l redraws without change. The list is
     * raw, but its items must be XmjbList because getView reads them as such.
     */
    public void updateView(List l) {
        if (l != null) {

            list.addAll(l);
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
            holder.gv = (HorizontalListView) v.findViewById(R.id.anliitem_grid);
            holder.content = (TextView) v.findViewById(R.id.anli_item_content);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        XmjbList bean = list.get(i);

        List<String> tagList = new ArrayList<>();
        tagList.clear();
        // The duration becomes one more comma piece only when shichang is non-empty; for example
        // flag "y,s" with shichang "30" gives "y,s,治疗时长30".
        if(!bean.getShichang().equals("")) {
             tagText = bean.getFlag()+ "," +"治疗时长"+bean.getShichang();
        }else{
            tagText = bean.getFlag();
        }
        // Empty pieces from doubled or trailing commas are dropped, so an empty flag with no
        // duration gives no tags; since only two pieces are kept, the duration shows only when the
        // flag has fewer than two.
        String[] pieces = tagText.split(",");
        for (int t = 0; t < pieces.length; t++) {
            if (!pieces[t].equals("")) {
                tagList.add(pieces[t]);
            }
        }
        // 只显示两个标签
        if (tagList.size() >= 2) {
            tagList = tagList.subList(0, 2);
        }
        // A fresh strip adapter on every bind keeps a recycled row from showing the previous
        // record's tags.
        adapter = new YbitemAdapter(context, tagList);


        holder.gv.setAdapter(adapter);
        holder.title.setText(bean.getName());

        holder.content.setText(bean.getJianjie());
        holder.title.setText(bean.getName());
        holder.yuyue.setText("预约:" + bean.getYuyuecount());

        ImageLoader.getInstance().displayImage(bean.getBanner(),
                holder.tx, LoadActivity.options);
        return v;
    }

    static class ViewHolder {
        ImageView tx;
        TextView title, yuyue, content;
        HorizontalListView gv;
    }
}
