/*
 * Shows a paged list of discount offers from the app server, filtered by department and category
 * spinners; tapping a row opens the offer's URL in WebActivity. findViews sets up the views,
 * widens the spinner drop-downs on Jelly Bean and later, loads page 1 and attaches listeners. A
 * pull-up requests the next page. Any spinner choice, including the first entry, resets to page 1
 * and reloads. getYouhui sends a GET with ac=youhui, the page and both filter codes, then parses
 * the reply into Youhui. Page 1 replaces the adapter and later pages are handed to it. The
 * listeners and callbacks share the page, keshiid, flag and pd fields.
 */
package wz.hospital.sz.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.Youhui;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

/**
 * 优惠界面
 */
@SuppressLint("NewApi")
public class YouhuiActivity extends IBaseActivity {

    private IListView ilistview;// 上下拉刷新控件
    private ImageButton left, tel_btn;// 返回按钮，电话医院按钮
    private ProgressDialog pd;// 进度条
    private Spinner sp_fl, sp_ks, sp_time;// 分类，科室，时间控件
    private YouhuiAdapter adapter;// 自定义列表适配器
    private TextView head;// 头部标题
    private View head_ly;
    /**
     * Page requested most recently. onLoadMore raises it first and a failed later page lowers it
     * again. getYouhui also reads it to decide whether to open a progress dialog.
     */
    private int page = 1;// 当前页
    /**
     * Department id sent as the keshiid query parameter; empty means no department filter.
     */
    private String keshiid = "";
    private String flag = "";// 分类查询
    private LiteHttpClient client;// 网络请求框架
    private String[] texts;
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    public void initWidget() {
        setContentView(R.layout.youhui_list);
    }

    @Override
    public void findViews() {
        ilistview = (IListView) findViewById(R.id.include_Ilistview);
        tel_btn = (ImageButton) findViewById(R.id.include_btn_tel);
        head = (TextView) findViewById(R.id.head_titleName);
        left = (ImageButton) findViewById(R.id.head_BtnLeft);
        head_ly = findViewById(R.id.youhui_list_head);
        sp_ks = (Spinner) findViewById(R.id.include_spinner1);
        sp_fl = (Spinner) findViewById(R.id.include_spinner2);
        sp_time = (Spinner) findViewById(R.id.include_spinner3);
        head.setText("最新优惠");
        left.setVisibility(View.VISIBLE);
        head_ly.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        ilistview.stopRefreshData();
        ilistview.setPullLoadEnable(true);
        tel_btn.setOnClickListener(this);
        // setDropDownWidth only exists from API level 16, so older devices keep the default
        // drop-down width.
        if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            sp_ks.setDropDownWidth(DensityUtils.getScreenW(this));
            sp_fl.setDropDownWidth(DensityUtils.getScreenW(this));
            sp_time.setDropDownWidth(DensityUtils.getScreenW(this));
        }
        client = LiteHttpClient.newApacheHttpClient(YouhuiActivity.this);// 创建网络请求框架对象
        texts = getResources().getStringArray(R.array.keshi);
        // Both filters start at position 0, matching the empty keshiid and flag that the first
        // load below sends.
        sp_ks.setSelection(0, true);
        sp_fl.setSelection(0, true);
        getYouhui(page, keshiid, flag);// 获取优惠显示页面
        /**
         * 上拉加载操作设置
         */
        ilistview.setOnRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The load-more state is stopped as soon as the request is queued, not when its
                // reply arrives. The reply only decides whether pull-up stays enabled.
                getYouhui(++page, keshiid, flag);
                ilistview.stopLoadMore();
            }
        });
        sp_ks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Uses the same position-to-id rule as the project list: 0 clears it, 1 and 11
                // have fixed ids, and other positions add 16, so position 3 sends "19".
                switch (position) {
                    case 0:
                        keshiid = "";
                        break;
                    case 1:
                        keshiid = "1";
                        break;
                    case 11:
                        keshiid = "758";

                        break;
                    default:
                        keshiid = String.valueOf(position + 16);

                        break;
                }

                // Every selection, position 0 included, restarts at page 1 and reloads. Going back
                // to the first entry therefore shows the list without a department filter.
                page = 1;
                getYouhui(1, keshiid, flag);// 根据keshiid调用接口加载优惠数据
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                keshiid = "";
            }
        });
        sp_fl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 clears the category code and positions 1 to 3 set one; the list
                // reloads either way.
                switch (position) {
                    case 0:
                        flag = "";
                        break;
                    case 1:
                        flag = "h";
                        break;
                    case 2:
                        flag = "w";
                        break;
                    case 3:
                        flag = "t";
                        break;
                    // Positions above 3 keep the previous code but still reload.
                    default:
                        break;
                }
                page = 1;
                getYouhui(1, keshiid, flag);// 根据flag类型，调用接口加载优惠数据

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Clears the category code without reloading; the next request sends it empty.
                flag = "";
            }
        });
        ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The tapped row's item is read back as a YhNewList, and its url and id are passed
                // to WebActivity as the url and wzid extras.
                if (parent != null) {
                    Intent intent = new Intent();
                    intent.setClass(YouhuiActivity.this, WebActivity.class);
                    YhNewList yl = (YhNewList) parent
                            .getItemAtPosition(position);
                    intent.putExtra("url", yl.getUrl());
                    intent.putExtra("wzid", yl.getId());
                    startActivity(intent);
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
            case R.id.include_btn_tel:
                ViewInject.getDialogView(this);
                break;
        }

    }

    /**
     * The progress dialog depends on the page field, not on pageNum. While page is 1, every call
     * opens a new dialog. After paging has started, the dialog from the first load is dismissed
     * instead and no new one is shown; a filter change resets page to 1 first.
     */
    private void getYouhui(int pageNum, String ksid, String fg) {
        if (page == 1) {
            pd = ViewInject.getProgress(YouhuiActivity.this);// 获取进度条
        } else {
            // On later pages pd still holds the dialog from the most recent page-1 load.
            pd.dismiss();
        }
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        Request req = new Request("http://wap.app-server.example/plus/wap/loadapp.php")
                .setMethod(HttpMethod.Get);// get请求
        req.addUrlParam("ac", "youhui");
        req.addUrlParam("page", pageNum + "");
        req.addUrlParam("keshiid", ksid);
        req.addUrlParam("flag", fg);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,
                                  NameValuePair[] headers) {
                // The body is parsed as one Youhui object. A parse error or a null list ends in
                // the catch, which only logs the error and closes the dialog.
                String jsonstr = resp.getDataParser().getData().toString();
                Youhui youhui;
                try {
                    youhui = GsonUtils.getSingleBean(jsonstr, Youhui.class);
                    List<YhNewList> list_yh = youhui.getNewlist();
                    // An empty page is taken as the end of the data and disables pull-up; any rows
                    // re-enable it.
                    if (list_yh.size() == 0) {
                        ilistview.setPullLoadEnable(false);
                    } else {
                        ilistview.setPullLoadEnable(true);
                    }
                    // Page 1 builds a new adapter with the "l" argument and attaches it, replacing
                    // the earlier rows. Later pages pass their rows to updateView on the existing
                    // adapter.
                    if (adapter == null && pageNum == 1) {
                        adapter = new YouhuiAdapter(YouhuiActivity.this,
                                list_yh, "l");

                        ilistview.setAdapter(adapter);

                    } else {
                        if (pageNum != 1) {
                            adapter.updateView(list_yh);
                        } else {
                            adapter = new YouhuiAdapter(YouhuiActivity.this,
                                    list_yh, "l");
                            ilistview.setAdapter(adapter);
                        }

                    }
                    pd.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Response response, HttpException exception) {
                pd.dismiss();
                // Undoes the onLoadMore increment after a failed later page, so the next pull-up
                // retries the same page number.
                if (pageNum > 1) page--;
            }
        });

    }

}
