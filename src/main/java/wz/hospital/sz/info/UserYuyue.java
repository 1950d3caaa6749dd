/*
 * Shows the appointment list for the member id saved in preferences. findViews runs from the base
 * activity's onCreate after the layout is set. It reads the id and, if one is stored, starts an
 * asynchronous GET. The success handler parses the JSON into a Yuyue bean and gives its getYlist()
 * to a YuyueAdapter on the ListView. The request method and its callbacks share the pd field, and
 * every outcome dismisses it. onResume and onPause report the page to two analytics libraries
 * under the same page name.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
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

import wz.hospital.R;
import wz.hospital.sz.adapter.YuyueAdapter;
import wz.hospital.sz.bean.Yuyue;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

public class UserYuyue extends IBaseActivity {
    private ListView ilv;
    private LiteHttpClient client;
    private TextView head;
    private ProgressDialog pd;
    private TextView tips;
    private ImageButton left;
    private String mid;
    private TextView text_ks, text_name, text_tel, text_time1, text_time2;

    @Override
    public void initWidget() {
        setContentView(R.layout.yuyue_list);
    }

    @Override
    public void findViews() {
        head = (TextView) findViewById(R.id.head_titleName);
        ilv = (ListView) findViewById(R.id.yuyue_listview);
        left = (ImageButton) findViewById(R.id.head_BtnLeft);
        // The id defaults to "0" when the preference is absent, and "0" is the only value treated
        // as not logged in below; any other stored value, even an empty one, is sent to the
        // server.
        mid = PreferenceHelper.readString(this, "denglu", "mid", "0");
        client = LiteHttpClient.newApacheHttpClient(this);
        ilv.setDividerHeight(20);
        head.setText("我的预约");
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        if (mid.equals("0")) {
            ViewInject.toast("请先登录");
        } else {
            getInfo(mid);
        }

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
     * Sends a GET with doa=myyuyue and mid=id through a new executor, so getInfo returns before
     * any data arrives and the list stays empty until onSuccess sets an adapter.
     */
    private void getInfo(String id) {
        pd = ViewInject.getProgress(this);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        Request req = new Request("http://wap.app-data.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
        req.addUrlParam("doa", "myyuyue");
        req.addUrlParam("mid", id);
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
                String jsonstr = resp.getDataParser().getData().toString();
                try {
                    // A body of "[]", ignoring surrounding whitespace, means there are no
                    // appointments: no adapter is set, so the ListView keeps what it already
                    // shows, which is empty on first load.
                    if (jsonstr.trim().equals("[]")) {
                        pd.dismiss();
                    } else {
                        Yuyue yy = GsonUtils.getSingleBean(jsonstr,
                                Yuyue.class);
                        YuyueAdapter adapter = new YuyueAdapter(UserYuyue.this, yy.getYlist());

                        ilv.setAdapter(adapter);
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Response resp, HttpException e) {
                pd.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to the start calls must match the one used in onPause so each
        // library can pair the start with its end.
        MobclickAgent.onPageStart("我的预约页面");
        MobclickAgent.onResume(this);
        StatService.onPageStart(this, "我的预约页面");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("我的预约页面");
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, "我的预约页面");
    }
}
