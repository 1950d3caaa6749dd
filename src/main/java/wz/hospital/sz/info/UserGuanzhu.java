/*
 * Shows the logged-in user's followed items in one of three categories chosen by a radio group,
 * and lets a long press on a row remove that item. findViews reads the stored member id, sets up
 * the header and tabs, and loads the first category at once. Each tab change goes through isdl,
 * which shows a toast instead of loading when the id is "0" and otherwise calls getGuanzhu.
 * getGuanzhu fetches the list asynchronously and parses it into the bean and adapter for its type.
 * It then attaches a long-click dialog whose action calls guanzhu_quxiao and drops the row from
 * the local list. The client and mid fields are set in findViews before the first request uses
 * them.
 */
package wz.hospital.sz.info;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.adapter.News_listAdapter;
import wz.hospital.sz.adapter.Xmjb_guanzhu_Adapter;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.News_Gz;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.bean.Xmjb_Gz;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.Zhuanjia;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.NoScrollListView;

@SuppressLint("NewApi")
public class UserGuanzhu extends IBaseActivity {
    /**
     * Sent as the page parameter of every list request; nothing in this class changes it, so each
     * load asks for page 1.
     */
    private int page=1;
    /**
     * Member id read from preferences; the fallback "0" is the value isdl and the removal calls
     * treat as not logged in.
     */
    private String mid;
    /**
     * Replaced on each getGuanzhu call and dismissed in the success, parse-error and failure paths
     * of that request.
     */
    private ProgressDialog pd;
    private IListView ilistview;
    private NoScrollListView nolistview;
    Bundle bundle;
    private ImageButton left;
    private TextView head;
    private RadioButton rb1,rb2,rb3;
    private RadioGroup rg;
    private ViewPager vp;
    private View view_head;
    /**
     * Shared by getGuanzhu and guanzhu_quxiao; it is built in findViews, so no request can be sent
     * before that runs.
     */
    private LiteHttpClient client;
    /**
     * The three adapters are kept as fields because the dialog callbacks call removeView on them
     * after the response handler has returned; each successful load replaces the field for its own
     * type.
     */
    private Xmjb_guanzhu_Adapter xmadapter;
    private ZhuanjiaAdapter zjadapter;
    private News_listAdapter newsadapter;
    @Override
    public void initWidget() {
        setContentView(R.layout.include_jbrg);
    }

    @Override
    public void findViews() {
        bundle=new Bundle();
        view_head=findViewById(R.id.include_jbrg_head);
        head=(TextView)findViewById(R.id.head_titleName);
        left=(ImageButton)findViewById(R.id.head_BtnLeft);
        rg=(RadioGroup)findViewById(R.id.include_jbrg);
        rb1=(RadioButton)findViewById(R.id.include_jbrb1);
        rb2=(RadioButton)findViewById(R.id.include_jbrb2);
        rb3=(RadioButton)findViewById(R.id.include_jbrb3);
        vp=(ViewPager)findViewById(R.id.include_jdrg_vp);
        // Reads key "mid" from the "denglu" preferences, defaulting to "0" when the user has never
        // logged in.
        mid= PreferenceHelper.readString(UserGuanzhu.this,"denglu","mid","0");
        nolistview=(NoScrollListView)findViewById(R.id.include_jbrg_listview);
        ilistview=(IListView)findViewById(R.id.include_jbrg_ilistview);
        nolistview.setVisibility(View.GONE);
        // On this screen only ilistview receives data; the pager stays hidden and the header bar
        // is shown.
        vp.setVisibility(View.GONE);
        ilistview.setVisibility(View.VISIBLE);
        view_head.setVisibility(View.VISIBLE);
        // The order of these labels matches the type codes in the check listener below: rb1 → "5",
        // rb2 → "3", rb3 → "4".
        rb1.setText("项目疾病");
        rb2.setText("专家");
        rb3.setText("新闻动态");
        rb1.setTextColor(Color.WHITE);
        rb2.setTextColor(Color.WHITE);
        rb3.setTextColor(Color.WHITE);
        rb1.setBackgroundResource(R.drawable.rb_selector_gz);
        rb2.setBackgroundResource(R.drawable.rb_selector_gz);
        rb3.setBackgroundResource(R.drawable.rb_selector_gz);
        head.setText("我的关注");
        left.setVisibility(View.VISIBLE);
        nolistview.setVisibility(View.VISIBLE);
        ilistview.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        // Paging and pull-to-refresh are switched off, so the list only ever shows what a single
        // request returns.
        ilistview.stopLoadMore();
        ilistview.setPullLoadEnable(false);
        ilistview.setPullRefreshEnable(false);
        ilistview.stopRefreshData();
        client=LiteHttpClient.newApacheHttpClient(UserGuanzhu.this);
        // Loads the first tab's category directly, because the check listener below only fires on
        // later changes.
        isdl(mid, "5");
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen type string is used three ways: it is sent to the server, it picks
                // the parser in getGuanzhu, and it is sent again when an item is removed.
                switch (checkedId) {
                    case R.id.include_jbrb1:
                        isdl(mid,"5");
                        break;
                    case R.id.include_jbrb2:
                        isdl(mid, "3");
                        break;
                    case R.id.include_jbrb3:
                        isdl(mid,"4");
                        break;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.head_BtnLeft:
                finish();
                break;
        }
    }
    /**
     * With mid "0" no request is sent and only the login prompt toast appears; otherwise the
     * current page is fetched.
     */
    private void isdl(String mid,String type){
        if(mid.equals("0")){
            ViewInject.toast("请先登录");
        }else{
            getGuanzhu(mid, type, page);
        }
    }
    /**
     * Sends a GET with ac, uid, type and page query parameters. For example, uid "12" and type "3"
     * give ac=myguangzhu&uid=12&type=3&page=1, and the result arrives in the handler below.
     */
    private void getGuanzhu(String id,final String type,int page){
        pd=ViewInject.getProgress(UserGuanzhu.this);
        HttpAsyncExecutor asyncExcutor=HttpAsyncExecutor.newInstance(client);
        Request req=new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "myguangzhu");
        req.addUrlParam("uid", id);
        req.addUrlParam("type", type);
        req.addUrlParam("page", page+"");
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
                // The body is handled as a string. Any parse or null error in the branches below
                // is caught, so the progress dialog still closes.
                final String jsonstr=resp.getDataParser().getData().toString();
                try {
                    // "5" parses to Xmjb_Gz, "3" to Zhuanjia, and every other value, which from
                    // the tabs is only "4", parses to News_Gz.
                    if(type.equals("5")){
                        Xmjb_Gz xm=GsonUtils.getSingleBean(jsonstr, Xmjb_Gz.class);
                        List<XmjbList> xmlist=xm.getJblist();
                        xmadapter=new Xmjb_guanzhu_Adapter(UserGuanzhu.this,xmlist);
                        // An empty list hides the view without calling setAdapter, so whatever
                        // adapter was attached before stays attached while hidden. A null list
                        // throws here and is handled by the catch.
                        if(xm.getJblist().size()==0){
                            ilistview.setVisibility(View.GONE);
                        }else{
                            ilistview.setVisibility(View.VISIBLE);
                            ilistview.setAdapter(xmadapter);
                        }
                        // The listener is replaced on every load, so it always refers to the list
                        // and adapter from the latest response.
                        ilistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserGuanzhu.this, R.style.AppTheme_TimeDialog);
                                builder.setCancelable(true);
                                builder.setNeutralButton("取消关注",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // position - 1 skips the list header row
                                                guanzhu_quxiao(xmlist.get(position - 1).getId(), mid, position, xmlist.get(position - 1).getType());
                                                // The row is removed locally as soon as the request
                                                // is sent, without waiting for the server's status.
                                                xmlist.remove(position - 1);
                                                // The same list object, now one element shorter, is
                                                // handed back to the adapter.
                                                xmadapter.removeView(xmlist);
                                            }
                                        });
                                builder.create();
                                builder.show();
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });
                    }else if(type.equals("3")){
                        Zhuanjia zj=GsonUtils.getSingleBean(jsonstr, Zhuanjia.class);
                        List<ZjList> zjlist=zj.getZjlist();
                        zjadapter=new ZhuanjiaAdapter(UserGuanzhu.this, zjlist, "1", "yes");
                        // Same empty-list handling as the first branch: hide the view and leave
                        // the old adapter in place.
                        if(zjlist.size()==0){
                            ilistview.setVisibility(View.GONE);
                        }else{
                            ilistview.setVisibility(View.VISIBLE);
                            ilistview.setAdapter(zjadapter);
                        }
                        ilistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserGuanzhu.this, R.style.AppTheme_TimeDialog);
                                builder.setCancelable(true);
                                builder.setNeutralButton("取消关注",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Unlike the first branch, the tab's type code is
                                                // sent here rather than a type read from the item;
                                                // position - 1 applies the same header offset.
                                                guanzhu_quxiao(zjlist.get(position - 1).getId(), mid, position, type);
                                                zjlist.remove(position - 1);
                                                zjadapter.removeView(zjlist);
                                            }
                                        });
                                builder.create();
                                builder.show();
                                return false;
                            }
                        });
                    }else{
                        // Reached for any type other than "5" and "3".
                        News_Gz gz=GsonUtils.getSingleBean(jsonstr, News_Gz.class);
                        List<NewsList> newslist=gz.getXwlist();
                        newsadapter=new News_listAdapter(UserGuanzhu.this,newslist,"1","yes");
                        if(newslist.size()==0){
                            ilistview.setVisibility(View.GONE);
                        }else{
                            ilistview.setVisibility(View.VISIBLE);
                            ilistview.setAdapter(newsadapter);
                        }
                        ilistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserGuanzhu.this, R.style.AppTheme_TimeDialog);
                                builder.setCancelable(true);
                                builder.setNeutralButton("取消关注",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Same header offset as the other branches, with the
                                                // tab's type code sent to the server.
                                                guanzhu_quxiao(newslist.get(position - 1).getId(), mid, position, type);
                                                newslist.remove(position - 1);
                                                newsadapter.removeView(newslist);
                                            }
                                        });
                                builder.create();
                                builder.show();
                                return false;
                            }
                        });
                    }
                    // Dismissed only after the adapter and listener are set; the catch block
                    // dismisses too, so a malformed response does not leave the dialog open.
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Response resp, HttpException exception) {
                // On a network failure only the dialog closes, and the list keeps its previous
                // contents.
                pd.dismiss();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both analytics SDKs receive a page start here and a matching page end in onPause under
        // the same page name, so each visit is timed from resume to pause.
        MobclickAgent.onPageStart("我的关注页面");
        MobclickAgent.onResume(this);
        StatService.onPageStart(this,"我的关注页面");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的关注页面");
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this,"我的关注页面");
    }
    /**
     * Sends a GET with ac=removeguangzhu plus id, type and uid. A status of "1" shows a success
     * toast, "0" shows a failure toast, and any other value shows nothing.
     */
    private void guanzhu_quxiao(String id,String uid,int pos,String type){
        HttpAsyncExecutor asyncExcutor=HttpAsyncExecutor.newInstance(client);
        Request req=new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "removeguangzhu");
        req.addUrlParam("id",id);
        req.addUrlParam("type", type);
        req.addUrlParam("uid", uid);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
                String jsonstr=resp.getDataParser().getData().toString();
                try{
                    YuyueBean yy=GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
                    // A missing status makes equals throw, and the catch below only logs it.
                    if(yy.getStatus().equals("1")){
                        ViewInject.toast("取消成功");
                    }else if(yy.getStatus().equals("0")){
                        ViewInject.toast("取消失败");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Response resp, HttpException exception) {
            }
        });
    }
}
