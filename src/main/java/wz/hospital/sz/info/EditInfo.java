/*
 * Edits one account field, either the nickname or the email, chosen by the "flag" intent extra.
 * findViews reads the stored member id and fills the title, label, hint and text from the extras,
 * then wires up the clear and save buttons. Save sends the trimmed input as a GET request. The
 * JSON reply is parsed into DlBean, and a status of "1" closes the screen while other replies only
 * show their message. The page is reported to the Umeng and Baidu analytics libraries on resume
 * and pause.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IActivityManager;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

/**
 * 修改呢称，邮箱
 */
public class EditInfo extends IBaseActivity {
	private TextView head, text_nc;
	private ImageButton right, nc_clear;
	private EditText et_nc;
	/**
	 * flag selects the mode, where "2" means nickname and "4" means email. mid is the member id
	 * loaded in findViews and sent with every save.
	 */
	private String flag, mid;
	private LiteHttpClient client;
	private ProgressDialog pd;

	@Override
	public void initWidget() {
		setContentView(R.layout.edit_info);
	}

	@Override
	public void findViews() {
		// Reads mid from the "denglu" preferences and falls back to "0" when nothing is stored.
		mid = PreferenceHelper.readString(this, "denglu", "mid", "0");
		client = LiteHttpClient.newApacheHttpClient(this);

		text_nc = (TextView) findViewById(R.id.edit_nc_text);
		head = (TextView) findViewById(R.id.head_titleName);
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		et_nc = (EditText) findViewById(R.id.edit_nc_et);
		nc_clear = (ImageButton) findViewById(R.id.edit_nc_clear);

		flag = getIntent().getStringExtra("flag");
		right.setVisibility(View.VISIBLE);
		// Only "2" and "4" fill in the title, label, text and hint; with any other flag these
		// widgets keep their layout defaults.
		if (flag.equals("2")) {
			head.setText("昵称");
			text_nc.setText("昵称");
			right.setBackgroundResource(R.drawable.save);
			et_nc.setText(getIntent().getStringExtra("nc"));
			et_nc.setHint("请输入您的昵称");
		} else if (flag.equals("4")) {
			head.setText("邮箱");
			text_nc.setText("邮箱");
			right.setBackgroundResource(R.drawable.save);
			et_nc.setText(getIntent().getStringExtra("yx"));
			et_nc.setHint("请输入您的邮箱地址");
		}
		nc_clear.setOnClickListener(this);
		// Replaces the header button's layout params so it sits at the right edge of its
		// RelativeLayout parent and is centred by CENTER_IN_PARENT.
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		par.addRule(RelativeLayout.CENTER_IN_PARENT);
		right.setLayoutParams(par);
		right.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.edit_nc_clear:
			et_nc.setText("");
			break;
		case R.id.head_BtnRight:
			String input = et_nc.getText().toString().trim();
			// Any flag other than "2" goes to the email save, so both "4" and unknown values reach
			// edit_yx.
			if (flag.equals("2")) {
				edit_nc(input);
			} else {
				edit_yx(input);
			}
			break;
		}
	}

	/**
	 * Sends the "nichengsave" action with mid and the nickname as URL parameters. The dialog is
	 * dismissed before the reply is parsed, and status "1" closes the screen. A parse failure is
	 * only logged and shows no message.
	 */
	private void edit_nc(final String nickname) {
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "nichengsave");
		req.addUrlParam("mid", mid);
		req.addUrlParam("nicheng", nickname);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				pd.dismiss();
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					DlBean dl = GsonUtils.getSingleBean(jsonstr, DlBean.class);
					ViewInject.toast(dl.getMsg());
					if(dl.getStatus().equals("1")){
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				pd.dismiss();
			}
		});
	}

	/**
	 * Uses the same request shape as edit_nc, with the "youxiangsave" action and an email
	 * parameter. Success also reopens the info screen.
	 */
	private void edit_yx(final String email) {
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "youxiangsave");
		req.addUrlParam("mid", mid);
		req.addUrlParam("email", email);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				pd.dismiss();
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					DlBean dl = GsonUtils.getSingleBean(jsonstr, DlBean.class);
					ViewInject.toast(dl.getMsg());
					if(dl.getStatus().equals("1")){
						// Starts a new InfoActivity carrying mid, then has IActivityManager finish
						// InfoActivity, and only then closes this screen.
						startActivity(new Intent(EditInfo.this, InfoActivity.class).putExtra("mid", mid));
						IActivityManager.create().finishActivity(InfoActivity.class);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				pd.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This page start must pair with the page end in onPause under the same page name for both
		// analytics libraries.
		MobclickAgent.onPageStart("用户信息修改页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "用户信息修改页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户信息修改页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "用户信息修改页面");
	}
}
