/*
 * Feeds a list of news items into rows that show a thumbnail, title and description, with a heart
 * icon on the title that follows or unfollows the item on the server. getView binds each row,
 * records a follow state for each position in map and attaches an OnFollowClickListener. A click
 * reads the logged-in member id from preferences and calls guanzhu, whose response may chain into
 * guanzhu_quxiao. Both requests update the heart icon and map from their callbacks, so the state
 * they set survives later rebinding. The flag given to the constructor decides whether a
 * successful unfollow removes the row or only greys its icon.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.HorizontalListView;

@SuppressWarnings("ALL")
public class News_listAdapter extends BaseAdapter {
    // follow state per position: "yes" or "no"
    private HashMap<String, Object> map = new HashMap<String, Object>();
    private Context context;
    /**
     * Counts how many non-null batches updateView has appended.
     */
    private int page = 0;
    private Drawable drawable;
    public ViewHolder holder = null;
    private List<NewsList> list;
    /**
     * Last view bound for each position; the OnFollowClickListener constructor reads it to find
     * that row's title.
     */
    private HashMap<Integer, View> rowViews = new HashMap<>();
    private View rowView;
    /**
     * When "yes", a successful unfollow removes the item from the list instead of greying its
     * icon.
     */
    private String flag;
    /**
     * Fallback follow status for items whose own status is null; getView overwrites it while
     * binding, so a value taken from one item carries over to the rows bound after it.
     */
    private String status;

    public News_listAdapter(Context context, List<NewsList> list, String status, String flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        this.status = status;
    }

    /**
     * Appends a page of items to the current list; a null batch leaves the list and page unchanged
     * but still refreshes the views.
     */
    public void updateView(List data) {
        if (data != null) {
            list.addAll(data);
            page++;
        }
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Replaces the list reference rather than appending, so every later read, including the next
     * unfollow removal, works on the passed list.
     */
    public void removeView(List data) {
        if (data != null) {
            list = data;
        }
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.anli_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.anli_item_title);
            holder.yuyue = (TextView) convertView.findViewById(R.id.anli_item_yuyue);
            holder.tx = (ImageView) convertView.findViewById(R.id.anli_item_tx);
            holder.lv = (HorizontalListView) convertView.findViewById(R.id.anliitem_grid);
            holder.content = (TextView) convertView.findViewById(R.id.anli_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsList nl = list.get(position);
        // Each row hides the booking label and the horizontal list, whether its view is new or
        // recycled.
        holder.yuyue.setVisibility(View.GONE);
        holder.title.setText(nl.getTitle());
        holder.content.setText(nl.getDescription());
        holder.lv.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(nl.getLitpic(), holder.tx, LoadActivity.options);
        // The item's own status wins; otherwise a field value of "0" stays "0" and anything else
        // becomes "1". For example, an item with a null status bound after a field value of "1" is
        // treated as followed.
        if(nl.getStatus()!=null){
            status=nl.getStatus();
        }else if(status.equals("0")){
            status="0";
        }else{
            status="1";
        }
        // Seeds map only the first time a position is bound, "0" giving "no" and anything else
        // "yes"; an existing entry is written back unchanged, so results from earlier clicks are
        // kept.
        if (status.equals("0")) {
            if (map.get(position + "") == null) {
                map.put(position + "", "no");
            } else {
                map.put(position + "", map.get(position + ""));
            }

        } else {
            if (map.get(position + "") == null) {
                map.put(position + "", "yes");
            } else {
                map.put(position + "", map.get(position + ""));
            }
        }

        // The red heart marks a followed row and the grey heart any other.
        if (map.get(position + "") == "yes") {
            drawable = context.getResources().getDrawable(
                    R.drawable.love);
        } else {
            drawable = context.getResources().getDrawable(
                    R.drawable.huise_love);
        }
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        holder.title.setCompoundDrawables(null, null, drawable,
                null);

        holder.title.setTag(position);
        // This must run before the listener is built, because its constructor looks the row up in
        // rowViews.
        rowViews.put(position, convertView);
        holder.title
                .setOnClickListener(new OnFollowClickListener(position, nl.getId()));
        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        TextView yuyue;
        ImageView tx;
        HorizontalListView lv;
        TextView content;
    }

    /**
     * Sends the follow request for item id and member uid asynchronously; pos and t are the row
     * position and title view the response updates. Status "-1" hands over to guanzhu_quxiao with
     * the same arguments, "1" shows the red heart and records "yes", and "0" only shows a failure
     * toast; a parse error or an HTTP failure changes nothing.
     */
    public void guanzhu(String id, String uid, int pos, TextView t) {
        LiteHttpClient client = LiteHttpClient
                .newApacheHttpClient(context);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
                .newInstance(client);
        Request req = new Request("http://hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "updateguangzhu");
        req.addUrlParam("type", "4");
        req.addUrlParam("id", id);
        req.addUrlParam("uid", uid);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,
                                  NameValuePair[] headers) {
                String jsonstr = resp.getDataParser().getData().toString();
                try {
                    YuyueBean yy = GsonUtils.getSingleBean(jsonstr,
                            YuyueBean.class);
                    if (yy.getStatus().equals("-1")) {
                        guanzhu_quxiao(id, uid, pos, t);
                    } else if (yy.getStatus().equals("1")) {
                        Drawable d = context.getResources().getDrawable(R.drawable.love);
                        d.setBounds(0, 0, d.getMinimumWidth(),
                                d.getMinimumHeight());
                        t.setCompoundDrawables(null, null, d, null);
                        map.put(pos + "", "yes");
                        ViewInject.toast("关注成功");
                    } else if (yy.getStatus().equals("0")) {
                        ViewInject.toast("关注失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Response response, HttpException e) {

            }
        });
    }

    /**
     * Sends the unfollow request; on status "1" it either drops the item at pos and refreshes
     * through removeView (flag "yes") or greys the title's heart and records "no" for pos, and on
     * "0" it only shows a failure toast.
     */
    private void guanzhu_quxiao(String id, String uid, final int pos, final TextView t) {
        LiteHttpClient client = LiteHttpClient
                .newApacheHttpClient(context);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
                .newInstance(client);
        Request req = new Request("http://hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "removeguangzhu");
        req.addUrlParam("type", "4");
        req.addUrlParam("id", id);
        req.addUrlParam("uid", uid);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,
                                  NameValuePair[] headers) {
                String jsonstr = resp.getDataParser().getData().toString();
                try {
                    YuyueBean yy = GsonUtils.getSingleBean(jsonstr,
                            YuyueBean.class);
                    if (yy.getStatus().equals("1")) {
                        ViewInject.toast("取消成功");
                        if (flag.equals("yes")) {
                            list.remove(pos);
                            removeView(list);
                        } else {
                            Drawable d = context.getResources().getDrawable(R.drawable.huise_love);
                            d.setBounds(0, 0, d.getMinimumWidth(),
                                    d.getMinimumHeight());
                            t.setCompoundDrawables(null, null, d, null);
                            map.put(pos + "", "no");
                        }
                    } else if (yy.getStatus().equals("0")) {
                        ViewInject.toast("取消失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Response response, HttpException e) {

            }
        });
    }

    /**
     * Captures the title view of the row at position when it is built, so a later click updates
     * that view's icon.
     */
    public class OnFollowClickListener implements View.OnClickListener {

        private TextView title;
        private String id;
        private int position;

        public OnFollowClickListener(int position, String id) {
            rowView = rowViews.get(position);
            // Also overwrites the adapter's shared holder field with this row's holder.
            holder = (ViewHolder) rowView.getTag();
            title = holder.title;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            // A missing member id defaults to "0", which is treated as not logged in and brings up
            // a sign-in prompt instead of a request.
            String mid = PreferenceHelper.readString(context, "denglu", "mid", "0");
            if (mid.equals("0")) {
                ViewInject.toast("请先登录");
            } else {
                guanzhu(id, mid, position, title);
            }
        }
    }

}
