/*
 * Builds the account page: a header with the user's name and avatar, a grid of shortcuts and two
 * menu lists, each of which routes a tap to another screen. findViews reads the stored member id
 * and fills the adapters from string and typed-array resources. When the id is not "0", it calls
 * getInfo to fetch the profile and fill the header asynchronously. The same id, read once in
 * findViews, decides whether an avatar tap opens Login or InfoActivity.
 */
package wz.hospital.sz.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.YouhuiActivity;
import wz.hospital.sz.adapter.InfoAdapter;
import wz.hospital.sz.bean.Userbean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.jifen.PointForLoginActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.UpaterApp;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;
import wz.hospital.sz.view.RoundImageView;

public class UserInfo extends IBaseActivity {
	private NoScrollListView lv1;
	private NoScrollListView lv2;
	/**
	 * texts and imgs are parallel arrays: entry i of each forms grid cell i.
	 */
	private String[] texts;
	private TypedArray imgs;
	private String lv1_texts[];
	private String lv2_texts[];
	private NoScrollGridView gv;
	private SimpleAdapter adapter;
	private InfoAdapter info_adapter1;
	private LiteHttpClient client;

	private String mid;

	private TextView text_name;
	private RoundImageView tx;

	private InfoAdapter info_adapter2;
	private ProgressDialog pd;

	@Override
	public void initWidget() {
		setContentView(R.layout.user_info);
	}

	@Override
	public void findViews() {
		// "0" is the logged-out value; it decides the header text, whether getInfo runs, and where
		// the avatar tap leads.
		mid = PreferenceHelper.readString(UserInfo.this, "denglu", "mid", "0");
		tx = (RoundImageView) findViewById(R.id.setting_tx);
		text_name = (TextView) findViewById(R.id.setting_textinfo);
		gv = (NoScrollGridView) findViewById(R.id.setting_grid);
		lv1 = (NoScrollListView) findViewById(R.id.userinfo_listview1);
		lv2 = (NoScrollListView) findViewById(R.id.userinfo_listview2);
		texts = getResources().getStringArray(R.array.gv_texts);
		imgs = getResources().obtainTypedArray(R.array.gv_imgs);
		lv1_texts = getResources().getStringArray(R.array.lv1_texts);
		lv2_texts = getResources().getStringArray(R.array.lv2_texts);
		info_adapter1 = new InfoAdapter(UserInfo.this, lv1_texts);
		info_adapter2 = new InfoAdapter(UserInfo.this, lv2_texts);
		client = LiteHttpClient.newApacheHttpClient(UserInfo.this);

		lv1.setAdapter(info_adapter1);
		lv2.setAdapter(info_adapter2);
		tx.setOnClickListener(this);
		// When not logged in, no request is made and the header shows the not-logged-in text
		// instead of a name.
		if (mid.equals("0")) {
			text_name.setText("未登陆");
		} else {
			getInfo(mid);
		}

		// Builds one map per grid label. getResourceId(i, i) returns i itself when entry i of
		// gv_imgs is not a resource, so gv_imgs should be at least as long as gv_texts.
		for (int i = 0; i < texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", texts[i]);
			item.put("img", imgs.getResourceId(i, i));
			// list is a field initialised at construction, so it already exists when findViews
			// appends to it.
			list.add(item);
		}
		// SimpleAdapter binds "img" to image_item and "text" to title_item; an Integer bound to an
		// ImageView is used as a drawable resource id.
		adapter = new SimpleAdapter(this, list, R.layout.gridview_item,
				new String[] { "img", "text" }, new int[] { R.id.image_item,
						R.id.title_item });
		gv.setAdapter(adapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions index rows built from lv1_texts; only rows 1 and 2 have an action, and
				// every other row does nothing.
				switch (position) {
				case 1:
					startActivity(new Intent(UserInfo.this, PointForLoginActivity.class));
					break;
				case 2:
					startActivity(new Intent(UserInfo.this, UserGuanzhu.class));
					break;
				}
			}
		});
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows 0 and 1 open Fankui and Yd, row 2 calls UpaterApp.update, and any further
				// row does nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(UserInfo.this, Fankui.class));
					break;
				case 1:
					startActivity(new Intent(UserInfo.this, Yd.class));
					break;
				case 2:
					UpaterApp.update(UserInfo.this);
					break;
				default:
					break;
				}
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order of gv_texts. The web cells pass a title under "head"
				// and a page address under "url" for WebActivity to read.
				switch (position) {
				case 0:
					startActivity(new Intent(UserInfo.this, WebActivity.class).putExtra(
							"head", "体检报告").putExtra("url",
									"http://wx.checkup.example/tjck.php"));
					break;
				case 1:
					startActivity(new Intent(UserInfo.this, UserYuyue.class));
					break;
				case 2:
					startActivity(new Intent(UserInfo.this, PointForLoginActivity.class));
					break;
				case 3:
					startActivity(new Intent(UserInfo.this, WebActivity.class).putExtra(
							"head", "健康商城").putExtra("url",
									"http://wx.checkup.example/tjck.php"));
					break;
				case 4:
					startActivity(new Intent(UserInfo.this, YouhuiActivity.class));
					break;
				case 5:
					startActivity(new Intent(UserInfo.this, WebActivity.class).putExtra(
							"head", "示例淘宝").putExtra("url",
									"http://wx.checkup.example/tjck.php"));
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.setting_tx:
			// mid is the value read when findViews ran, not reread at the time of the tap.
			if (mid.equals("0")) {
				startActivity(new Intent(UserInfo.this, Login.class));
			} else {
				startActivity(new Intent(UserInfo.this, InfoActivity.class)
						.putExtra("mid", mid));
			}
			break;
		}
	}

	/**
	 * Field initialiser; it runs before findViews, which fills the list once per call.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Sends a GET with doa=getuserinfo and mid. On success it sets the name with an account-name
	 * prefix and loads the avatar through ImageLoader using LoadActivity's shared display options.
	 */
	private void getInfo(String id) {
		pd = ViewInject.getProgress(UserInfo.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "getuserinfo");
		req.addUrlParam("mid", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					Userbean ub = GsonUtils.getSingleBean(jsonstr,
							Userbean.class);

					// A null bean throws here, and the catch still dismisses the progress dialog.
					text_name.setText("账户名：" + ub.getNickname());
					ImageLoader.getInstance().displayImage(ub.getLitpic(), tx,
							LoadActivity.options);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response resp, HttpException exception) {
				// On failure the header keeps whatever the layout shows by default.
				pd.dismiss();
			}
		});
	}

}
