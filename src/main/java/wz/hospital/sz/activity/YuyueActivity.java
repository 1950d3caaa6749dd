/*
 * Online appointment form. findViews fills the department spinner, preselects a row from the
 * "ksid" intent extra, copies the slot, expert-name and date extras into the form, and reads the
 * stored member id. Tapping submit checks the name, phone, date and department, then setyuyue
 * sends them as URL parameters of an asynchronous GET and parses the JSON reply into a YuyueBean.
 * The activity closes itself only when the reply status is "1"; any other reply or a failure
 * leaves the form open with a toast. onResume and onPause report the page to both analytics
 * agents.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

/*网上预约界面*/
public class YuyueActivity extends IBaseActivity {
	private ImageButton close;
	private TextView head,time;
	private Button submit,clear;
	private EditText name,tel,ks;
	private Spinner spinner;
	/**
	 * Slot, expert name and date come straight from the launching intent and may be null if the
	 * caller omits them; shiduan and zjname are passed into the request unchanged.
	 */
	private String shiduan,zjname,date;
	private String mid;
	private String ksname="";
	private ProgressDialog pd;
	private LiteHttpClient client;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.yuyue);
	}

	@Override
	public void findViews() {
		spinner=(Spinner) findViewById(R.id.yySpinner);
		close=(ImageButton)findViewById(R.id.yyclose);
		name=(EditText) findViewById(R.id.yyetname);
		tel=(EditText) findViewById(R.id.yyettel);
		time=(TextView) findViewById(R.id.yyettime);
		clear=(Button) findViewById(R.id.yy_clear);
		submit=(Button) findViewById(R.id.yy_submit);
		head=(TextView) findViewById(R.id.yyheadid);
		// The client is built once here and reused by every submit, each of which wraps it in a
		// new HttpAsyncExecutor.
		client = LiteHttpClient.newApacheHttpClient(this);
		
		//绑定Adapter
		ArrayAdapter<CharSequence> aradapter=ArrayAdapter.createFromResource(this, R.array.keshi, R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);
		
		clear.setOnClickListener(this);
		submit.setOnClickListener(this);
		time.setOnClickListener(this);
		close.setOnClickListener(this);
		
		// Maps the caller's department id to a spinner row: ids "2" to "12" select the row equal
		// to the id minus one (for example, "5" selects row 4), and "1085" selects row 12. A
		// missing or unknown id leaves row 0.
		String keshiid=getIntent().getStringExtra("ksid");
		if (keshiid==null) {
			spinner.setSelection(0, true);
		}else{
			if (keshiid.equals("2")) {
				spinner.setSelection(1, true);
			}else if (keshiid.equals("3")) {
				spinner.setSelection(2, true);
			}else if (keshiid.equals("4")) {
				spinner.setSelection(3, true);
			}else if (keshiid.equals("5")) {
				spinner.setSelection(4, true);
			}else if (keshiid.equals("6")) {
				spinner.setSelection(5, true);
			}else if (keshiid.equals("7")) {
				spinner.setSelection(6, true);
			}else if (keshiid.equals("8")) {
				spinner.setSelection(7, true);
			}else if (keshiid.equals("9")) {
				spinner.setSelection(8, true);
			}else if (keshiid.equals("10")) {
				spinner.setSelection(9, true);
			}else if (keshiid.equals("11")) {
				spinner.setSelection(10, true);
			}else if (keshiid.equals("12")) {
				spinner.setSelection(11, true);
			}else if (keshiid.equals("1085")) {
				spinner.setSelection(12, true);
			}else {
				spinner.setSelection(0, true);
			}
		}
		
		shiduan=getIntent().getStringExtra("shiduan");
		zjname=getIntent().getStringExtra("zjname");
		date=getIntent().getStringExtra("date");
		// The date extra pre-fills the date field. If it is absent the field stays empty, and
		// submit rejects the form until a date is picked.
		time.setText(date);
		if (zjname==null) {
			head.setText("预约");
		}else{
			head.setText("您所预约的专家："+zjname);
		}
		// Member id saved under "denglu"; "0" is sent when nothing is stored.
		mid=PreferenceHelper.readString(this, "denglu", "mid", "0");
		
		//spinner选择监听器
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 clears ksname; any other row takes its name from the same keshi array that
				// feeds the adapter.
				switch (position) {
				case 0:
					ksname="";
					break;

				default:
					String[] ksnames=YuyueActivity.this.getResources().getStringArray(R.array.keshi);
					ksname=ksnames[position];
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.yyclose://关闭
			finish();
			break;
			
		case R.id.yyettime://时间
			ViewInject.getDateDialog(YuyueActivity.this, time);
			break;
			
		case R.id.yy_submit://提交
			String enteredName=name.getText().toString().trim();
			String enteredTel=tel.getText().toString().trim();
			String enteredDate=time.getText().toString().trim();
			// ksname is read again from the spinner here, replacing the listener's value. The
			// check below rejects an empty name as well as the placeholder text.
			ksname=spinner.getSelectedItem().toString();
			if (enteredName.equals("")||enteredTel.equals("")||enteredDate.equals("")||ksname.equals("")||ksname.equals("请选择科室")) {
				ViewInject.toast("请输入预约完整信息");
			}else{
				setyuyue(enteredName,enteredTel,enteredDate,shiduan,mid,zjname,ksname);
			}
			break;
			
		case R.id.yy_clear://清空
			name.setText("");
			tel.setText("");
			time.setText("");
			break;

		default:
			break;
		}
	}
	/**
	 * 在线预约
	 */
	private void setyuyue(String name,String tel,String date,String shiduan,String mid,String zjname,String ksname) {
		// Each submit stores a new progress dialog in pd, and both callbacks dismiss it.
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		req.addUrlParam("doa","zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan", shiduan);
		req.addUrlParam("mid", mid);
		req.addUrlParam("keshi", ksname);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					YuyueBean yy=GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					ViewInject.toast(yy.getMsg());
					pd.dismiss();
					// Only status "1" closes the form; the server message is shown in every
					// successful case.
					if (yy.getStatus().equals("1")) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Response response, HttpException exception) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	
	/**统计手机活动**/
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used here and in onPause, so each visit is paired as a start and
		// an end for both agents.
		MobclickAgent.onPageStart("在线预约页面"); //统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onPageStart(this, "在线预约页面");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("在线预约页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "在线预约页面");
	}
}
