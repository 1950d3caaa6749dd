/*
 * Receives a broadcast carrying a user's name, unionid, openid and picture, and sends them as URL
 * parameters in an asynchronous GET to the app's login endpoint. If the JSON reply has status "1",
 * it saves the returned mid in the "denglu" preferences and finishes the Login activity. Otherwise
 * it toasts the server's message. A parse error or an HTTP failure shows a network-error toast
 * instead.
 */
package wz.hospital.sz.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import wz.hospital.sz.bean.DlBean;
import wz.hospital.sz.info.Login;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IActivityManager;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

public class BroadCastTest extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// getStringExtra returns null for any missing extra, and these values go into the request
		// as they are.
		String name = intent.getStringExtra("name");
		String unionid = intent.getStringExtra("unionid");
		String openid = intent.getStringExtra("openid");
		String litpic = intent.getStringExtra("litpic");
		wbdenglu(unionid, name, litpic, openid, context);

	}

	/**
	 * con is final so that the anonymous response handler can use it to write preferences.
	 */
	private void wbdenglu(String unionid, String name, String pic, String openid,
			final Context con) {
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(con);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request(
				"http://wap.hospital-app.example/plus/wap/applogin.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "weixin");
		req.addUrlParam("uid", unionid);
		req.addUrlParam("nickname", name);
		req.addUrlParam("litpic", pic);
		req.addUrlParam("openid", openid);
		asyncExcutor.execute(req, new HttpResponseHandler() { // 监听结果，处理失败、成功。
			@Override
			public void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String jsonstr = res.getDataParser().getData().toString();
				Log.i("bb", "js" + jsonstr);
				try {
					DlBean dl = GsonUtils.getSingleBean(jsonstr, DlBean.class);
					// A null status throws NullPointerException here, and the catch below reports
					// it as the network-error toast.
					if (dl.getStatus().equals("1")) {
						PreferenceHelper.write(con, "denglu", "mid",
								dl.getMid());
						IActivityManager.create()
								.finishActivity(Login.class);
					} else {
						ViewInject.toast(dl.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewInject.toast("网络异常");
				}

			}

			@Override
			public void onFailure(Response res, HttpException e) {
				ViewInject.toast("网络异常");
			}
		});
	}
}
