/*
 * Fetches one block of HTML from the server and shows it as formatted text in a single TextView.
 * findViews sets up the header and the HTTP client, then getcon issues an asynchronous GET with
 * ac=jieshao. The success handler parses the JSON into a JieShaoBean and renders the content of
 * its first list entry. The progress dialog in pd is closed on success, on a parse error and on
 * request failure. onResume and onPause report the page to two analytics libraries under one name.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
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
import wz.hospital.sz.bean.JieShaoBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.ViewInject;

public class Yd extends IBaseActivity {
    private LiteHttpClient client;
    private TextView head;
    private ImageButton left;
    private ProgressDialog pd;
    private TextView text;

    @Override
    public void initWidget() {
        setContentView(R.layout.guanyu);
    }

    @Override
    public void findViews() {
        head = (TextView) findViewById(R.id.head_titleName);
        left = (ImageButton) findViewById(R.id.head_BtnLeft);
        text = (TextView) findViewById(R.id.guanyu_content);
        left.setVisibility(View.VISIBLE);
        head.setText("关于我们");
        left.setOnClickListener(this);
        // The client must exist before getcon runs, because getcon wraps it in a new executor.
        client = LiteHttpClient.newApacheHttpClient(this);
        getcon();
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
     * Each call creates a fresh dialog in pd, replacing the reference to any earlier one.
     */
    private void getcon() {
        pd = ViewInject.getProgress(this);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        Request req = new Request("http://wap.app-data.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "jieshao");
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
                String jsonstr = resp.getDataParser().getData().toString();
                try {
                    JieShaoBean js = GsonUtils.getSingleBean(jsonstr,
                            JieShaoBean.class);
                    // Only element 0 is shown. An empty list makes get(0) throw, which the catch
                    // below absorbs, and the TextView keeps its layout text.
                    text.setText(Html.fromHtml(js.getJslist().get(0).getContent()));

                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }

            }

            // A failed request only closes the dialog and leaves the text unchanged.
            @Override
            public void onFailure(Response resp, HttpException e) {
                pd.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("关于我们介绍页面");
        MobclickAgent.onResume(this);
        StatService.onPageStart(this, "关于我们介绍页面");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("关于我们介绍页面");
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, "关于我们介绍页面");
    }
}
