/*
 * Shows a paged list of project and disease entries fetched from the app server, filtered by a
 * department spinner and a category spinner. findViews wires up the views and fills the three
 * spinners from array resources. It then loads page 1 and registers listeners: a pull-up asks for
 * the next page, and a new filter choice resets to page 1 and reloads. getXmjb sends a GET with
 * ac=xm plus the page and the two filter codes. On success it parses the JSON into Xmjb and either
 * builds a fresh adapter for page 1 or passes later pages to the existing one. The listeners and
 * the response callbacks share the page, keshiid and flag fields.
 */
package wz.hospital.sz.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.adapter.XmjbAdapter;
import wz.hospital.sz.bean.Xmjb;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

/**
 * 项目疾病
 */
@SuppressLint("NewApi")
public class XmJbActivity extends IBaseActivity {

    private IListView ilistview;// 上拉下拉列表
    private XmjbAdapter adapter;// 项目适配器
    private ImageButton tel_btn;// 电话按钮
    private ImageButton left;// 返回按钮
    private ProgressDialog pd;// 进度条
    private TextView head;// 头部
    /**
     * 1-based number of the page requested most recently. onLoadMore raises it before sending, and
     * onFailure lowers it again when a later page fails.
     */
    private int page = 1;// 当前页
    /**
     * Sent as the keshiid query parameter. Empty means no department filter; the department
     * spinner's position sets it.
     */
    private String keshiid = "";// 科室id号
    /**
     * Sent as the flag query parameter. It stays empty until the category spinner picks a position
     * from 1 to 5.
     */
    private String flag = "";// 分类标志
    private LiteHttpClient client;// 请求加载框架实例
    private Spinner sp_fl, sp_ks, sp_time;// spinner控件
    private View head_view;// 头部区域

    @Override
    public void initWidget() {
        // findViews looks up every view in this layout, so those lookups only succeed once it is
        // set.
        setContentView(R.layout.youhui_list);
    }

    @Override
    public void findViews() {
        ilistview = (IListView) findViewById(R.id.include_Ilistview);// 列表控件
        tel_btn = (ImageButton) findViewById(R.id.include_btn_tel);// 电话医院按钮
        head = (TextView) findViewById(R.id.head_titleName);// 头部
        left = (ImageButton) findViewById(R.id.head_BtnLeft);// 返回按钮
        sp_ks = (Spinner) findViewById(R.id.include_spinner1);// 科室spinner
        sp_fl = (Spinner) findViewById(R.id.include_spinner2);// 分类
        sp_time = (Spinner) findViewById(R.id.include_spinner3);// 按照时间排序
        head_view = findViewById(R.id.youhui_list_head);
        // The header holds the three filter spinners.
        head_view.setVisibility(View.VISIBLE);
        head.setText("项目疾病");
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        ilistview.stopRefreshData();
        // Pull-up paging starts enabled; each response turns it off when a page comes back empty.
        ilistview.setPullLoadEnable(true);
        ilistview.setPullRefreshEnable(false);// 下拉加载功能关闭
        tel_btn.setOnClickListener(this);
        // One client serves every request from this screen; getXmjb wraps it in a new async
        // executor on each call.
        client = LiteHttpClient.newApacheHttpClient(XmJbActivity.this);
        initSpinner(sp_fl, R.array.yibao);// 分类定制列表
        initSpinner(sp_ks, R.array.keshi);// 科室定制列表
        initSpinner(sp_time, R.array.times);// 时间排序定制列表
        // The first load sends page 1 with keshiid and flag as empty strings.
        getXmjb(page, keshiid, flag);// 加载项目疾病
        ilistview.setOnRefreshListener(new IRefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {//加载更多项目
                // The page counter goes up here (a new filter sets it back to 1). Each pull-up
                // requests the next page with the current filters, and the rows are appended by
                // the adapter.
                getXmjb(++page, keshiid, flag);
            }
        });
        sp_ks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//科室定制列表监听设置
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Maps the spinner position to a department id: 0 clears it, 1 and 11 have fixed
                // ids, and any other position adds 16, so position 5 sends "21".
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
                // Position 0 only clears the id and sends no request, so the rows on screen stay
                // as they were.
                if (position != 0) {
                    // Resetting page makes later pull-ups count up again from this filter's first
                    // page.
                    page = 1;
                    getXmjb(1, keshiid, flag);// 根据科室id加载项目
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                keshiid = "";
            }
        });
        sp_fl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// 分类定制列表监听设置
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Positions 1 to 5 each set one category code; position 0 has no case, so it keeps
                // the previous code and triggers no reload.
                switch (position) {

                    case 1:
                        flag = "y";
                        break;
                    case 2:
                        flag = "c";
                        break;
                    case 3:
                        flag = "t";
                        break;
                    case 4:
                        flag = "s";
                        break;
                    case 5:
                        flag = "z";
                        break;
                }
                if (position != 0) {
                    page = 1;
                    getXmjb(1, keshiid, flag);// 根据分类加载项目
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击事件设置，暂时无效果

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            }
        });

    }

    @Override
    public void widgetClick(View v) {// 监听返回按钮和电话按钮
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
     * Loads one page for the given filters and applies it to the list from the response callback.
     * Every call opens a new progress dialog and stores it in pd, replacing any earlier reference.
     * Each callback path dismisses whichever dialog pd refers to at that moment.
     */
    private void getXmjb(int pageNum, String ksid, String fl) {
        pd = ViewInject.getProgress(this);//显示加载框
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);//请求框架初始化，异步执行请求
        Request req = new Request("http://wap.app-server.example/plus/wap/loadapp.php")
                .setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "xm");
        req.addUrlParam("page", pageNum + "");
        req.addUrlParam("keshiid", ksid);
        req.addUrlParam("flag", fl);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,
                                  NameValuePair[] headers) {
                // The body is parsed as one Xmjb object. A parse error or a null list ends in the
                // catch, which only logs the error and closes the dialog.
                String jsonstr = resp.getDataParser().getData().toString();
                Xmjb xm;
                try {
                    xm = GsonUtils.getSingleBean(jsonstr, Xmjb.class);
                    List<XmjbList> xmjb_list = xm.getNewlist();
                    // An empty page is taken as the end of the data and switches pull-up off. A
                    // non-empty page switches it back on, which matters after a filter change
                    // reaches new data.
                    if (xmjb_list.size() == 0) {
                        ilistview.setPullLoadEnable(false);
                    } else {
                        ilistview.setPullLoadEnable(true);
                    }
                    // Page 1 always builds a new adapter, so a new filter starts from a fresh
                    // list; later pages go to updateView on the existing adapter. Example: pages
                    // 1, 2 and 3 create one adapter and then update it twice, and picking a
                    // department then creates another.
                    if (adapter == null && pageNum == 1) {
                        adapter = new XmjbAdapter(XmJbActivity.this, xmjb_list);
                        ilistview.setAdapter(adapter);

                    } else {
                        if (pageNum != 1) {
                            adapter.updateView(xmjb_list);
                        } else {
                            adapter = new XmjbAdapter(XmJbActivity.this,
                                    xmjb_list);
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
                // A failed later page undoes the increment made in onLoadMore, so the next pull-up
                // asks for the same page again. Page 1 is never lowered.
                if (pageNum > 1) page--;
            }
        });
    }

    /**
     * Fills a spinner from a string-array resource, widens its drop-down to the screen width and
     * selects the first item with animation.
     */
    private void initSpinner(Spinner sp, int resid) {//初始化spinner
        ArrayAdapter<CharSequence> aradapter = ArrayAdapter.createFromResource(
                XmJbActivity.this, resid, android.R.layout.simple_spinner_item);
        aradapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setDropDownWidth(DensityUtils.getScreenW(this));
        sp.setAdapter(aradapter);
        sp.setSelection(0, true);

    }

}
