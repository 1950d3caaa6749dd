/*
 * Password recovery screen that reuses the login layout, hiding the login-only widgets and
 * relabelling the rest. A radio group switches between an email panel and a phone panel.
 * widgetClick checks the input and calls denglu with mode 1 (email), 2 (phone plus code) or 3
 * (send a code). denglu sends a GET request, parses the JSON reply into DlBean or YzmBean and
 * toasts its message. TimeCount locks the code button for 60 seconds after each send.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaAuthorization;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import wz.hospital.R;
import wz.hospital.sz.bean.DlBean;
import wz.hospital.sz.bean.YzmBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.StringUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.MyRadioButton;

/**
 * 
 * 密码找回
 * 
 */
public class No_pwd extends IBaseActivity {

	private TextView head, text_reg, text_nopwd;
	private Button denglu_zh, denglu_dx, yzm_btn;
	private EditText etname_zh, etpwd_zh, ettel_dx, etyzm_dx;
	private LiteHttpClient client;
	public static IWXAPI api;
	private String TAG = "Denglu";
	private RadioGroup rg;
	/**
	 * Only one of these two panels is visible at a time, switched by the radio group listener in
	 * findViews.
	 */
	private View view_dx, view_zh;// 两种不同找回方式的视图
	private MyRadioButton rb_dx, rb_zh;
	/**
	 * Holds the trimmed phone text and is overwritten on every code-send or phone-submit click.
	 */
	private String tel;
	/**
	 * A single timer instance, so a new send restarts the same 60 s countdown.
	 */
	private TimeCount time;
	/**
	 * Replaced on every denglu call, and the response handlers dismiss whichever dialog is stored
	 * here at that moment.
	 */
	private ProgressDialog pd;
	private ImageButton sina_dl, wx_dl, qq_dl;
	private FrontiaAuthorization mAuthorization;

	@Override
	public void initWidget() {
		setContentView(R.layout.login);
	}

	@Override
	public void findViews() {
		// 60000 ms total with a tick every 1000 ms, so the code button shows a seconds countdown
		// for one minute.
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
		wx_dl = (ImageButton) findViewById(R.id.Wx_dl);
		qq_dl = (ImageButton) findViewById(R.id.QQ_dl);
		yzm_btn = (Button) findViewById(R.id.dl_yzm_btn);
		rg = (RadioGroup) findViewById(R.id.dl_rg);
		rb_zh = (MyRadioButton) findViewById(R.id.dl_rb1);
		rb_dx = (MyRadioButton) findViewById(R.id.dl_rb2);
		view_dx = findViewById(R.id.dl_lydx);
		view_zh = findViewById(R.id.dl_lyzh);
		head.setText("密码找回");
		rb_zh.setText("通过邮箱号找回");
		rb_dx.setText("通过手机号找回");
		denglu_dx.setText("提交");
		denglu_zh.setText("提交");
		// The password box and the social-login and register links belong to login and are hidden
		// here, so email recovery asks only for the address.
		etpwd_zh.setVisibility(View.GONE);
		sina_dl.setVisibility(View.GONE);
		qq_dl.setVisibility(View.GONE);
		denglu_dx.setOnClickListener(this);
		denglu_zh.setOnClickListener(this);
		yzm_btn.setOnClickListener(this);
		wx_dl.setVisibility(View.GONE);
		text_reg.setVisibility(View.GONE);
		text_nopwd.setVisibility(View.GONE);
		// One client is created per activity and shared by every executor that denglu creates.
		client = LiteHttpClient.newApacheHttpClient(this);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				// Ids other than the two radio buttons leave both panels as they are.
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
		String yzm = "", name = "", pwd = "";
		switch (v.getId()) {

		case R.id.dl_yzm_btn:
			tel = ettel_dx.getText().toString().trim();
			// A toast is shown unless the trimmed number passes both StringUtils.isPhone and the
			// non-empty check.
			if ( !StringUtils.isPhone(tel) || StringUtils.isEmpty(tel)) {
				ViewInject.toast("请输入正确手机号码");
			} else {
				// The countdown starts before the request is sent, so the button is locked even if
				// the send then fails.
				time.start();
				// In mode 3 only tel is read. Here name and pwd are still empty strings.
				denglu(name, pwd, tel, 3);
			}
			break;
		case R.id.dl_button_dx:
			yzm = etyzm_dx.getText().toString().trim();
			tel = ettel_dx.getText().toString().trim();
			if (StringUtils.isEmpty(yzm) || StringUtils.isEmpty(tel)) {
				ViewInject.toast("请输入完整信息");
			} else
				denglu(name, yzm, tel, 2);
			break;
		case R.id.dl_button_zh:
			name = etname_zh.getText().toString().trim();
			pwd = etpwd_zh.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				ViewInject.toast("请输入完整信息");
			} else
				denglu(name, "", "", 1);
			break;
		default:
			break;
		}

	}

	/**
	 * 找回密码请求:1 邮箱找回,2 手机找回,3 发送验证码
	 */
	private void denglu(final String email, final String yzm, final String tel,
			final int mode) {
		pd = ViewInject.getProgress(this);

		/** 获取本实例中的异步执行器对象 */
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		// Every parameter travels in the query string of a GET request to the same endpoint. Only
		// the "doa" action and its companion fields change with the mode.
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		// A mode other than 1, 2 or 3 adds no parameters at all.
		if (mode == 1) {
			req.addUrlParam("doa", "emailfindpass");
			req.addUrlParam("email", email);
		} else if (mode == 2) {
			req.addUrlParam("doa", "telfindpass");
			req.addUrlParam("tel", tel);
			req.addUrlParam("telrand", yzm);
		} else if (mode == 3) {
			req.addUrlParam("doa", "send");
			// Register sends the same "send" action with type "1", so this value separates the two
			// pages' code requests.
			req.addUrlParam("type", "3");
			req.addUrlParam("telno", tel);
		}

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					// Both recovery modes share the DlBean shape. Mode 3 replies are read as
					// YzmBean, and in each case only the message is shown.
					if (mode == 1 || mode == 2) {
						DlBean dl = GsonUtils.getSingleBean(jsonstr,
								DlBean.class);
						ViewInject.toast(dl.getMsg());
					} else {
						YzmBean yzmbean = GsonUtils.getSingleBean(jsonstr,
								YzmBean.class);
						ViewInject.toast(yzmbean.getMsg());

					}

				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed gets the same toast as a transport failure.
					ViewInject.toast("网络异常");

				}
				// Placed after the try/catch so the dialog closes whether parsing succeeded or
				// not.
				pd.dismiss();

			}

			@Override
			public void onFailure(Response res, HttpException e) {
				ViewInject.toast("网络异常");
				pd.dismiss();

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause so the two analytics libraries can pair start and
		// end events.
		MobclickAgent.onPageStart("忘记密码页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "忘记密码页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("忘记密码页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "忘记密码页面");
	}

	/**
	 * Countdown that disables yzm_btn while running and re-enables it with a retry label when
	 * done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			yzm_btn.setText("重新验证");
			yzm_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yzm_btn.setClickable(false);
			// Integer division drops the remainder, e.g. 42500 ms left shows "42秒".
			yzm_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
