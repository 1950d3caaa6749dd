/*
 * Sends GET requests through LiteHttp to a remote endpoint and reports the outcome to the user as
 * toasts. The constructor builds one Apache-backed client from the given context, and both request
 * methods share it. Each call builds an async executor on that client and adds the ac, id, type
 * and uid URL parameters. It then parses the JSON reply into a YuyueBean and branches on its
 * status string. A status of -1 from guanzhu chains into guanzhu_quxiao with the same id and uid.
 */
package wz.hospital.sz.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.ioc.GsonUtils;

public class Gz {

    private Drawable drawable;
    public static String status = "2";
    LiteHttpClient client;
    private Context context;

    public Gz(Context context) {
        // Created once per Gz instance and reused by every request, so an instance can be kept and
        // called repeatedly.
        client = LiteHttpClient.newApacheHttpClient(context);
        this.context = context;
    }

    public void guanzhu(final String id, final String uid) {
        // A fresh executor per call means overlapping calls run independently, with no ordering
        // between their replies.
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "updateguangzhu");
        req.addUrlParam("id", id);
        // type is fixed at 3 for both the add and the remove request, so the pair always targets
        // the same kind of item.
        req.addUrlParam("type", "3");
        req.addUrlParam("uid", uid);
        HttpResponseHandler h = new HttpResponseHandler() {
            @Override
            public void onFailure(Response response, HttpException arg1) {

            }

            @Override
            public void onSuccess(Response resp, HttpStatus arg1, NameValuePair[] arg2) {
                String jsonstr = resp.getDataParser().getData().toString();

                try {
                    // If parsing fails, or the bean's status is null so that equals throws,
                    // control lands in the catch and no toast appears.
                    YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
                    // Only -1, 1 and 0 are handled; any other status ends the callback silently.
                    if (yy.getStatus().equals("-1")) {
                        //取消关注
                        guanzhu_quxiao(id, uid);
                    } else if (yy.getStatus().equals("1")) {

                        ViewInject.toast("关注成功");
                    } else if (yy.getStatus().equals("0")) {

                        ViewInject.toast("关注失败");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // Returns at once; the handler runs later, when the reply arrives.
        asyncExcutor.execute(req, h);
    }
    public void guanzhu_quxiao(final String id, final String uid) {
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "removeguangzhu");
        req.addUrlParam("id", id);
        req.addUrlParam("type", "3");
        req.addUrlParam("uid", uid);
        HttpResponseHandler h = new HttpResponseHandler() {
            @Override
            public void onFailure(Response response, HttpException arg1) {

            }

            @Override
            public void onSuccess(Response resp, HttpStatus arg1, NameValuePair[] arg2) {
                String jsonstr = resp.getDataParser().getData().toString();

                try {
                    YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
                    // Only 1 and 0 show a toast here; -1 or other values are ignored.
                    if (yy.getStatus().equals("1")) {

                        ViewInject.toast("取消成功");
                    } else if (yy.getStatus().equals("0")) {

                        ViewInject.toast("取消失败");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        asyncExcutor.execute(req, h);
    }
}
