/*
 * Shows a paged list of articles. On setup it fixes the title bar, hides the image header and
 * spinners, requests page 1, and wires up load-more and item taps. Each page comes from getNews, a
 * GET to loadapp.php with ac=tszl and the page number, whose JSON is mapped onto TszlBean. The
 * field page tracks the last requested page: load-more increments it before the call and a failed
 * request rolls it back. Tapping a row opens BotmActivity with the article's id and title.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.adapter.AnliAdapter;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.TszlBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;
import wz.hospital.sz.view.Mygallery;

public class TszlActivity extends IBaseActivity{
	private IListView  ilistview ;
	private TextView head;
	private View ly_img;
	private View head_ly;
	private ImageButton left; //顶部左侧btn
	private ProgressDialog pd;
	private LiteHttpClient client;
	private AnliAdapter adapter;

	private Mygallery mygallery;
	private ImageView img1,img2,img3;
	private Spinner sp1,sp2,sp3;
	/**
	 * Starts at 1; getNews reads it to decide whether to show a new progress dialog.
	 */
	private int page = 1;
	/**
	 * Filled from the ksid extra and passed to getNews, whose request sends only the ac and page
	 * parameters.
	 */
	private String keshiid= "";  
	private String flag = "";
	private ImageButton tel_btn;
	@Override
	public void initWidget() {
		setContentView(R.layout.youhui_list);		
	}

	@Override
	public void findViews() {
		ly_img = findViewById(R.id.head_lyimg);
		head_ly = findViewById(R.id.youhui_list_head);
		tel_btn = (ImageButton) findViewById(R.id.include_btn_tel);
		sp1 = (Spinner) findViewById(R.id.include_spinner1);
		sp2 = (Spinner) findViewById(R.id.include_spinner2);
		sp3 = (Spinner) findViewById(R.id.include_spinner3);

		mygallery = (Mygallery) findViewById(R.id.bk_gallery);
		img1 = (ImageView) findViewById(R.id.bkfimgid1);
		img2 = (ImageView) findViewById(R.id.bkfimgid2);
		img3 = (ImageView) findViewById(R.id.bkfimgid3);

		ilistview = (IListView) findViewById(R.id.include_Ilistview);
		head = (TextView) findViewById(R.id.head_titleName);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		head.setText("特色诊疗");
		left.setVisibility(View.VISIBLE);
		head_ly.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		tel_btn.setOnClickListener(this);	
		ilistview.stopRefreshData();
		// Pull-to-load starts enabled, and getNews turns it off once a page comes back empty.
		ilistview.setPullLoadEnable(true);
		keshiid = this.getIntent().getStringExtra("ksid");
		client = LiteHttpClient.newApacheHttpClient(this);	
		ly_img.setVisibility(View.GONE);
		sp1.setVisibility(View.GONE);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);			
		getNews(page, keshiid);			
		ilistview.setOnRefreshListener(new IRefreshListener() {			
			@Override
			public void onRefresh() {
			}			
			@Override
			public void onLoadMore() {
				// Pre-increments, so from page 1 the next request is for page 2.
				getNews(++page, keshiid);				
			}
		});
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(parent != null){
					Intent intent = new Intent();
					intent.setClass(TszlActivity.this, BotmActivity.class);
					// Reads the row at the tapped position with no range check beyond a non-null
					// parent.
					NewsList nl =(NewsList) parent.getItemAtPosition(position);
					intent.putExtra("wzid", nl.getId());
					intent.putExtra("head", nl.getTitle());
					intent.putExtra("fragment_id", 10);
					startActivity(intent);
				}
			}			
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.head_BtnLeft:
			finish();
			break;
		case R.id.include_btn_tel://电话窗口弹出
			ViewInject.getDialogView(TszlActivity.this);
			break;
		default:
			break;
		}
	}

	//加载动态信息
	private void getNews(int pageNum,String ksid){
		// Only the first page shows a progress dialog; later pages dismiss the existing one, so a
		// load-more runs without a dialog.
		if(page == 1){
			pd = ViewInject.getProgress(this);
		}else pd.dismiss();		
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "tszl");
		req.addUrlParam("page", String.valueOf(pageNum));
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					TszlBean news = GsonUtils.getSingleBean(jsonstr, TszlBean.class);
					final List<NewsList> list_nw =news.getTszllist();
					// An empty page turns off pull-to-load so no further pages are requested, and
					// any non-empty page turns it back on.
					if(list_nw.size() == 0){
						ilistview.setPullLoadEnable(false);
					}else ilistview.setPullLoadEnable(true);
					// Page 1 with no adapter creates one, and any later page hands its list to
					// updateView on the existing adapter. Page 1 with an adapter already present
					// replaces it with a new one.
					if(adapter == null && pageNum == 1){
						adapter = new AnliAdapter(TszlActivity.this, list_nw);
						ilistview.setAdapter(adapter);
					}else if(pageNum != 1){
						adapter.updateView(list_nw);
					}else{
						adapter = new AnliAdapter(TszlActivity.this, list_nw);
						ilistview.setAdapter(adapter);
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				pd.dismiss();
				// Rolling page back makes the next load-more ask for the same page again: if page
				// 2 fails, page returns to 1 and the next onLoadMore requests 2.
				if (pageNum > 1) page--;
			}
		});
	}
}
