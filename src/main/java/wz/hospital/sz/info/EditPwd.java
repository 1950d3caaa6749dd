/*
 * Lets a signed-in user change their password: three text fields take the old password and the new
 * one twice, and the header's right button submits them. The user id comes from the "denglu"
 * preferences, where "0" is the default and is also the value InfoActivity writes on logout. The
 * request is sent asynchronously while a progress dialog shows. The server's JSON reply is parsed
 * into DlBean: its message is toasted, and a status of "1" closes the screen.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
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
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

public class EditPwd extends IBaseActivity {
	private TextView head;
	private ImageButton right;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private EditText et_pwd3;
	private ImageButton pwd_clear1;
	private ImageButton pwd_clear2;
	private ImageButton pwd_clear3;
	private LiteHttpClient client;
	/**
	 * User id read once in findViews and sent as the mid parameter; it stays "0" when no login
	 * value is stored.
	 */
	private String mid;
	/**
	 * Created by each edit_pwd call and dismissed by whichever response callback runs.
	 */
	private ProgressDialog pd;

	@Override
	public void initWidget() {
		setContentView(R.layout.edit_pwd);

	}

	@Override
	public void findViews() {
		// This must run before any save click, since edit_pwd reads both mid and client from these
		// fields.
		mid = PreferenceHelper.readString(this, "denglu", "mid", "0");
		client = LiteHttpClient.newApacheHttpClient(this);
		head = (TextView) findViewById(R.id.head_titleName);
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		et_pwd1 = (EditText) findViewById(R.id.edit_pwd_et1);
		et_pwd2 = (EditText) findViewById(R.id.edit_pwd_et2);
		et_pwd3 = (EditText) findViewById(R.id.edit_pwd_et3);
		pwd_clear1 = (ImageButton) findViewById(R.id.edit_pwd_clear1);
		pwd_clear2 = (ImageButton) findViewById(R.id.edit_pwd_clear2);
		pwd_clear3 = (ImageButton) findViewById(R.id.edit_pwd_clear3);
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.save);
		// Fresh params replace the layout's own, pinning the save button to the parent's right
		// edge and centering it.
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		par.addRule(RelativeLayout.CENTER_IN_PARENT);
		right.setLayoutParams(par);
		head.setText("修改密码");
		right.setOnClickListener(this);
		pwd_clear1.setOnClickListener(this);
		pwd_clear2.setOnClickListener(this);
		pwd_clear3.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.edit_pwd_clear1:
			et_pwd1.setText("");
			break;
		case R.id.edit_pwd_clear2:
			et_pwd2.setText("");
			break;
		case R.id.edit_pwd_clear3:
			et_pwd3.setText("");
			break;
		case R.id.head_BtnRight:
			// Values are trimmed, so " abc " is sent as "abc" and a field of only spaces becomes
			// the empty string.
			String oldPwd = et_pwd1.getText().toString().trim();
			String newPwd = et_pwd2.getText().toString().trim();
			String newPwd2 = et_pwd3.getText().toString().trim();
			edit_pwd(oldPwd, newPwd, newPwd2);
			break;
		default:
			break;
		}
	}

	private void edit_pwd(String oldPwd, String newPwd, String newPwd2) {
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		// All values travel as URL query parameters of a GET request. The doa value selects the
		// password-save action, and both copies of the new password are sent as pass and pass2.
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "mimasave");
		req.addUrlParam("oldpass", oldPwd);
		req.addUrlParam("pass", newPwd);
		req.addUrlParam("pass2", newPwd2);
		req.addUrlParam("mid", mid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pairs) {

				// The dialog is dismissed before parsing, so it closes even if the reply cannot be
				// read.
				pd.dismiss();
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					DlBean dl = GsonUtils.getSingleBean(jsonstr, DlBean.class);
					ViewInject.toast(dl.getMsg());
					// Only status "1" ends the activity; any other status leaves the fields filled
					// for another try.
					if (dl.getStatus().equals("1")) {

						finish();

					}
				} catch (Exception e) {

					// A parse failure or missing status is only logged, with no toast.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Response res, HttpException e) {

				pd.dismiss();
			}
		});
	
	}
	@Override
	public void onResume() {
		super.onResume();
		// The same page label is started here and ended in onPause, so the two strings must stay
		// identical.
		MobclickAgent.onPageStart("密码修改页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "密码修改页面");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("密码修改页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "密码修改页面");
	}
}
