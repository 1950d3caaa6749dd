/*
 * Shows the appointment schedule for one specialist, whose name arrives as the "zjname" intent
 * extra. findViews puts that name in a header line and turns off both pull-to-refresh and
 * pull-to-load, so the list shows a single response. It then calls getPaiban once. getPaiban sends
 * the name to getpaiban.php. When the parsed PaibanList carries a schedule list, getPaiban binds
 * it through a PaibanAdapter together with the name and the response's zjkeshi value.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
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
import wz.hospital.sz.adapter.PaibanAdapter;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.PaibanList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView2;

public class PaiBanActivity extends IBaseActivity {
	private TextView zj_name;
	private ImageButton include_btn_tel;
	private IListView2 ilistview;
	private ImageButton left;
	private TextView head;
	private LiteHttpClient client;
	private String name;
	private PaibanAdapter adapter;
	private ProgressDialog pd;
	private int page=1;
	private String keshiid="";
	private String flag="";
	@Override
	public void initWidget() {
		setContentView(R.layout.paiban_list);
	}

	@Override
	public void findViews() {
		ilistview=(IListView2) findViewById(R.id.paiban_Ilistview);
		head=(TextView) findViewById(R.id.head_titleName);
		left=(ImageButton) findViewById(R.id.head_BtnLeft);
		zj_name=(TextView) findViewById(R.id.pb_list_zjname);
		include_btn_tel=(ImageButton) findViewById(R.id.include_btn_tel);
		head.setText("预约详情");
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		include_btn_tel.setOnClickListener(this);
		ilistview.setBackgroundResource(R.drawable.bk);
		// Both pulls are off; the schedule request carries no page parameter, so there is nothing
		// further to load.
		ilistview.setPullRefreshEnable(false);
		ilistview.setPullLoadEnable(false);
		client=LiteHttpClient.newApacheHttpClient(this);
		// A missing extra leaves name null, which string concatenation shows as "null" in the
		// header and which is still passed on to getPaiban.
		name=getIntent().getStringExtra("zjname");
		zj_name.setText("您所预约专家："+name);
		getPaiban(name);
	}

	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.include_btn_tel:
			ViewInject.getDialogView(PaiBanActivity.this);
			break;
		}
	}
	/**
	 * Opens a progress dialog, then requests the schedule for the given name. pd is dismissed when
	 * the request fails, when the response has no list, and after the adapter is set.
	 */
	private void getPaiban(String name){
		pd=ViewInject.getProgress(PaiBanActivity.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req=new Request("http://wap.hospital-app.example/plus/wap/getpaiban.php").setMethod(HttpMethod.Get);
		req.addUrlParam("zjname", name);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					PaibanList pb=GsonUtils.getSingleBean(jsonstr, PaibanList.class);
					// With no list, the list view keeps whatever adapter it had, which is none on
					// first load.
					if(pb.getPaibanlist()==null){
						pd.dismiss();
					}else{
						List<Paiban> list_pb=pb.getPaibanlist();
						// The adapter gets the parameter name, which holds the same value as the
						// field, plus zjkeshi from the same parsed response.
						adapter=new PaibanAdapter(PaiBanActivity.this,list_pb,name,pb.getZjkeshi());
						ilistview.setAdapter(adapter);
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
			}
		});
	}
}
