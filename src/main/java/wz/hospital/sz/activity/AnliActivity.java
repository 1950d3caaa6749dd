/*
 * Shows a paged list loaded from the server, optionally filtered by the department picked in the
 * first spinner, with the second spinner hidden. findViews() binds the views, fetches page 1, and
 * wires load-more, item clicks and the department spinner, all of which call getAnli(). getAnli()
 * sends a GET with ac, page and keshiid and parses the JSON reply into News. It then either sets a
 * fresh AnliAdapter for page 1 or passes later pages to updateView().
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
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.adapter.AnliAdapter;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

@SuppressLint("NewApi")
public class AnliActivity extends IBaseActivity {

	private TextView head;
	private ImageButton left;
	private ProgressDialog pd;
	private IListView ilistview;
	private LiteHttpClient client;
	private Spinner sp1, sp2, sp3;
	/**
	 * Page number, starting at 1. Load-more increments it before the request. Picking a department
	 * resets it and fetches page 1.
	 */
	private int page = 1;
	private AnliAdapter adapter;
	private String keshiid = "", flag = "";
	private View head_ly; 
 
	
	public void initWidget() {
		setContentView(R.layout.youhui_list);
	}

	public void findViews() {
		 
		head_ly = findViewById(R.id.youhui_list_head);
		sp1 = (Spinner) findViewById(R.id.include_spinner1);
		sp2 = (Spinner) findViewById(R.id.include_spinner2);
		sp3 = (Spinner) findViewById(R.id.include_spinner3);
		 
		ilistview = (IListView) findViewById(R.id.include_Ilistview);
		 head = (TextView) findViewById(R.id.head_titleName);
			left = (ImageButton) findViewById(R.id.head_BtnLeft);
			head.setText("案例");
			left.setVisibility(View.VISIBLE);
			head_ly.setVisibility(View.VISIBLE);
		sp2.setVisibility(View.GONE);
		
		left.setOnClickListener(this);
		
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(true);

		client = LiteHttpClient.newApacheHttpClient(AnliActivity.this);
		// spinner下拉框宽度设置
		sp1.setDropDownWidth(DensityUtils.getScreenW(AnliActivity.this));
		sp3.setDropDownWidth(DensityUtils.getScreenW(AnliActivity.this));

		getAnli(page, keshiid);
	 	
		ilistview.setOnRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// The field is incremented before the request, and onFailure rolls it back. For
				// example, a failed page 3 leaves page at 2, so the next pull asks for page 3
				// again.
				getAnli(++page, keshiid);
			}
		});
		// listview item点击事件
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (parent != null) {
					Intent intent = new Intent();
					intent.setClass(AnliActivity.this, BotmActivity.class);
					NewsList nl = (NewsList) parent.getItemAtPosition(position);
					intent.putExtra("wzid", nl.getId());
					intent.putExtra("head", nl.getTitle());
					intent.putExtra("fragment_id", 10);
					startActivity(intent);
				}
			}
		});

		// spinner选项对应科室id
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 means no filter, 1 gives "1" and 11 gives "758". Any other position
				// gives position + 16, so position 2 gives "18" and position 12 gives "28".
				switch (position) {

				case 0:// 选中科室
					keshiid = "";
					break;
				case 1:
					keshiid = "1";
					break;
				case 11:
					keshiid = "758";
					break;
				default: 
					keshiid =String.valueOf(position + 16);
					break;
				}
			 
				// Position 0 clears keshiid without reloading, so the initial selection callback
				// at position 0 doesn't repeat the first fetch, and later load-more pages go out
				// unfiltered. Any other choice restarts at page 1.
				if (position != 0) {
					page = 1;
					getAnli(1, keshiid);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				keshiid = "";
			}
		});

	}

	public void widgetClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * The field page, not the parameter, picks the dialog. At 1 a new progress dialog comes from
	 * ViewInject.getProgress(); otherwise the old pd is dismissed and load-more runs without one.
	 * The first call always has the field at 1, so pd exists before any later page.
	 */
	private void getAnli(int page, String keshiID) {
		if (AnliActivity.this.page == 1) {

			pd = ViewInject.getProgress(AnliActivity.this);

		} else {
			pd.dismiss();
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "anli");
		req.addUrlParam("page", page + "");
		req.addUrlParam("keshiid", keshiID);

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response res, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = res.getDataParser().getData().toString(); 
				try {
					News news = GsonUtils.getSingleBean(jsonstr, News.class);
					List<NewsList> list_nw = news.getNewlist(); 
					// An empty page turns load-more off as the end of the list. Any non-empty
					// page, for example after a department change, turns it back on.
					if (list_nw.size() == 0) {
						ilistview.setPullLoadEnable(false);
					} else {
						ilistview.setPullLoadEnable(true);
					}
					// Page 1 always gets a new adapter, replacing earlier results such as another
					// department's; later pages go to updateView() on the existing adapter.
					if (adapter == null && page == 1) {
						adapter = new AnliAdapter(AnliActivity.this, list_nw);
						ilistview.setAdapter(adapter);
					} else if (page != 1) {
						adapter.updateView(list_nw);
					} else {
						adapter = new AnliAdapter(AnliActivity.this, list_nw);
						ilistview.setAdapter(adapter);
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}

			}

			@Override
			public void onFailure(Response res, HttpException err) {
				pd.dismiss();
				if (page > 1) AnliActivity.this.page--;
			}

		});
	}

}
