/*
 * Collects free-text feedback and sends it in a GET request together with the app name and the
 * device IMEI, showing a progress dialog meanwhile. The back button and any touch that reaches the
 * activity both hide the soft keyboard. A thank-you toast follows any successful HTTP response,
 * regardless of the response body.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;

public class Fankui extends IBaseActivity {
	TextView head;
	EditText et;
	ImageButton left;
	Button send;
	private ProgressDialog pd;
	ProgressDialog progressDialog;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
		// space dismisses the keyboard opened for the feedback field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		   imm.hideSoftInputFromWindow(et.getWindowToken(),0);
		return super.onTouchEvent(event);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.fankui);
	}

	@Override
	public void findViews() {
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText(this.getResources().getString(R.string.fankui));
		send = (Button) findViewById(R.id.send);
		et = (EditText) findViewById(R.id.fankui_edt);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		send.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			String content = et.getText().toString();
			// Only the exact empty string is rejected; the text is not trimmed, so input of only
			// spaces is sent.
			if ("".equals(content)) {
				Toast.makeText(this, "请输入详细信息", 4000).show();
			} else {
				send(content);
			}
			break;
		case R.id.head_BtnLeft:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			   // The keyboard is hidden first so it does not remain open when the screen closes.
			   imm.hideSoftInputFromWindow(et.getWindowToken(),0);
			finish();
			break;

		default:
			break;
		}
	}

	private void send(String content) {
		pd=ViewInject.getProgress(this);
		// A new client and executor are built for each submission; nothing is kept between sends.
		LiteHttpClient client = LiteHttpClient
				.newApacheHttpClient(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request(
				"http://www.feedback.example/plus/appfeedback.php?ac=add")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("content", content);
		req.addUrlParam("appname", this.getResources()
				.getString(R.string.app_name));
		// The device IMEI is sent as the appid value to identify the sender.
		req.addUrlParam("appid", SystemTool.getPhoneIMEI(this));
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {

				// The body is not read; any success status counts as a delivered submission.
				ViewInject.toast("提交成功，谢谢您的反馈。");
				pd.dismiss();

			}

			@Override
			public void onFailure(Response res, HttpException e) {
				// Failure only closes the dialog and shows no message, leaving the text in place
				// for another send.
				pd.dismiss();
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// This page label must match the one ended in onPause.
		MobclickAgent.onPageStart("反馈页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "反馈页面");
	}
	
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("反馈页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "反馈页面");
	}
}
