/*
 * findViews reads the stored mid, wires the header save button and both clear buttons, and chains
 * three spinners: a province choice loads its city list and a city choice loads its county list,
 * both from the citys and countys tables. Tapping save joins the spinner texts and the detail
 * field into one address and sends it with name and sex as GET parameters. The msg of each parsed
 * reply is toasted, and a status of "1" closes the screen.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import wz.hospital.sz.bean.DlBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

/**
 * 修改身份信息：真实姓名，性别，地址（省、市、区县 + 详细地址）
 */
public class Editshenfen extends IBaseActivity {
	private TextView head;
	private ImageButton right, name_clear, dz_clear;
	private EditText et_name, et_dz;
	private RadioGroup rg;
	private Spinner province, city, county;
	/**
	 * Member id read from the denglu preferences in findViews and sent with every save.
	 */
	private String mid;
	private LiteHttpClient client;
	/**
	 * Progress dialog for the current save; a new one is made on each save and dismissed in both
	 * callbacks.
	 */
	private ProgressDialog pd;
	/** 各省的城市列表，顺序同 province_item */
	private static final int[] citys = { R.array.beijin_province_item, R.array.tianjin_province_item, R.array.shanghai_province_item, R.array.guangdong_province_item };
	/** 各市的区县列表，顺序同该省的城市列表 */
	private static final int[][] countys = {
			{ R.array.beijin_city_item },
			{ R.array.tianjin_city_item },
			{ R.array.shanghai_city_item },
			{ R.array.guangzhou_city_item, R.array.shenzhen_city_item, R.array.zhuhai_city_item, R.array.shantou_city_item, R.array.foshan_city_item, R.array.shaoguan_city_item, R.array.zhangjiang_city_item, R.array.zhaoqing_city_item, R.array.jiangmen_city_item, R.array.maoming_city_item, R.array.huizhou_city_item, R.array.meizhou_city_item, R.array.shanwei_city_item, R.array.heyuan_city_item, R.array.yangjiang_city_item, R.array.qingyuan_city_item, R.array.dongguan_city_item, R.array.zhongshan_city_item, R.array.chaozhou_city_item, R.array.jiyang_city_item, R.array.yunfu_city_item } };
	/**
	 * Only sets the layout; the lookups in findViews need this content view, so they must run
	 * after it.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.edit_sf);
	}

	@Override
	public void findViews() {
		// Falls back to "0" when no mid is stored, and that value still goes into the save
		// request.
		mid = PreferenceHelper.readString(this, "denglu", "mid", "0");
		client = LiteHttpClient.newApacheHttpClient(this);
		head = (TextView) findViewById(R.id.head_titleName);
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		et_name = (EditText) findViewById(R.id.edit_sf_et1);
		name_clear = (ImageButton) findViewById(R.id.edit_sf_clear1);
		rg = (RadioGroup) findViewById(R.id.edit_sf_rg);
		province = (Spinner) findViewById(R.id.province_spinner);
		city = (Spinner) findViewById(R.id.city_spinner);
		county = (Spinner) findViewById(R.id.county_spinner);
		et_dz = (EditText) findViewById(R.id.edit_sf_et4);
		dz_clear = (ImageButton) findViewById(R.id.edit_sf_clear4);
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.save);
		// New params replace those from the layout file, pinning the save button to the right edge
		// and centring it.
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		par.addRule(RelativeLayout.CENTER_IN_PARENT);
		right.setLayoutParams(par);
		head.setText("身份信息");
		right.setOnClickListener(this);
		name_clear.setOnClickListener(this);
		dz_clear.setOnClickListener(this);

		// Setting the adapter makes the spinner select position 0, which fires the listener below
		// and fills the city spinner; the city listener then fills the county spinner, so all
		// three start populated.
		province.setAdapter(getAdapter(R.array.province_item));
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes citys, so province_item must list exactly as many entries as
				// citys, in the same order; any extra entry throws ArrayIndexOutOfBoundsException
				// here.
				city.setAdapter(getAdapter(citys[position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reads the province's current position so the row matches the city list now
				// shown: province 3 with city 1 picks shenzhen_city_item.
				county.setAdapter(getAdapter(countys[province.getSelectedItemPosition()][position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Builds a spinner adapter from a string-array resource, using the platform's simple item and
	 * dropdown layouts.
	 */
	private ArrayAdapter<CharSequence> getAdapter(int array) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.edit_sf_clear1:
			et_name.setText("");
			break;
		case R.id.edit_sf_clear4:
			et_dz.setText("");
			break;
		// The trimmed name is sent even when empty.
		case R.id.head_BtnRight:
			String trueName = et_name.getText().toString().trim();
			// Any checked button other than edit_sf_rb1, or none at all, gives "女".
			String sex = rg.getCheckedRadioButtonId() == R.id.edit_sf_rb1 ? "男" : "女";
			String provinceName = province.getSelectedItem().toString();
			// With province and city both "X" the address starts with "X" once; with "A" and "B"
			// it starts with "AB". The county text and the trimmed detail follow with no
			// separator.
			String cityName = city.getSelectedItem().toString();
			// 直辖市的省名与市名相同，只写一次
			String addr = (provinceName.equals(cityName) ? provinceName : provinceName + cityName) + county.getSelectedItem().toString()
					+ et_dz.getText().toString().trim();
			edit_sf(trueName, sex, addr);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, then sends mid, name, sex and address as query parameters with
	 * doa=shenfensave; the reply arrives in the handler below.
	 */
	private void edit_sf(String trueName, String sex, String addr) {
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "shenfensave");
		req.addUrlParam("mid", mid);
		req.addUrlParam("truename", trueName);
		req.addUrlParam("sex", sex);
		req.addUrlParam("addr", addr);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pairs) {
				// Dismissed first, so the dialog closes even when the reply fails to parse.
				pd.dismiss();
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					// Text that is not JSON lands in the catch, so no toast shows and the screen
					// stays open; a missing status throws there too, but only after the toast.
					DlBean dl = GsonUtils.getSingleBean(jsonstr, DlBean.class);
					ViewInject.toast(dl.getMsg());
					// Only status "1" closes the screen; any other status leaves the form for
					// another try.
					if (dl.getStatus().equals("1")) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Response res, HttpException e) {
				// Network or HTTP errors only close the dialog; no message is shown and the form
				// stays filled.
				pd.dismiss();
			}
		});
	}

	/**
	 * Opens the page span in both analytics services under the same name that onPause closes, so
	 * the two names must stay equal.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("身份信息修改页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "身份信息修改页面");
	}

	/**
	 * Closes the page span opened in onResume, using the same name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("身份信息修改页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "身份信息修改页面");
	}
}
