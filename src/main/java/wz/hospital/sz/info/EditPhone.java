/*
 * First step of the phone-number change: the user requests an SMS code for the current number and
 * submits it. It uses the same layout and widgets as the second step, but the send request carries
 * p=1 and the check request uses the "checknewtel" action with only the code. A status of "1" in
 * the YzmBean reply opens EditNewPhone and leaves this screen open; other statuses show the
 * server's message. A 60-second countdown locks the code button after each valid send.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import wz.hospital.sz.bean.YzmBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.StringUtils;
import wz.hospital.sz.tool.ViewInject;

/**
 * 发送验证码&验证
 * 
 * @类名 EditPhone
 */
public class EditPhone extends IBaseActivity {
	private TextView head;
	private ImageButton right;
	private Button btn_next, yzm_btn;
	private EditText et_yzm, et_tel;
	private String yzm, mid;
	private ProgressDialog pd;
	private LiteHttpClient client;
	private TimeCount time;

	@Override
	public void initWidget() {
		setContentView(R.layout.edit_phone);
	}

	@Override
	public void findViews() {
		// 60000 ms in total with a 1000 ms tick, so the code button stays locked for about a
		// minute.
		time = new TimeCount(60000, 1000);
		mid = PreferenceHelper.readString(this, "denglu", "mid", "0");
		client = LiteHttpClient.newApacheHttpClient(this);

		head = (TextView) findViewById(R.id.head_titleName);
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		btn_next = (Button) findViewById(R.id.dl_button_dx);
		yzm_btn = (Button) findViewById(R.id.dl_yzm_btn);
		et_yzm = (EditText) findViewById(R.id.dl_yzm);
		et_tel = (EditText) findViewById(R.id.dl_tel);

		head.setText("手机号修改");
		btn_next.setText("下一步");

		yzm_btn.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.dl_yzm_btn:
			// The number is read fresh on each press and passed straight to getyzm; it is not kept
			// for the check step.
			String tel = et_tel.getText().toString().trim();
			// Rejects the input when StringUtils.isPhone fails or the text is empty. Only a
			// passing number starts the timer and the request.
			if (!StringUtils.isPhone(tel) || StringUtils.isEmpty(tel)) {
				ViewInject.toast("请输入正确手机号码");
			} else {
				// The countdown begins before the request, so it keeps running even if the send
				// fails.
				time.start();
				getyzm(tel);
			}
			break;
		case R.id.dl_button_dx:
			String yzm = et_yzm.getText().toString().trim();
			yz(yzm);
			break;
		}
	}

	/**获取验证码*/
	private void getyzm(final String tel) {
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "send");
		req.addUrlParam("type", "4");
		// p is "1" here, while the second step sends "2"; the rest of the send request is the
		// same.
		req.addUrlParam("p", "1");
		req.addUrlParam("telno", tel);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					YzmBean yzmbean = GsonUtils.getSingleBean(jsonstr,
							YzmBean.class);
					// Shows the server's message for any parsed reply. A parse failure shows the
					// network-error toast, and the dialog is dismissed in both cases.
					ViewInject.toast(yzmbean.getMsg());
				} catch (Exception e) {
					e.printStackTrace();
					ViewInject.toast("网络异常");
				}
				pd.dismiss();
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	/**验证码*/
	private void yz(String yzm) {
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		// The check sends only the action and the typed code, with no number or mid parameter.
		req.addUrlParam("doa", "checknewtel");
		req.addUrlParam("oldyanzhen", yzm);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					YzmBean yzmbean = GsonUtils.getSingleBean(jsonstr,
							YzmBean.class);
					if (yzmbean.getStatus().equals("1")) {
						// Success opens EditNewPhone and does not finish this activity, so it
						// stays beneath the second step.
						startActivity(new Intent(EditPhone.this,EditNewPhone.class));
					} else {
						ViewInject.toast(yzmbean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewInject.toast("网络异常");
				}
				pd.dismiss();
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both steps report the same page name, so analytics counts them as one page.
		MobclickAgent.onPageStart("手机号修改页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "手机号修改页面"); 	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手机号修改页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "手机号修改页面"); 	}
	
	
	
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
			// Integer division drops the fraction, e.g. 59400 ms shows "59秒". The button is
			// disabled again on every tick until onFinish.
			yzm_btn.setClickable(false);
			yzm_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
