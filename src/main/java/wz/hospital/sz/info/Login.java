/*
 * Drives a login screen with three routes: username and password, phone number plus SMS code, or a
 * Sina Weibo, QQ or WeChat account. A radio group switches between the password panel and the SMS
 * panel. widgetClick checks the input, then calls denglu with a mode number that picks the request
 * parameters. Weibo and QQ first authorize through Frontia, then fetch the profile in userinfo,
 * which hands id, name and avatar to wbdenglu. Both denglu and wbdenglu send an async GET, parse
 * DlBean, and on status "1" store mid in preferences and close the screen.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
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
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import wz.hospital.R;
import wz.hospital.sz.bean.DlBean;
import wz.hospital.sz.bean.YzmBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.StringUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.MyRadioButton;

/**
 * 登录
 */
public class Login extends IBaseActivity {

	private TextView head, text_nopwd, text_reg;
	private EditText etname_zh, etpwd_zh, ettel_dx, etyzm_dx;
	private ImageButton sina_dl, qq_dl, wx_dl;
	private Button denglu_zh, denglu_dx, yzm_btn;
	/**
	 * Static client built in findViews and wrapped by a new HttpAsyncExecutor on each denglu or
	 * wbdenglu call.
	 */
	private static LiteHttpClient client;
	/**
	 * Replaced on every request, so the callbacks dismiss whichever dialog was created last.
	 */
	private ProgressDialog pd;
	/**
	 * Set both when a code is requested and when logging in by SMS; holds the last phone number
	 * read from the field.
	 */
	private String tel;
	private TimeCount time;
	private RadioGroup rg;
	private MyRadioButton rb_zh, rb_dx;
	private View view_zh, view_dx;
	/**
	 * Obtained in initWidget and used for Weibo/QQ authorization, logout, profile lookup and
	 * forwarding activity results.
	 */
	private FrontiaAuthorization mAuthorization;
	private String TAG = "Denglu";
	/** 获取IWXAPI实例 */
	public static IWXAPI api;

	@Override
	public void initWidget() {
		setContentView(R.layout.login);
		mAuthorization = Frontia.getAuthorization();
		// api is public static, so it can be reached without a Login instance; registerApp is
		// called once per initWidget.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void findViews() {
		// Counts down 60000 ms in 1000 ms steps, locking the code button for about a minute after
		// each request.
		time = new TimeCount(60000, 1000);
		head = (TextView) findViewById(R.id.head_titleName);
		etname_zh = (EditText) findViewById(R.id.dl_name);
		etpwd_zh = (EditText) findViewById(R.id.dl_pwd);
		ettel_dx = (EditText) findViewById(R.id.dl_tel);
		etyzm_dx = (EditText) findViewById(R.id.dl_yzm);
		denglu_zh = (Button) findViewById(R.id.dl_button_zh);
		denglu_dx = (Button) findViewById(R.id.dl_button_dx);
		text_nopwd = (TextView) findViewById(R.id.dl_nopwd);
		text_reg = (TextView) findViewById(R.id.dl_reg);
		sina_dl = (ImageButton) findViewById(R.id.sina_dl);
		qq_dl = (ImageButton) findViewById(R.id.QQ_dl);
		wx_dl = (ImageButton) findViewById(R.id.Wx_dl);
		yzm_btn = (Button) findViewById(R.id.dl_yzm_btn);
		rg = (RadioGroup) findViewById(R.id.dl_rg);
		rb_zh = (MyRadioButton) findViewById(R.id.dl_rb1);
		rb_dx = (MyRadioButton) findViewById(R.id.dl_rb2);
		view_dx = findViewById(R.id.dl_lydx);
		view_zh = findViewById(R.id.dl_lyzh);

		sina_dl.setOnClickListener(this);
		qq_dl.setOnClickListener(this);
		wx_dl.setOnClickListener(this);
		denglu_dx.setOnClickListener(this);
		denglu_zh.setOnClickListener(this);
		yzm_btn.setOnClickListener(this);
		text_reg.setOnClickListener(this);
		text_nopwd.setOnClickListener(this);

		// Clears every stored Frontia authorization on each setup, and resets the current account
		// only if clearing succeeds.
		startSinaWeiboLogout();
		client = LiteHttpClient.newApacheHttpClient(this);

		head.setText("登录");
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rgroup,
					int checkid) {
				// Only one panel is visible at a time; any other checked id leaves both
				// visibilities as they were.
				if (checkid == R.id.dl_rb1) {
					view_zh.setVisibility(View.VISIBLE);
					view_dx.setVisibility(View.GONE);
				} else if (checkid == R.id.dl_rb2) {
					view_zh.setVisibility(View.GONE);
					view_dx.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.dl_yzm_btn:
			tel = ettel_dx.getText().toString().trim();
			// An empty or non-phone value stops here, so no countdown starts and no code is
			// requested.
			if (StringUtils.isPhone(tel) == false || StringUtils.isEmpty(tel)) {
				ViewInject.toast("请输入正确手机号码");
			} else {
				// The countdown starts before the request is sent, so the button stays locked for
				// the full minute even if sending fails.
				time.start();
				// Mode 2 uses only tel; name and pwd are passed empty.
				denglu("", "", tel, 2);
			}
			break;
		case R.id.dl_button_dx:
			String yzm = etyzm_dx.getText().toString().trim();
			tel = ettel_dx.getText().toString().trim();
			if (StringUtils.isEmpty(yzm) || StringUtils.isEmpty(tel)) {
				ViewInject.toast("请输入完整信息");
			} else {
				// Mode 3 passes the SMS code in the pwd slot, and denglu sends it as tel_pass.
				denglu("", yzm, tel, 3);
			}
			break;
		case R.id.dl_button_zh:
			String name = etname_zh.getText().toString().trim();
			String pwd = etpwd_zh.getText().toString().trim();
			if (StringUtils.isEmpty(name) || StringUtils.isEmpty(pwd)) {
				ViewInject.toast("请输入完整信息");
			} else {
				// Mode 1 passes no phone number.
				denglu(name, pwd, "", 1);
			}
			break;

		case R.id.dl_nopwd:
			startActivity(new Intent(this, No_pwd.class));
			break;
		case R.id.dl_reg:
			startActivity(new Intent(this, Register.class));
			break;
		case R.id.sina_dl:
			startSinaWeiboLogin();
			break;
		case R.id.QQ_dl:
			startQQLogin();
			break;
		case R.id.Wx_dl:
			loginWithWeixin();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录方法
	 * 
	 * @param name
	 * @param pwd
	 * @param tel
	 * @param mode
	 *            1：普通登录 2：发送验证码 3：短信登录
	 */
	private void denglu(String name, String pwd, String tel, final int mode) {
		pd = ViewInject.getProgress(this);
		final HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		// Every value, including the password or code, is sent as a URL query parameter of a GET
		// request.
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		// Any mode other than 1 or 2 takes the tellogin branch, so mode 3 is the default.
		if (mode == 1) {
			req.addUrlParam("doa", "login");
			req.addUrlParam("type", "2");
			req.addUrlParam("username", name);
			req.addUrlParam("pass", pwd);
		} else if (mode == 2) {
			req.addUrlParam("doa", "send");
			req.addUrlParam("type", "2");
			req.addUrlParam("telno", tel);
		} else {
			req.addUrlParam("doa", "tellogin");
			req.addUrlParam("tel", tel);
			req.addUrlParam("tel_pass", pwd);
		}

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					// Login modes return a DlBean, while sending a code returns a YzmBean whose
					// message is only shown as a toast.
					if (mode == 1 || mode == 3) {
						DlBean dl = GsonUtils.getSingleBean(jsonstr,
								DlBean.class);
						// A status of "1" means success; mid is saved under preference file
						// "denglu", key "mid", before the screen closes.
						if (dl.getStatus().equals("1")) {
							PreferenceHelper.write(Login.this, "denglu", "mid",
									dl.getMid());
							Login.this.finish();
						} else {
							ViewInject.toast(dl.getMsg());
						}
					} else {
						YzmBean yzmbean = GsonUtils.getSingleBean(jsonstr,
								YzmBean.class);
						ViewInject.toast(yzmbean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewInject.toast("网络异常");
				}
				// Runs after both branches and after the catch, so the dialog closes in every
				// success-callback path.
				pd.dismiss();
			}

			@Override
			public void onFailure(Response res, HttpException e) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	/** 微博登录 */
	private void startSinaWeiboLogin() {
		// Opens the Weibo authorization flow; its result comes back through onActivityResult,
		// which forwards it to mAuthorization.
		mAuthorization.authorize(this,
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener() {

					@Override
					public void onSuccess(FrontiaUser result) {
						Frontia.setCurrentAccount(result);

						String s = "social id: " + result.getId()
								+ "\ntoken: " + result.getAccessToken()
								+ "\nexpired: " ;
						Log.i(TAG, result.getName().toString()+"\n"+result.getId().toString());
						// The media type string goes to userinfo, and "wb" later selects doa=weibo
						// in wbdenglu.
						userinfo(FrontiaAuthorization.MediaType.SINAWEIBO
								.toString(),"wb");
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						Log.i("bb:", errCode + ", errMsg:" + errMsg);
					}

					@Override
					public void onCancel() {
						Log.i(TAG, "cancel");
					}
				});
	}

	/** QQ登录 */
	private void startQQLogin() {
		mAuthorization.authorize(this,
				FrontiaAuthorization.MediaType.QZONE.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener() {

					@Override
					public void onSuccess(FrontiaUser result) {
						Frontia.setCurrentAccount(result);

						String s = "social id: " + result.getId()
								+ "\ntoken: " + result.getAccessToken()
								+ "\nexpired: ";
						// Flag "qq" leads wbdenglu to send doa=qq, as does any flag other than
						// "wb".
						userinfo(FrontiaAuthorization.MediaType.QZONE
								.toString(),"qq");
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						Log.i("errCode:", errCode + ", errMsg:" + errMsg);
					}

					@Override
					public void onCancel() {
						Log.i(TAG, "cancel");
					}
				});

	}

	/** 微信登录 */
	private void loginWithWeixin() {
		// With WeChat not installed nothing happens and no message is shown; any reply arrives
		// outside this class.
		if (api.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			// The scope asks for profile access, and state is a fixed marker carried with the
			// request.
			req.scope = "snsapi_userinfo";
			req.state = "yd_wx_login";
			api.sendReq(req);

		}
	}

	/** 微博登出 */
	private void startSinaWeiboLogout() {
		// Clears the stored authorizations for every platform, not just Weibo.
		boolean result = mAuthorization.clearAllAuthorizationInfos();
		if (result) {
			Frontia.setCurrentAccount(null);
		}

	}

	/** QQ登出 */
	private void startQQLogout() {
		// Clears only the QZONE authorization, and resets the current account on success.
		boolean result = mAuthorization
				.clearAuthorizationInfo(FrontiaAuthorization.MediaType.QZONE
						.toString());
		if (result) {
			Frontia.setCurrentAccount(null);
		}

	}

	/**
	 * 微博QQ登录
	 * @param id
	 * @param name
	 * @param pic
	 * @param flag
	 * wb 微博
	 * qq
	 */
	private void wbdenglu(String id,String name,String pic,final String flag) {
		// Reached only from userinfo's success callback, after a Weibo or QQ profile has been
		// fetched.
		pd = ViewInject.getProgress(this);
		final HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/applogin.php")
				.setMethod(HttpMethod.Get);
		// The exact string "wb" selects weibo; every other flag is sent as qq.
		if (flag.equals("wb")) {
			req.addUrlParam("doa", "weibo");
		} else {
			req.addUrlParam("doa", "qq");
		}
		// uid, nickname and litpic come from the FrontiaUserDetail id, name and head URL.
		req.addUrlParam("uid", id);
		req.addUrlParam("nickname", name);
		req.addUrlParam("litpic", pic);

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					DlBean dl = GsonUtils.getSingleBean(jsonstr, DlBean.class);
					// Success handling matches denglu: store mid, then finish.
					if (dl.getStatus().equals("1")) {
						PreferenceHelper.write(Login.this, "denglu", "mid",
								dl.getMid());
						Login.this.finish();
					} else {
						ViewInject.toast(dl.getMsg());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					ViewInject.toast("网络异常");
				}
				pd.dismiss();
			}

			@Override
			public void onFailure(Response res, HttpException e) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}
	
	/** 获取用户信息 */
	private void userinfo(String accessToken,final String flag) {
		// On failure nothing happens; no progress dialog has been shown yet, so none is left open.
		mAuthorization.getUserInfo(accessToken,
				new FrontiaAuthorizationListener.UserInfoListener() {

					@Override
					public void onSuccess(
							FrontiaUser.FrontiaUserDetail result) {
						String resultStr = "username:" + result.getName()
								+ "\nbirthday:" + result.getBirthday()
								+ "\ncity:" + result.getCity() + "\nprovince:"
								+ result.getProvince() + "\nsex:"
								+ result.getSex() + "\npic url:"
								+ result.getHeadUrl() + "\n" + result.getId();
						Log.i("bb", " -- " + resultStr);
						// Passes the platform flag through unchanged, so wbdenglu knows which doa
						// to send.
						wbdenglu(result.getId(),result.getName(),result.getHeadUrl(),flag);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
					}
				});
	}

	/** 倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button once the 60 s run ends, inviting a new request.
			yzm_btn.setText("重新验证");
			yzm_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled again on every tick; the label uses whole seconds from integer division,
			// e.g. 42500 ms shows "42秒".
			yzm_btn.setClickable(false);
			yzm_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mAuthorization != null) {
			// Frontia needs this result to finish a Weibo or QQ authorization started in
			// authorize.
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each page-start call here is paired with a page-end call in onPause.
		MobclickAgent.onPageStart("登录页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "登录页面");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "登录页面");
	}
}
