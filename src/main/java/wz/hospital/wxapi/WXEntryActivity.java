/*
 * Handles the WeChat SDK's callback after a login request and turns the returned authorization
 * code into a user profile through two chained asynchronous GET requests. onCreate and onNewIntent
 * hand the incoming intent to the IWXAPI, which calls onResp, and onResp passes the code to
 * getToken. On success getToken parses a WxBean and calls getUserInfo with its openid and access
 * token, reusing the client field it set. getUserInfo parses a WxUserBean and broadcasts a
 * "login.wx" intent carrying name, openid, unionid and avatar URL.
 */
package wz.hospital.wxapi;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import wz.hospital.sz.bean.WxBean;
import wz.hospital.sz.bean.WxUserBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.wxapi.BroadCastTest;

public class WXEntryActivity extends FrontiaWeixinShareActivity implements IWXAPIEventHandler{
	private IWXAPI api;
	private BaseResp resp = null;
	private LiteHttpClient client;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onNewIntent uses this api field, so it depends on onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// The SDK reads the launch intent and calls onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	
	@Override
	public void onResp(BaseResp resp) {
		try {
			// The cast expects an auth response; any other response type throws
			// ClassCastException, which is caught below and only logged.
			String code = ((SendAuth.Resp) resp).code;
			getToken(code);
		} catch (Exception e) {
			Log.i("bb", e.getMessage().toString());
		}
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the original launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
		// The activity closes right after the new intent is handed to the SDK.
		finish();
	}
	
	// Exchanges the OAuth authorization code for an access token and open id.
	private void getToken(String code){
		 // Kept in a field so getUserInfo can reuse the same client for the second request.
		 client = LiteHttpClient.newApacheHttpClient(this);
		 HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		 Request req = new Request("https://api.weixin.qq.com/sns/oauth2/access_token")
		 .setMethod(HttpMethod.Get);
		 req.addUrlParam("grant_type", "authorization_code");
		 req.addUrlParam("appid", "YOUR_WECHAT_APP_ID");
		 req.addUrlParam("secret", "YOUR_WECHAT_APP_SECRET");
		 // These four values are sent as the query string of the token request.
		 req.addUrlParam("code", code);
		 asyncExcutor.execute(req, new HttpResponseHandler() {
			 
			 @Override
			 public void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				 String jsonstr = res.getDataParser().getData().toString();
				 try {
					 WxBean wx = GsonUtils.getSingleBean(jsonstr, WxBean.class);
					 // The profile request starts only after the token response has been parsed.
					 getUserInfo(wx.getOpenid(),wx.getAccess_token());
					 Log.i("bb", wx.getOpenid()+" "+ wx.getExpires_in()+"  -");
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			 
			 @Override
			 public void onFailure(Response response, HttpException e){

			 }
			});
	}
	
	
	// Fetches the user's profile and broadcasts it as a "login.wx" intent.
	private void getUserInfo(String openid,String access_token){
		 // Reads the client that getToken set, so this method must run only after getToken.
		 HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		 Request req = new Request("https://api.weixin.qq.com/sns/userinfo")
		 .setMethod(HttpMethod.Get);
		 req.addUrlParam("access_token", access_token);
		 req.addUrlParam("openid", openid);
		 asyncExcutor.execute(req, new HttpResponseHandler() {
			 
			 @Override
			 public void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				 String jsonstr = res.getDataParser().getData().toString();
				 try {
					 WxUserBean user = GsonUtils.getSingleBean(jsonstr, WxUserBean.class);
					 
					 
					 Intent intent = new Intent();
			         BroadCastTest receiver = new BroadCastTest();
			         IntentFilter intentFilter = new IntentFilter();
			         intentFilter.addAction("login.wx");
			         // A new receiver is registered on each successful profile fetch, before the
			         // broadcast is sent.
			         WXEntryActivity.this.registerReceiver(receiver, intentFilter);
			         intent.setAction("login.wx");
			         // setPackage limits delivery of the broadcast to receivers inside this app.
			         intent.setPackage(WXEntryActivity.this.getPackageName());
			         intent.putExtra("name", user.getNickname());
			         intent.putExtra("openid", user.getOpenid());
			         intent.putExtra("unionid", user.getUnionid());
			         intent.putExtra("litpic", user.getHeadimgurl());
			         WXEntryActivity.this.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			 
			 @Override
			 public void onFailure(Response response, HttpException e){

			 }
			});
	}
	
	
	@Override
	protected boolean handleIntent() {
		// Delegates unchanged to the superclass.
		return super.handleIntent();
	}
}
