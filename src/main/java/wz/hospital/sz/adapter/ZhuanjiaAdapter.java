/*
 * Binds ZjList experts to zhuanjia_item rows and sends a GET request on each heart tap. Follow
 * state per position lives in map: it is filled on first bind and updated from server replies, so
 * a toggled heart survives recycling. A request always starts as a follow; an "already followed"
 * reply repeats it as an unfollow. flag then decides whether the row is removed or only turned
 * grey.
 */
package wz.hospital.sz.adapter;

import android.content.Context;
import android.content.Intent;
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
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

/**
 * Expert rows (zhuanjia_item) with the next two schedule days and a follow heart. status is the
 * follow state used when an item carries none ("0" = not followed); flag "yes" drops a row once
 * it is unfollowed (the "my follows" list).
 */
public class ZhuanjiaAdapter extends BaseAdapter {
    // follow state per position: "yes" or "no"
    private HashMap<String, String> map = new HashMap<String, String>();
    private Context context;
    private List<ZjList> list;
    private String status;
    private String flag;

    public ZhuanjiaAdapter(Context context, List<ZjList> list, String status, String flag) {
        this.context = context;
        this.list = list;
        this.status = status;
        this.flag = flag;
    }

    /**
     * Appends to the current list in place, so the caller's list object grows too; null only
     * redraws.
     */
    public void updateView(List<ZjList> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list instead of appending; null keeps the current one.
     */
    public void removeView(List<ZjList> data) {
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = View.inflate(context, R.layout.zhuanjia_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.zhuanjia_item_name);
            holder.zc = (TextView) v.findViewById(R.id.zhuanjia_item_zc);
            holder.sm = (TextView) v.findViewById(R.id.zhuanjia_item_sm);
            holder.scsm = (TextView) v.findViewById(R.id.zhuanjia_item_scxmsm);
            holder.tx = (ImageView) v.findViewById(R.id.zhuanjia_item_tx);
            holder.paiban1 = (TextView) v.findViewById(R.id.zhuanjia_item_text1);
            holder.paiban2 = (TextView) v.findViewById(R.id.zhuanjia_item_text2);
            holder.yuyue = (TextView) v.findViewById(R.id.zhuanjia_item_yy);
            holder.guanzhu = (TextView) v.findViewById(R.id.zhuanjia_item_guanzhu);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final ZjList zj = list.get(position);
        holder.name.setText(zj.getTitle());
        holder.zc.setText(zj.getZhicheng());
        holder.sm.setText(cut(zj.getDescription()));
        holder.scsm.setText(cut(zj.getShanchang()));
        ImageLoader.getInstance().displayImage(zj.getLitpic(), holder.tx, LoadActivity.options);

        List<Paiban> pb = zj.getPaiban();
        // The first two schedule entries fill the two lines. A missing list or too few entries
        // shows "暂无排班", so a one-entry schedule fills only the first line.
        holder.paiban1.setText(pb != null && pb.size() > 0 ? paiban(pb.get(0)) : "暂无排班");
        holder.paiban2.setText(pb != null && pb.size() > 1 ? paiban(pb.get(1)) : "暂无排班");

        // Computed once per position and then reused, so later binds keep any state a server reply
        // stored. For an item with null status and adapter status "0", the entry becomes "no".
        if (map.get(position + "") == null) {
            String s = zj.getStatus() != null ? zj.getStatus() : status;
            // Only "0" means not followed; any other value, "" included, counts as followed.
            map.put(position + "", s.equals("0") ? "no" : "yes");
        }
        setLove(holder.guanzhu, map.get(position + "").equals("yes"));
        // Final copy of the holder's view so the listener and the request callback can update this
        // row's heart.
        final TextView gz = holder.guanzhu;
        gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing member id reads as "0", which is taken as not logged in.
                String mid = PreferenceHelper.readString(context, "denglu", "mid", "0");
                if (mid.equals("0")) {
                    ViewInject.toast("请先登录");
                } else {
                    // Always sent as a follow first; the reply decides whether it turns into an
                    // unfollow.
                    guanzhu("updateguangzhu", zj.getId(), mid, position, gz);
                }
            }
        });
        holder.yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the schedule screen for this expert by name, with an empty department id.
                context.startActivity(new Intent(context, PaiBanActivity.class)
                        .putExtra("zjname", zj.getTitle()).putExtra("ksid", ""));
            }
        });
        return v;
    }

    /**
     * Keeps at most the first 30 characters and always appends "...": a 45-character text shows
     * its first 30 plus "...", and "abc" becomes "abc...".
     */
    private String cut(String s) {
        return (s.length() > 30 ? s.substring(0, 30) : s) + "...";
    }

    // "datetime  wekday  count", the count of the first part of the day that has one
    private String paiban(Paiban p) {
        // For bai "0", zhong "2" and wan "5" the count is "2". When bai and zhong are both "0",
        // wan is used even if it is "0" too.
        String n;
        if (!p.getBai().equals("0"))
            n = p.getBai();
        else if (!p.getZhong().equals("0"))
            n = p.getZhong();
        else
            n = p.getWan();
        return p.getDatetime() + "  " + p.getWekday() + "  " + n;
    }

    /**
     * love for followed, huise_love otherwise; bounds are set because setCompoundDrawables uses
     * them as given.
     */
    private void setLove(TextView t, boolean yes) {
        Drawable d = context.getResources().getDrawable(yes ? R.drawable.love : R.drawable.huise_love);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        t.setCompoundDrawables(null, null, d, null);
    }

    /**
     * ac=updateguangzhu follows; a reply of "-1" (already followed) turns it into
     * ac=removeguangzhu, which unfollows.
     */
    private void guanzhu(final String ac, final String id, final String uid, final int pos, final TextView t) {
        // A new executor and client are made for every request, the follow-up unfollow included.
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
                .newInstance(LiteHttpClient.newApacheHttpClient(context));
        Request req = new Request("http://hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", ac);
        // type "3" goes with every request from this adapter, alongside the action, the expert id
        // and the member id.
        req.addUrlParam("type", "3");
        req.addUrlParam("id", id);
        req.addUrlParam("uid", uid);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status, NameValuePair[] headers) {
                // The reply body is parsed as one YuyueBean whose status string selects the
                // branch.
                String jsonstr = resp.getDataParser().getData().toString();
                try {
                    YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
                    if (ac.equals("updateguangzhu")) {
                        // A "-1" reply to a follow repeats the request as removeguangzhu for the
                        // same row, so one tap on a followed expert unfollows it.
                        if (yy.getStatus().equals("-1")) {
                            guanzhu("removeguangzhu", id, uid, pos, t);
                        } else if (yy.getStatus().equals("1")) {
                            // "1" marks the row followed both on screen and in map.
                            setLove(t, true);
                            map.put(pos + "", "yes");
                            ViewInject.toast("关注成功");
                        } else if (yy.getStatus().equals("0")) {
                            ViewInject.toast("关注失败");
                        }
                    } else if (yy.getStatus().equals("1")) {
                        ViewInject.toast("取消成功");
                        // In the follow list the row goes away. The item is removed and map is
                        // cleared because every later position shifts down by one, so each state
                        // is rebuilt at the next bind.
                        if (flag.equals("yes")) {
                            list.remove(pos);
                            map.clear();
                            removeView(list);
                        } else {
                            // Elsewhere the row stays, its heart turns grey, and map is updated to
                            // match.
                            setLove(t, false);
                            map.put(pos + "", "no");
                        }
                    } else if (yy.getStatus().equals("0")) {
                        ViewInject.toast("取消失败");
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, and the heart is left as it
                    // was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Response response, HttpException e) {

            }
        });
    }

    static class ViewHolder {
        TextView name, zc, sm, scsm, paiban1, paiban2, yuyue, guanzhu;
        ImageView tx;
    }
}
