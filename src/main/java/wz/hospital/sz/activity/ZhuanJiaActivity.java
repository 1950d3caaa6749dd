/*
 * Expert list screen. findViews sets up the shared list layout, hides the second filter spinner,
 * turns off pull-to-refresh and load-more, and loads the experts for department "1" right away.
 * Picking a department in the first spinner maps the row to a server id and reloads the list
 * through getZj. getZj sends an asynchronous GET and installs a new ZhuanjiaAdapter built from the
 * parsed Zhuanjia reply. Tapping an expert opens WebActivity on that item's real URL.
 */
package wz.hospital.sz.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.Zhuanjia;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;

//专家
public class ZhuanJiaActivity extends IBaseActivity {
	private ImageButton left;
	private TextView head;
	private IListView ilistview;
	private View youhui_list_head;
	private Spinner sp_ks;
	private Spinner sp_fl;
	private Spinner sp_time;
	private int page=1;
	/**
	 * Department id sent by getZj. It starts at "1" to match the first load, and the spinner
	 * listener overwrites it.
	 */
	private String keshiid="1";
	private String flag="";
	private ZhuanjiaAdapter adapter;
	private String mid;
	private LiteHttpClient client;
	private ProgressDialog pd;
	/**
	 * Each call shows a new progress dialog and, on success, installs a whole new adapter instead
	 * of appending, so the list shows one department's experts at a time. A parse error or network
	 * failure only dismisses the dialog and keeps the previous list.
	 */
	private void getZj(String ksid) {//专家
		
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "zhuanjia");
		req.addUrlParam("mid", mid);
		req.addUrlParam("keshiid", ksid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					Zhuanjia zj = GsonUtils.getSingleBean(jsonstr,
							Zhuanjia.class);
					List<ZjList> list_zj = zj.getZjlist();
					adapter = new ZhuanjiaAdapter(ZhuanJiaActivity.this, list_zj, "0", "no");
					ilistview.setAdapter(adapter);
					pd.dismiss();
					
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					
				}
			}
			
			@Override
			public void onFailure(Response response, HttpException exception) {
				pd.dismiss();
			}
		});
	}
	
	@Override
	public void initWidget() {
		setContentView(R.layout.youhui_list);
	}

	@Override
	@SuppressLint("NewApi")
	public void findViews() {
		ilistview=(IListView) findViewById(R.id.include_Ilistview);
		// Stored member id, or "0" if none, sent with every expert request.
		mid=PreferenceHelper.readString(this, "denglu", "mid", "0");
		youhui_list_head=findViewById(R.id.youhui_list_head);
		head=(TextView) findViewById(R.id.head_titleName);
		left=(ImageButton) findViewById(R.id.head_BtnLeft);
		sp_ks=(Spinner) findViewById(R.id.include_spinner1);
		sp_fl=(Spinner) findViewById(R.id.include_spinner2);
		sp_time=(Spinner) findViewById(R.id.include_spinner3);
		head.setText("专家");
		left.setVisibility(View.VISIBLE);
		youhui_list_head.setVisibility(View.VISIBLE);
		sp_fl.setVisibility(View.GONE);
		left.setOnClickListener(this);
		ilistview.stopRefreshData();
		ilistview.stopLoadMore();
		ilistview.setPullLoadEnable(false);
		ilistview.setPullRefreshEnable(false);
		client = LiteHttpClient.newApacheHttpClient(this);
		// Both visible spinners get drop-downs as wide as the screen.
		sp_ks.setDropDownWidth(DensityUtils.getScreenW(this));
		sp_time.setDropDownWidth(DensityUtils.getScreenW(this));
		//获取科室
		getZj(keshiid);
		//科室监听
		sp_ks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Spinner row to department id: row 0 gives "", row 1 gives "1" and row 11 gives
				// "758". Every other row gives the row plus 16; for example, row 2 gives "18" and
				// row 10 gives "26".
				switch (pos) {
				case 0:
					keshiid="";
					break;
				case 1:
					keshiid="1";
					break;
				case 11:
					keshiid="758";
					break;
				default:
					keshiid=String.valueOf(pos+16);
					break;
				}
				// Row 0 only clears keshiid, so selecting it sends no request and the current list
				// stays on screen.
				if (pos!=0) {//如果pos不为0的时候，执行该方法，
					getZj(keshiid);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				keshiid="";
			}
		});
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent!=null) {
					Intent intent=new Intent();
					intent.setClass(ZhuanJiaActivity.this, WebActivity.class);
					// The item is taken from the parent's adapter at the clicked position, and its
					// real URL is passed on as the "url" extra.
					ZjList item=(ZjList) parent.getItemAtPosition(position);
					intent.putExtra("url", item.getRealurl());
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.head_BtnLeft://返回
			this.finish();
			break;
		}
	}
}
