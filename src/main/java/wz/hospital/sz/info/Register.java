/*
 * Registration screen offering email or phone sign-up, with the email panel shown first.
 * widgetClick checks the fields: email needs an address plus a matching password and confirmation,
 * and phone needs a number, an SMS code and two matching passwords. reg sends a GET request whose
 * "doa" action depends on the mode, or requests an SMS code. It then parses the JSON reply. When a
 * sign-up reply has status "1", reg stores the returned mid in the "denglu" preferences and closes
 * the activity. TimeCount locks the code button for 60 seconds after each code request.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import wz.hospital.sz.bean.DlBean;
import wz.hospital.sz.bean.YzmBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.StringUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.MyRadioButton;

public class Register extends IBaseActivity {
	private Button submit_dx, submit_zh, yzm_btn;
	/**
	 * v_pwds2 wraps the phone panel's password pair and is forced visible in findViews.
	 */
	private View view_dx, view_zh,v_pwds2;// 两种不同登陆的视图 注册用邮箱号
	private RadioGroup rg;
	private MyRadioButton rb_dx, rb_zh;
	private EditText etname_zh, etpwd_zh, ettel_dx, etyzm_dx, et_pwd3,
			reg_pwd1, reg_pwd2;
	private LiteHttpClient client;
	private TimeCount time;
	private ProgressDialog pd;
	/**
	 * Filled from the active panel on each submit click, so these hold whichever panel was used
	 * last.
	 */
	String tel, pwd1, pwd2;
	private RelativeLayout ry;

	@Override
	public void initWidget() {
		setContentView(R.layout.register);
	}

	@Override
	public void findViews() {
		v_pwds2= findViewById(R.id.pwds_dx);
		view_dx = findViewById(R.id.reg_lydx);
		view_zh = findViewById(R.id.reg_lyzh);
		TextView head = (TextView) findViewById(R.id.head_titleName);
		submit_dx = (Button) findViewById(R.id.dl_button_dx);
		submit_zh = (Button) findViewById(R.id.dl_button_zh);
		yzm_btn = (Button) findViewById(R.id.dl_yzm_btn);
		et_pwd3 = (EditText) findViewById(R.id.reg_pwd3);
		etname_zh = (EditText) findViewById(R.id.dl_name);
		etpwd_zh = (EditText) findViewById(R.id.dl_pwd);
		ettel_dx = (EditText) findViewById(R.id.dl_tel);
		etyzm_dx = (EditText) findViewById(R.id.dl_yzm);
		reg_pwd1 = (EditText) findViewById(R.id.reg_pwd1);
		reg_pwd2 = (EditText) findViewById(R.id.reg_pwd2);
		ry = (RelativeLayout) findViewById(R.id.include_zh_ry);
		rg = (RadioGroup) findViewById(R.id.reg_rg);
		rb_zh = (MyRadioButton) findViewById(R.id.reg_rb1);
		rb_dx = (MyRadioButton) findViewById(R.id.reg_rb2);
		head.setText("注册");
		// 60 s total in 1 s steps, the same timing as the recovery screen.
		time = new TimeCount(60000, 1000);
		// This layout is shared with login. These calls show the confirm-password fields, hide the
		// include_zh_ry block, and open with the email panel before any radio change.
		et_pwd3.setVisibility(View.VISIBLE);
		v_pwds2.setVisibility(View.VISIBLE);
		ry.setVisibility(View.GONE);
		view_zh.setVisibility(View.VISIBLE);
		view_dx.setVisibility(View.GONE);
		submit_dx.setText("提交");
		submit_zh.setText("提交");
		submit_dx.setOnClickListener(this);
		submit_zh.setOnClickListener(this);
		yzm_btn.setOnClickListener(this);
		client = LiteHttpClient.newApacheHttpClient(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				if (checkid == R.id.reg_rb1) {
					view_zh.setVisibility(View.VISIBLE);
					view_dx.setVisibility(View.GONE);
				} else if (checkid == R.id.reg_rb2) {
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
			// The number must pass isPhone and be non-empty before the countdown starts and a code
			// is requested.
			if ( !StringUtils.isPhone(tel) || StringUtils.isEmpty(tel)) {
				ViewInject.toast("请输入正确手机号码");
			} else {
				time.start();
				// In mode 3 the phone number travels in reg's name slot.
				reg(tel, "", "", 3);
			}
			break;
		case R.id.dl_button_dx:
			tel = ettel_dx.getText().toString().trim();
			String yzm = etyzm_dx.getText().toString().trim();
			pwd1 = reg_pwd1.getText().toString().trim();
			pwd2 = reg_pwd2.getText().toString().trim();
			// Checks run in order and only the first failure is reported. For example, all fields
			// filled with tel "123" gives the phone-number toast, and a matching password pair is
			// never reached.
			if ( StringUtils.isEmpty(tel)
					|| StringUtils.isEmpty(yzm) || StringUtils.isEmpty(pwd1)
					|| StringUtils.isEmpty(pwd2)) {
				ViewInject.toast("请输入完整信息");
			} else if ( !StringUtils.isPhone(tel)) {
				ViewInject.toast("请输入正确手机号码");
			} else if ( !pwd1.equals(pwd2)) {
				ViewInject.toast("密码输入错误");
			} else {
				// Phone sign-up passes the number as name, the first password as pwd and the SMS
				// code as yzm.
				reg(tel, pwd1, yzm, 2);
			}
			break;
		case R.id.dl_button_zh:
			String zh =etname_zh.getText().toString().trim();
			pwd1 =etpwd_zh.getText().toString().trim();
			// In the email panel, et_pwd3 is the confirmation field for etpwd_zh.
			pwd2 =et_pwd3.getText().toString().trim();
			if (StringUtils.isEmpty(zh) || StringUtils.isEmpty(pwd1)
					|| StringUtils.isEmpty(pwd2)) {
				ViewInject.toast("请输入完整信息");
			} else if ( !pwd1.equals(pwd2)) {
				ViewInject.toast("密码输入错误");
			} else {
				// Email format is checked only after both passwords are present and equal.
				if( !StringUtils.isEmail(zh)){
					ViewInject.toast("请输入正确的邮箱");
				}else
				reg(zh, pwd1, "", 1);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * mode 1 is email sign-up and mode 2 is phone sign-up. Any other value falls through to the
	 * SMS-code request.
	 */
	private void reg(String name, String pwd, String yzm, final int mode) {
		pd = ViewInject.getProgress(this);

		/** 获取本实例中的异步执行器对象 */
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		if (mode == 1) {
			req.addUrlParam("doa", "emailsave");
			req.addUrlParam("email", name);
			// The client has already compared the two entries, so the same password fills both
			// pass and pass2.
			req.addUrlParam("pass", pwd);
			req.addUrlParam("pass2", pwd);
		} else if (mode == 2) {
			req.addUrlParam("doa", "telsave");
			req.addUrlParam("tel", name);
			req.addUrlParam("pass", pwd);
			req.addUrlParam("pass2", pwd);
			req.addUrlParam("yan", yzm);
		} else {
			req.addUrlParam("doa", "send");
			// The recovery screen uses type "3" for the same send action.
			req.addUrlParam("type", "1");
			req.addUrlParam("telno", name);
		}

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					if (mode == 1 || mode == 2) {
						DlBean dl = GsonUtils.getSingleBean(jsonstr,
								DlBean.class);
						// A long toast keeps the server message on screen longer, for example so
						// it can still be read after a successful sign-up closes the page.
						ViewInject.longToast(dl.getMsg());
						// Only status "1" counts as success. The mid written under file "denglu",
						// key "mid" is then available to other screens, and finish leaves the
						// page.
						if (dl.getStatus().equals("1")) {
							PreferenceHelper.write(Register.this,
									"denglu", "mid", dl.getMid());
							finish();
						}
					} else {
						YzmBean yzmbean = GsonUtils.getSingleBean(jsonstr,
								YzmBean.class);
						ViewInject.toast(yzmbean.getMsg());

					}
				} catch (Exception e) {
					// Parse errors are only logged, so the user sees no message for a malformed
					// reply.
					e.printStackTrace();

				}
				// Runs after the try/catch so the progress dialog closes on every successful
				// transport.
				pd.dismiss();
			}

			@Override
			public void onFailure(Response res, HttpException e) {
				// A transport failure closes the dialog without showing any message.
				pd.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the matching end calls in onPause under the same page name.
		MobclickAgent.onPageStart("注册页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "注册页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "注册页面");
	}

	/**
	 * Same countdown as the recovery screen: it disables yzm_btn each tick and re-enables it with
	 * a retry label at the end.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			yzm_btn.setText("重新验证");
			yzm_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yzm_btn.setClickable(false);
			yzm_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
