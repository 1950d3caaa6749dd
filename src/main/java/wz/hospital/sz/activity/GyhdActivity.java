/*
 * Lists public-welfare activities (公益活动) loaded from the server and opens a chosen entry in
 * BotmActivity. findViews reuses the youhui_list layout but hides its spinners, banner images and
 * both pull gestures. It then calls getNews, which sends an asynchronous GET with ac=yizhen and
 * shows a progress dialog until a reply or a failure arrives. On success the JSON becomes a
 * GyhdBean, whose yzlist fills an AnliAdapter. Tapping a row posts a FirstEvent on the default
 * EventBus and starts BotmActivity with that row's id and title.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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

import de.greenrobot.event.EventBus;

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.adapter.AnliAdapter;
import wz.hospital.sz.bean.GyhdBean;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.Mygallery;

public class GyhdActivity extends IBaseActivity {
	private Spinner sp1, sp2, sp3;
	private Mygallery mygallery;
	private IListView ilistview;
	private AnliAdapter adapter;
	private LiteHttpClient client;
	/**
	 * Holds the progress dialog of the latest getNews call. Both callbacks read this field to
	 * dismiss it.
	 */
	private ProgressDialog pd;
	private int page = 1;
	private TextView head;
	private ImageButton left;
	private View ly_img, head_ly;
	private ImageButton tel_btn;
	private String keshiid = "", flag = "";
	private ImageView img1, img2, img3;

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
		head.setText("公益活动");
		left.setVisibility(View.VISIBLE);
		head_ly.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		// Refreshing is stopped and both pull-to-refresh and load-more are switched off. As a
		// result, the getNews call below is the only load this screen makes.
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(false);
		ilistview.setPullRefreshEnable(false);
		// One client is built per activity and handed to the executor that getNews creates.
		client = LiteHttpClient.newApacheHttpClient(this);
		ly_img.setVisibility(View.GONE);
		sp1.setVisibility(View.GONE);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);
		getNews(page);
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				// The row is read only when the callback supplies a parent view.
				if (parent != null) {
					Intent intent = new Intent();
					// The cast relies on the list holding the NewsList items that getNews gave to
					// AnliAdapter.
					NewsList nl = (NewsList) parent.getItemAtPosition(pos);
					// The event text is the fixed prefix 公益活动 joined to the article id. For
					// example, id 12 gives 公益活动12.
					EventBus.getDefault().post(
							new FirstEvent("公益活动" + nl.getId()));
					intent.setClass(GyhdActivity.this, BotmActivity.class);
					// The article id goes in wzid and its title in head, together with fragment_id
					// set to 2.
					intent.putExtra("wzid", nl.getId());
					intent.putExtra("head", nl.getTitle());
					intent.putExtra("fragment_id", 2);
					startActivity(intent);
				}
			}

		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		case R.id.include_btn_tel:
			// The phone button opens ViewInject's dialog and stays on this screen.
			ViewInject.getDialogView(this);
			break;
		default:
			break;
		}
	}

	private void getNews(int page) {

		// Each call creates a new progress dialog and stores it in pd so that the callbacks can
		// close it.
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		// Only ac=yizhen is sent as a query parameter.
		req.addUrlParam("ac", "yizhen");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				// The body is read as text and parsed with Gson. Any exception while parsing or
				// binding goes to the catch, which still dismisses the dialog.
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					GyhdBean gy = GsonUtils.getSingleBean(jsonstr,
							GyhdBean.class);
					List<NewsList> list_nw = gy.getYzlist();
					// A successful reply builds a fresh adapter and replaces the list's adapter
					// rather than adding rows to it.
					adapter = new AnliAdapter(GyhdActivity.this, list_nw);
					ilistview.setAdapter(adapter);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				// On failure only the dialog is closed, so the list keeps what it showed before,
				// which is empty on the first load.
				pd.dismiss();
			}
		});
	}

}
