/*
 * Loads a list of names for one keshiid, passed as an intent extra, and shows them as text cells
 * in the home layout's gv grid. findViews binds the home layout's views, reads two string arrays
 * and two typed arrays from resources, and calls getpd for page 1. getpd fetches loadapp.php with
 * ac=xm and parses the JSON into an Xmjb. It then maps each item's name under the key "text" and
 * binds the result to gv through a SimpleAdapter. widgetClick does nothing.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.Xmjb;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.HorizontalListView;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;

public class PindaoActivity extends IBaseActivity {
	private TextView zj_more;
	private Spinner spinner;
	private NoScrollGridView gv,btn_gv,gv_three;
	private String[] texts,three_texts;
	private TypedArray imgs,threes_imgs,botm_imgs;
	private String[] botm_texts;
	private SimpleAdapter botm_adapter;
	private SimpleAdapter top_adapter;
	private SimpleAdapter three_adapter;
	private HorizontalListView hor_listview;
	private NoScrollListView list_news,list_youhui;
	private NewsAdapter newsadapter;
	private YouhuiAdapter yhadapter;
	private ZhuanjiaAdapter zjadapter;
	private LiteHttpClient client;
	private ProgressDialog pd;
	List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list1=new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list2=new ArrayList<Map<String, Object>>();
	@Override
	public void initWidget() {
		setContentView(R.layout.home);
	}
	@Override
	public void findViews() {
		// Created first because getpd, called at the end of this method, builds its executor from
		// this field.
		client=LiteHttpClient.newApacheHttpClient(this);
		zj_more=(TextView) findViewById(R.id.home_more_zj);
		spinner=(Spinner) findViewById(R.id.include_yy_spinner);
		gv=(NoScrollGridView) findViewById(R.id.home_grid);
		btn_gv=(NoScrollGridView) findViewById(R.id.incudle_btn_grid);
		gv_three=(NoScrollGridView) findViewById(R.id.include_grid);
		hor_listview=(HorizontalListView) findViewById(R.id.horizon_listview);
		list_news=(NoScrollListView) findViewById(R.id.home_listview1);
		list_youhui=(NoScrollListView) findViewById(R.id.home_listview2);

        botm_texts=this.getResources().getStringArray(R.array.botm_name);
		botm_imgs=this.getResources().obtainTypedArray(R.array.botm_imgs);
		three_texts=this.getResources().getStringArray(R.array.three_name);
		threes_imgs=this.getResources().obtainTypedArray(R.array.three_img);
		
		// The extra goes straight into the request as keshiid; if it is absent, the value passed
		// is null.
		String ksid=getIntent().getStringExtra("keshiid");
		getpd(1,ksid);
	}

	@Override
	public void widgetClick(View v) {}

	
	/**
	 * Shows a progress dialog, requests one page of items for the given keshiid, and fills gv on
	 * success. The dialog is dismissed on success, after a parse error and on failure.
	 */
	private void getpd(int pageNum,String ksid){
		pd=ViewInject.getProgress(PindaoActivity.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req=new Request("http://wap.hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xm");
		req.addUrlParam("page",pageNum+"");
		req.addUrlParam("keshiid",ksid);
		asyncExcutor.execute(req,new HttpResponseHandler(){
			@Override
			public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					Xmjb xm=GsonUtils.getSingleBean(jsonstr, Xmjb.class);
					// Each item becomes a one-entry map: a name "A" gives {"text": "A"}. The from
					// and to arrays below pair "text" with pd_gvitemid, so SimpleAdapter writes
					// that name into the pd_gvitemid view of each pd_gvitem cell.
					List<Map<String,Object>> ls=new ArrayList<Map<String,Object>>();
					for(int i=0;i<xm.getNewlist().size();i++){
						Map<String,Object> item=new HashMap<String,Object>();
						item.put("text", xm.getNewlist().get(i).getName());
						ls.add(item);
					}
					SimpleAdapter adapter=new SimpleAdapter(PindaoActivity.this, ls, R.layout.pd_gvitem,new String[]{"text"},new int[]{R.id.pd_gvitemid});
					gv.setAdapter(adapter);
					pd.dismiss();
				} catch (Exception e) {
					// Any exception while parsing or reading the list is printed, and the grid
					// keeps its previous adapter.
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
			}
		});
	}
	
	
}
