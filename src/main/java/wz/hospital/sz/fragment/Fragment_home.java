/*
 * Runs the home tab of a hospital app. It shows department and shortcut grids, a rotating banner,
 * and news, offer and expert previews, plus a short booking form. On first inflation, getImgs
 * loads the banner and then calls getNews, which calls getYouhui, which calls getZhuanjia, each
 * only after the previous one parses. The progress dialog held in pd is dismissed when the last
 * step finishes or when any step fails. Taps put keys into the shared bundle and hand it to
 * initfragment or an activity. One banner thread stays tied to the field lunbo, and a Handler
 * moves the gallery on every five seconds.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.about.AboutYDActivity;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.Banner;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.Youhui;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.Zhuanjia;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.Gz;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.HorizontalListView;
import wz.hospital.sz.view.Mygallery;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;
import wz.hospital.sz.view.RoundNavigationIndicator;

/**
 * The view is inflated once and kept in rootView, so returning from the back stack shows the same
 * widgets and loaded data without fetching again; v_flag records whether the current call created
 * that view.
 */
public class Fragment_home extends IBaseFragment {
	private LiteHttpClient client;
	private Button zj_zixun, zj_tel, yuyue_btn;
	private ImageButton tel_btn, zixun, xx_btn;
	private NewsAdapter newsadapter;
	private ZhuanjiaAdapter zjadapter;
	private YouhuiAdapter yhadapter;
	private ViewPager vp;
	/**
	 * One Bundle is created in findViews and reused for every navigation, so keys from earlier
	 * taps (ksid, head, wzid, zjid and the rest) stay in it unless overwritten, and each new
	 * fragment receives that same object as its arguments.
	 */
	private Bundle bundle;
	private TextView yy_time,zj_zhiding;
	TextView guanzhu_zj;
	private EditText yy_tel, yy_name;
	private Button clear_btn, submit_btn;
	private Spinner spinner;
	private RoundNavigationIndicator indicator;
	private ProgressDialog pd;
	/**
	 * ksname holds the department picked in the booking spinner; mid is the stored login id, read
	 * as "0" when no value is saved.
	 */
	private String ksname = "", mid;
	/**
	 * Set true only when getPersistentView inflates a new view; init and getImgs check it so the
	 * banner fetch and the dot views happen once per kept view.
	 */
	private boolean v_flag = false;
	private TypedArray imgs, botm_imgs, threes_imgs;
	private String[] texts, botm_texts, three_texts;
	private NoScrollGridView gv, gv_three, btn_gv;// 科室分类，第三组宫格，快捷方式
	private NoScrollListView list_news, list_youhui;// 新闻动态，最新优惠
	private View rootView;
	private TextView zj_more;
	/**
	 * list backs the department grid gv and list2 backs the third grid gv_three; each holds maps
	 * with keys "img" and "text" that SimpleAdapter binds to the item's image and title.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(),
			list1 = new ArrayList<Map<String, Object>>(),
			list2 = new ArrayList<Map<String, Object>>();
	private SimpleAdapter top_adapter, botm_adapter, three_adapter;

	/**
	 * Handles clicks for every widget that init registers with this fragment as listener, telling
	 * them apart by view id; ids not listed fall through to default and do nothing.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.banner_clear_btn:
			// Closing the banner hides the gallery, its close button and the dot row together; the
			// rotation thread keeps running and only changes the hidden gallery's selection.
			mygallery.setVisibility(View.GONE);
			xx_btn.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
			break;
		case R.id.include_btn_tel:
			StatService.onEvent(getActivity(),"一键拨打","pass",1);
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_mzixun1:
			StatService.onEvent(getActivity(),"在线预约","pass",1);
			startActivity(new Intent(getActivity(), YuyueActivity.class)
					.putExtra("ksid", ""));
			break;
		case R.id.include_mzixun2:
			startActivity(new Intent(getActivity(), WebActivity.class).putExtra(
					"url", getResources().getString(R.string.zxurl)).putExtra(
					"head", "在线咨询"));
			break;
		case R.id.include_yy_zj:
			StatService.onEvent(getActivity(),"我想预约指定专家","pass",1);
			// ksid is set to empty so the expert list is not narrowed to the department left in
			// the shared bundle by an earlier tap.
			bundle.putString("ksid", "");
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(getActivity(), yy_time);
			break;
		case R.id.include_yy_submit:

			// All three fields are trimmed, so input made only of spaces counts as empty and fails
			// the check below.
			String name = yy_name.getText().toString().trim(), tel = yy_tel
					.getText().toString().trim(), date = yy_time.getText()
					.toString().trim();
			// ksname is read from the spinner's current item text here rather than trusting the
			// value the selection listener stored; the prompt entry or an empty name is then
			// rejected like a missing field.
			ksname = spinner.getSelectedItem().toString();
			if (name.equals("") || tel.equals("") || date.equals("")
					|| ksname.equals("请选择科室") || ksname.equals(""))
				ViewInject.toast("请输入预约完整信息");
			else
				setyuyue(name, tel, date, "", mid, "", ksname);
			break;
		case R.id.include_yy_clear:
			// Clears only the three text fields; the spinner keeps its selection.
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.home_more_zj:
			bundle.putString("ksid", "");
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		case R.id.include_zhuanjia_btntel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_zhuanjia_btnzixun:
			StatService.onEvent(getActivity(),"main_yyzjan","pass",1);
			startActivity(new Intent(getActivity(),YuyueActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Always passes R.layout.home, so the kept rootView is the home layout.
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.home);
	}

	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		// On a second call the kept view is still attached to the container it was given before,
		// so it is removed from that parent first; Android does not allow one view to have two
		// parents.
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void findViews() {
		// A fresh bundle is made here, so keys from before a view rebuild are dropped at this
		// point.
		bundle = new Bundle();
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		vp = (ViewPager) getView().findViewById(R.id.viewpager);
		zixun = (ImageButton) getView().findViewById(R.id.include_mzixun2);
		zj_tel = (Button) getView().findViewById(R.id.include_zhuanjia_btntel);
		zj_zixun = (Button) getView().findViewById(
				R.id.include_zhuanjia_btnzixun);
		yy_time = (TextView) getView().findViewById(R.id.include_yy_time);
		yy_tel = (EditText) getView().findViewById(R.id.include_yy_tel);
		yy_name = (EditText) getView().findViewById(R.id.include_yy_name);
		clear_btn = (Button) getView().findViewById(R.id.include_yy_clear);
		submit_btn = (Button) getView().findViewById(R.id.include_yy_submit);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		zj_zhiding = (TextView) getView().findViewById(R.id.include_yy_zj);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		// Reads the login id from the "denglu" preferences file; "0" is the fallback when nothing
		// is stored.
		mid = PreferenceHelper
				.readString(getActivity(), "denglu", "mid", "0");
		mygallery = (Mygallery) getView().findViewById(R.id.banner_gallery);
		group = (ViewGroup) getView().findViewById(R.id.banner_vg);
		xx_btn = (ImageButton) getView().findViewById(R.id.banner_clear_btn);
		zj_more = (TextView) getView().findViewById(R.id.home_more_zj);
		// 科室分类
		gv = (NoScrollGridView) getView().findViewById(R.id.home_grid);
		// 快捷按钮
		btn_gv = (NoScrollGridView) getView().findViewById(
				R.id.incudle_btn_grid);
		gv_three = (NoScrollGridView) getView().findViewById(
				R.id.home_gridview_three);
		hor_listview = (HorizontalListView) getView().findViewById(
				R.id.horizon_listview);
		// 新闻动态
		list_news = (NoScrollListView) getView().findViewById(
				R.id.home_listview1);
		// 最新优惠
		list_youhui = (NoScrollListView) getView().findViewById(
				R.id.home_listview2);
		// 预约按钮
		yuyue_btn = (Button) getView().findViewById(R.id.include_mzixun1);

		// 科室分类名字
		texts = getResources().getStringArray(R.array.homegv_texts);
		// 科室分类图片id
		imgs = getResources().obtainTypedArray(R.array.homegv_imgs);
		// 快捷方式名字
		botm_texts = getResources().getStringArray(R.array.botm_name);
		// 快捷方式图片id
		botm_imgs = getResources().obtainTypedArray(R.array.botm_imgs);
		// The third grid's names and images come from their own resource arrays; init pairs them
		// by index, so both arrays need the same order.
		three_texts = getResources().getStringArray(R.array.three_name);
		threes_imgs = getResources().obtainTypedArray(R.array.three_img);
		// init needs every view lookup and resource array above, so it runs last.
		init();
	}

	/**
	 * Fills the grids and the spinner, wires every listener, and starts the network chain only for
	 * a newly inflated view.
	 */
	private void init() {
		int i;
		// Clearing first keeps a repeated call from doubling the grids' items.
		list.clear();
		list2.clear();
		// 科室分类
		for (i = 0; i < texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", texts[i]);
			// getResourceId falls back to the index i when the entry at i is not a resource; the
			// image id is stored under "img" for the adapter.
			item.put("img", imgs.getResourceId(i, i));
			list.add(item);
		}
		top_adapter = new SimpleAdapter(getActivity(), list,
				R.layout.home_gridview_item, new String[] { "img", "text" },
				new int[] { R.id.home_image_item, R.id.home_title_item });
		gv.setAdapter(top_adapter);
		for (i = 0; i < three_texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", three_texts[i]);
			item.put("img", threes_imgs.getResourceId(i, i));
			list2.add(item);
		}
		three_adapter = new SimpleAdapter(getActivity(), list2,
				R.layout.gridview_item, new String[] { "img", "text" },
				new int[] { R.id.image_item, R.id.title_item });
		gv_three.setAdapter(three_adapter);

		// A reused view keeps its banner, news, offers and experts, so the load chain starts only
		// for a new inflation.
		if (v_flag)
			getImgs();
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.keshi, R.layout.spinnerlayout);// 加载适配器
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);

		// Passing true animates the jump to the first entry; the selection listener then sets
		// ksname to empty for position 0.
		spinner.setSelection(0, true);
		zj_more.setOnClickListener(this);
		yuyue_btn.setOnClickListener(this);
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		zj_tel.setOnClickListener(this);
		zj_zixun.setOnClickListener(this);
		// The expert call and consult buttons get click listeners but are hidden at once, so their
		// widgetClick cases run only if another part of the app makes them visible.
		zj_zixun.setVisibility(View.GONE);
		zj_tel.setVisibility(View.GONE);
		xx_btn.setOnClickListener(this);
		zixun.setOnClickListener(this);
		gv_three.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of the three_name array; a position past 2 does
				// nothing.
				switch (position) {
				case 0:
				StatService.onEvent(getActivity(),"main_jbxm","pass",1);
					// 疾病项目
					bundle.putString("ksid", "");
					initfragment(new Fragment_xmjb_b(), bundle);
					break;
				case 1:
					// 医疗病例
					StatService.onEvent(getActivity(),"诊疗效果","pass",1);
					bundle.putString("ksid", "");
					// head is also left in the shared bundle, so later screens that do not set
					// head receive this title.
					bundle.putString("head", "诊疗效果");
					initfragment(new Fragment_Anli(), bundle);
					break;
				case 2:
					// 院景院区
					StatService.onEvent(getActivity(),"诊疗环境","pass",1);
					startActivity(new Intent(getActivity(),
							AboutYDActivity.class).putExtra("ksid", "").putExtra("flag", "1"));
					break;

				default:
					break;
				}

			}
		});
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped name is read from the same homegv_texts array that filled the grid,
				// so the array order must match the ksid table below.
				StatService.onEvent(getActivity(), getResources().getStringArray(R.array.homegv_texts)[position], "pass", 1);
				
				bundle.putString("ksname",
						getResources().getStringArray(R.array.homegv_texts)[position]);
				Fragment_pindao fragment = new Fragment_pindao();
				// Maps the grid position to a fixed department id sent to the channel fragment;
				// for example position 3 sends "9", position 9 sends "1085", and any position
				// above 11 sends nothing.
				switch (position) {
				case 0:
					bundle.putString("ksid", "6");
					initfragment(fragment, bundle);
					break;
				case 1:
					bundle.putString("ksid", "2");
					initfragment(fragment, bundle);
					break;
				case 2:
					bundle.putString("ksid", "3");
					initfragment(fragment, bundle);
					break;
				case 3:
					bundle.putString("ksid", "9");
					initfragment(fragment, bundle);
					break;
				case 4:
					bundle.putString("ksid", "5");
					initfragment(fragment, bundle);
					break;
				case 5:
					bundle.putString("ksid", "4");
					initfragment(fragment, bundle);
					break;
				case 6:
					bundle.putString("ksid", "7");
					initfragment(fragment, bundle);
					break;
				case 7:
					bundle.putString("ksid", "8");
					initfragment(fragment, bundle);
					break;
				case 8:
					bundle.putString("ksid", "10");
					initfragment(fragment, bundle);
					break;
				case 9:
					bundle.putString("ksid", "1085");
					initfragment(fragment, bundle);
					break;
				case 10:
					bundle.putString("ksid", "11");
					initfragment(fragment, bundle);
					break;
				case 11:
					bundle.putString("ksid", "12");
					initfragment(fragment, bundle);
					break;
				default:
					break;
				}
			}
		});
		list_news.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 新闻动态
				if (parent != null) {
					// Positions 1 through 5 open that news item, read at position - 1; position 0
					// and any position from 6 up open the full news list. For example, position 2
					// opens item 1.
					if (position > 0 && position < 6) {
						NewsList nl = (NewsList) parent
								.getItemAtPosition(position - 1);
						// The article is opened by its id under the key wzid, the key the web
						// fragment also receives from banner and offer taps.
						bundle.putString("wzid", nl.getId());
						bundle.putString("head", "新闻动态");
						initfragment(new Fragment_Web(), bundle);

					} else {
						// 更多新闻
						bundle.putString("head", "新闻动态");
						initfragment(new Fragment_news(), bundle);
					}
				}

			}
		});

		list_youhui.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent != null) {
					// Positions 1 through 3 map to the at most three offers that getYouhui loads,
					// read at position - 1; any other position opens the full offers list.
					if (position > 0 && position < 4) {
						YhNewList yh = (YhNewList) parent
								.getItemAtPosition(position - 1);
						// The flag decides where the offer opens: the first value opens an in-app
						// article by id, the second opens the URL with ACTION_VIEW so the system
						// picks an app or browser, and any other value opens the URL in
						// WebActivity.
						if (yh.getFlag().equals("活动")) {
							bundle.putString("wzid", yh.getId());
							bundle.putString("head", "最新优惠");
							initfragment(new Fragment_Web(), bundle);
						} else if(yh.getFlag().equals("淘宝")){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(yh.getUrl()));
							startActivity(intent);
						}else {
							startActivity(new Intent(getActivity(),
									WebActivity.class).putExtra("url",
									yh.getUrl()).putExtra("head", "最新优惠"));
						}
					} else {
						// 更多优惠
						bundle.putString("ksid", "");
						initfragment(new Fragment_youhui_b(), bundle);
					}
				}
			}
		});
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt entry and stores an empty name; other positions take
				// the name at the same index of the keshi array that filled the spinner.
				switch (position) {
				case 0:
					ksname = "";
					break;
				default:
					ksname = getResources().getStringArray(R.array.keshi)[position];
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Second step of the load chain: it fetches news with ac=xinwendongtai and starts getYouhui
	 * only after the adapter is set, so a parse error stops the chain and only closes the dialog.
	 */
	private void getNews() {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xinwendongtai");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response response, HttpStatus status,
					NameValuePair[] pairs) {
				// The response body is read as text and parsed by GsonUtils into a News bean; any
				// exception from a null or malformed body falls to the catch block.
				String jsonstr = response.getDataParser().getData().toString();
				try {
					News news = GsonUtils.getSingleBean(jsonstr,
							News.class);
					newsadapter = new NewsAdapter(getActivity(),
							news.getNewlist(), "新闻动态");
					list_news.setAdapter(newsadapter);
					getYouhui();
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

	/**
	 * Third step of the load chain: it fetches offers with ac=youhui and, after filling the list,
	 * starts getZhuanjia.
	 */
	private void getYouhui() {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "youhui");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response response, HttpStatus status,
					NameValuePair[] pairs) {
				String jsonstr = response.getDataParser().getData().toString();
				try {
					Youhui youhui = GsonUtils.getSingleBean(jsonstr,
							Youhui.class);
					// Shows at most three offers: with five items subList(0, 3) keeps the first
					// three, and with two it keeps both; the click listener's range of 1 to 3
					// relies on that limit.
					yhadapter = new YouhuiAdapter(getActivity(), youhui
							.getNewlist().subList(0, Math.min(3, youhui.getNewlist().size())), "m");
					list_youhui.setAdapter(yhadapter);
					getZhuanjia();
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

	/**
	 * Last step of the load chain: it fetches experts with ac=zhuanjia and the stored login id, so
	 * the response can carry per-user follow status.
	 */
	private void getZhuanjia() {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "zhuanjia");
		req.addUrlParam("mid", mid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response response, HttpStatus status,
					NameValuePair[] pairs) {
				String jsonstr = response.getDataParser().getData().toString();
				try {
					Zhuanjia zj = GsonUtils.getSingleBean(jsonstr,
							Zhuanjia.class);
					// Caps the pager at six experts; with nine returned, only items 0 to 5 become
					// pages.
					if (zj.getZjlist().size() > 6)
						addview(zj.getZjlist().subList(0, 6));
					else
						addview(zj.getZjlist());
					// The dialog opened in getImgs is closed here, when the whole chain has
					// succeeded.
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

	// 预约
	private void setyuyue(String name, String tel, String date,
			String shiduan, String uid, String zjname, String ksname) {
		// Opens its own progress dialog and stores it in pd, replacing any dialog the load chain
		// still holds in that field.
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);// 请求
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		// zjid is always sent empty from this form.
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan", shiduan);
		req.addUrlParam("mid", uid);
		req.addUrlParam("keshi", ksname);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response response, HttpStatus status,
					NameValuePair[] pairs) {
				String jsonstr = response.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr,
							YuyueBean.class);
					// The server's message is shown whatever the status; the form clears only when
					// status is "1".
					ViewInject.toast(yy.getMsg());
					if (yy.getStatus().equals("1")) {
						yy_name.setText("");
						yy_tel.setText("");
						yy_time.setText("");
					}
					pd.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				// A transport failure gets a generic toast; a reply that arrives but fails to
				// parse only prints the stack trace and closes the dialog.
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	/**
	 * Index of the expert page now on screen, updated by the pager's page-change listener; every
	 * tap inside a page reads it to pick the expert.
	 */
	int pos = 0;

	/**
	 * Builds one pager page per expert, fills it with that expert's text, photo and schedule, and
	 * sizes the round indicator to the page count.
	 */
	private void addview(final List<ZjList> zj) {
		String status = "0";
		ArrayList<View> pageViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		indicator = (RoundNavigationIndicator) getView().findViewById(
				R.id.indicator);
		// The indicator gets one dot per page and starts on page 0, matching the pager's first
		// page.
		indicator.setLength(zj.size());
		indicator.setSelected(0);
		indicator.draw();
		for (int i = 0; i < (zj.size()); i++) {
			// Pages are inflated with no parent because the pager adapter attaches them itself.
			pageViews.add(inflater.inflate(R.layout.zhuanjia_item, null));
			View v = pageViews.get(i);
			TextView name = (TextView) v.findViewById(R.id.zhuanjia_item_name);
			TextView zc = (TextView) v.findViewById(R.id.zhuanjia_item_zc);
			TextView sm = (TextView) v.findViewById(R.id.zhuanjia_item_sm);
			ImageView tx = (ImageView) v.findViewById(R.id.zhuanjia_item_tx);
			TextView paiban1 = (TextView) v
					.findViewById(R.id.zhuanjia_item_text1);
			TextView paiban2 = (TextView) v
					.findViewById(R.id.zhuanjia_item_text2);
			TextView yuyue = (TextView) v.findViewById(R.id.zhuanjia_item_yy);
			RelativeLayout ry = (RelativeLayout) v
					.findViewById(R.id.zhuanjia_item_ry3);

			guanzhu_zj = (TextView) v
					.findViewById(R.id.zhuanjia_item_guanzhu);
			TextView scsm = (TextView) v
					.findViewById(R.id.zhuanjia_item_scxmsm);

			name.setText(zj.get(i).getTitle());
			
			// Long text is cut to 30 characters plus "..."; for a 45-character text the page shows
			// characters 0 to 29 followed by "...".
			if (zj.get(i).getShanchang().length()>30) {
				scsm.setText(zj.get(i).getShanchang().substring(0, 30)+"...");
			}else {
				scsm.setText(zj.get(i).getShanchang()+"...");
			}
			zc.setText(zj.get(i).getZhicheng());
			if (zj.get(i).getDescription().length()>30) {
				sm.setText(zj.get(i).getDescription().substring(0, 30) + "...");
			}else {
				sm.setText(zj.get(i).getDescription()+"...");
			}
			
			// The photo loads through the shared ImageLoader with display options kept in
			// LoadActivity.
			ImageLoader.getInstance().displayImage(zj.get(i).getLitpic(), tx,
					LoadActivity.options);
			List<Paiban> pb = zj.get(i).getPaiban();
			// status starts as "0" and is replaced only when the expert's status is not null.
			if (zj.get(i).getStatus() != null)
				status = zj.get(i).getStatus();
			Drawable drawable;
			if (status.equals("0")) {// 未关注
				drawable = getResources().getDrawable(R.drawable.huise_love);
			} else {
				drawable = getResources().getDrawable(R.drawable.love);
			}
			// setCompoundDrawables draws nothing until the drawable has bounds, so they are set to
			// its natural size first.
			drawable.setBounds(
					0,
					0,
					drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			guanzhu_zj.setCompoundDrawables(null, null, drawable, null);
			// The follow control is filled and wired but hidden, so its click listener runs only
			// if another part of the app makes it visible.
			guanzhu_zj.setVisibility(View.GONE);
			if (pb.size() != 0) {
				// With one schedule entry, the slot text is the first shift value not equal to
				// "0", checked in the order bai, zhong, wan; if bai is "0" and zhong is not, zhong
				// is shown. If both are "0", wan is shown whatever its value.
				if (pb.size() == 1) {
					paiban2.setText("暂无排班");
					String pbs = "";
					if (!(pb.get(0).getBai().equals("0")))
						pbs = pb.get(0).getBai();
					else if (!(pb.get(0).getZhong().equals("0")))
						pbs = pb.get(0).getZhong();
					else
						pbs = pb.get(0).getWan();
					paiban1.setText(pb.get(0).getDatetime() + "  "
							+ pb.get(0).getWekday() + "  " + pbs);
				} else if (zj.get(i).getPaiban().size() == 2) {
					String p1s = "", p2s = "";
					if (!(pb.get(0).getBai().equals("0")))
						p1s = pb.get(0).getBai();
					else if (!(pb.get(0).getZhong().equals("0")))
						p1s = pb.get(0).getZhong();
					else
						p1s = pb.get(0).getWan();
					if (!(pb.get(1).getBai().equals("0")))
						p2s = pb.get(1).getBai();
					else if (!(pb.get(1).getZhong().equals("0")))
						p2s = pb.get(1).getZhong();
					else
						p2s = pb.get(1).getWan();
					paiban2.setText(pb.get(0).getDatetime() + "  "
							+ pb.get(0).getWekday() + "  " + p1s);
					paiban1.setText(pb.get(1).getDatetime() + "  "
							+ pb.get(1).getWekday() + "  " + p2s);
				}
			} else {
				paiban1.setText("暂无排班");
				paiban2.setText("暂无排班");
			}
			// These listeners use pos, not the loop index, so a tap opens the expert on the page
			// the pager is showing now.
			paiban2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid", "");
					initfragment(new Fragment_zj(), bundle);
				}
			});
			paiban1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid", "");
					initfragment(new Fragment_zj(), bundle);
				}
			});

			tx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid", "");
					initfragment(new Fragment_zj(), bundle);
				}
			});
			ry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid", "");
					initfragment(new Fragment_zj(), bundle);
				}
			});
			name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", "");
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
			guanzhu_zj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Gz followManager = new Gz(
							getActivity());
					// The follow request sends the shown expert's id and the stored login id; what
					// it does is handled inside Gz.
					followManager.guanzhu(zj.get(pos).getId(), mid);
				}
			});
			yuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The booking screen gets the expert's name, not the id, with an empty ksid.
					startActivity(new Intent(getActivity(),
							PaiBanActivity.class).putExtra("zjname",
							zj.get(pos).getTitle()).putExtra("ksid", ""));
				}
			});
			sm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", "");
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
		}
		MyPageAdapter myadapter = new MyPageAdapter(pageViews);
		vp.setAdapter(myadapter);
		// Keeps pos and the indicator in step with the page the user settles on; the first
		// selection is set by the indicator calls above, not by this listener.
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pos = position;
				indicator.setSelected(position);
				indicator.draw();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private ViewGroup group;

	// 上面滚动图片
	private Mygallery mygallery;

	private ImageView mImageView;

	private ImageView[] mImageViews = null;

	private HorizontalListView hor_listview;

	List<String> imgurls;

	private Banner ban;

	/**
	 * First step of the load chain: it fetches the banner list with ac=banner, builds the gallery
	 * and its dots, starts the rotation thread, and then calls getNews.
	 */
	private void getImgs() {
		if (v_flag)
			pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "banner");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response response, HttpStatus status,
					NameValuePair[] pairs) {

				String jsonstr = response.getDataParser().getData().toString();
				try {

					ban = GsonUtils.getSingleBean(jsonstr,
							Banner.class);
					// One URL is collected per banner entry, so imgurls, mImageViews and the
					// gallery adapter all share the same count.
					imgurls = new ArrayList<String>();
					imgurls.clear();
					int i;
					for (i = 0; i < ban.getNewlist().size(); i++) {

						imgurls.add(ban.getNewlist().get(i).getWap_pic());
					}
					mImageViews = new ImageView[imgurls.size()];
					// Each dot is 20 by 20 with small side margins; all dots share this one params
					// object.
					LayoutParams layoutParams = new LayoutParams(20, 20);
					layoutParams.setMargins(5, 0, 5, 1);
					for (i = 0; i < imgurls.size(); i++) {
						mImageView = new ImageView(getActivity());

						// 设置每个小圆点距离左边的间距
						mImageView.setLayoutParams(layoutParams);
						mImageViews[i] = mImageView;
						// The first dot starts focused to match the gallery's first image.
						if (i == 0) {
							mImageViews[i]
									.setBackgroundResource(R.drawable.ic_dot_focused);
						} else {
							mImageViews[i]
									.setBackgroundResource(R.drawable.ic_dot_normal);
						}
						// Dots are added only for a new view, so a kept view does not get a second
						// row.
						if (v_flag)
							group.addView(mImageViews[i]);
					}
					ImageAdapter imageAdapter = new ImageAdapter(imgurls,
							getActivity(), "1");
					mygallery.setAdapter(imageAdapter);
					// 没有图片时不轮播
					if (!imgurls.isEmpty()) {
						// Assigning the new thread to lunbo makes it the only loop that keeps
						// running, because each loop checks that lunbo still points to itself.
						lunbo = new Thread(new Runnable() {

							@Override
							public void run() {

								// i is wrapped to the image count before each send; with four
								// images the positions sent are 0, 1, 2, 3, 0 and so on, one every
								// 5000 ms.
								for (int i = 0; lunbo == Thread.currentThread(); i++) {
									i = i % imgurls.size();
									Message message = new Message();
									message.what = 0;
									Bundle bundle = new Bundle();
									bundle.putInt("pos", i);// 位置
									message.setData(bundle);
									// The thread only posts the position; myHandler changes the
									// gallery on the thread that owns the Handler.
									myHandler.sendMessage(message);
									SystemClock.sleep(5000);
								}
							}
						});
						lunbo.start();
					}
					// The news request starts only after the banner parses, which keeps the four
					// loads in a fixed order.
					getNews();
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

		/**
		 * 监听Gallery 滑动后当前项ID位置
		 */
		mygallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 当图片完全滑动时候回调 更新对应小圆点
				// position 可能超过图片数，取余得到对应的小圆点
				for (int i = 0; i < mImageViews.length; i++) {
					// The gallery position can exceed the image count, so it is reduced modulo the
					// count; with three images position 7 focuses dot 1 and resets the others to
					// normal.
					mImageViews[position % imgurls.size()]
							.setBackgroundResource(R.drawable.ic_dot_focused);
					if ((position % imgurls.size()) != i) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.ic_dot_normal);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		/**
		 * item点击事件
		 */
		mygallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StatService.onEvent(getActivity(),"广告","pass",1);
				// 点击图片进入详情页可根据ID来索引
				if (ban.getNewlist()
						.get(position % ban.getNewlist().size()).getType()
						.equals("1")) {// 新闻
					bundle.putString(
							"wzid",
							ban.getNewlist()
									.get(position % ban.getNewlist().size())
									.getNewid());
					bundle.putString(
							"head",
							ban.getNewlist()
									.get(position % ban.getNewlist().size())
									.getTitle());
					initfragment(new Fragment_Web(), bundle);
				} else if (ban
						.getNewlist()
						.get(position % ban.getNewlist().size()).getType()
						.equals("2")) {
					// 疾病字典
					bundle.putString(
							"id",
							ban.getNewlist()
									.get(position % ban.getNewlist().size())
									.getNewid());
					bundle.putString(
							"title",
							ban.getNewlist()
									.get(position % ban.getNewlist().size())
									.getTitle());
					initfragment(new Fragment_jbzd(), bundle);
				} else if (ban
						.getNewlist()
						.get(position % ban.getNewlist().size()).getType()
						.equals("4")) {
					// 项目字典
					bundle.putString(
							"id",
							ban.getNewlist()
									.get(position % ban.getNewlist().size())
									.getNewid());
					bundle.putString(
							"title",
							ban.getNewlist()
									.get(position % ban.getNewlist().size())
									.getTitle());
					initfragment(new Fragment_xmzd(), bundle);
				} else
					startActivity(new Intent(getActivity(), WebActivity.class)
							.putExtra(
									"url",
									ban.getNewlist()
											.get(position % ban.getNewlist()
													.size()).getWap_address())
							.putExtra(
									"head",
									ban.getNewlist()
											.get(position % ban.getNewlist()
													.size()).getTitle()));
			}
		});

	}

	// The banner thread that is running; a newer one, or the activity's end, ends the older.
	private volatile Thread lunbo;
	/**
	 * A Handler built with no Looper uses the Looper of the thread that creates the fragment, so
	 * setSelection runs there and not on the banner thread.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The posted position is reduced modulo the dot count again before it is passed to
				// setSelection; the true flag animates the move.
				mygallery.setSelection(
						(msg.getData().getInt("pos") % mImageViews.length),
						true);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected boolean onBackPressed() {
		// Returns false in every case; what the base fragment does with that result is decided
		// there.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页页面");
		StatService.onPageStart(getActivity(), "首页页面");
		// Posts a FirstEvent carrying a fixed title on every resume, so subscribers get it each
		// time the home tab comes back into view.
		EventBus.getDefault().post(new FirstEvent("示例诊所"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A tab switch destroys the home tab too, and it comes back with its kept view and banner,
		// so the banner thread ends only with the activity.
		if (getActivity().isFinishing()) {
			// Clearing lunbo makes the running loop's identity check fail, so the thread leaves
			// its loop within one 5000 ms sleep.
			lunbo = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page-end calls pair with the page-start calls in onResume for both analytics services,
		// using the same page name.
		MobclickAgent.onPageEnd("首页页面");
		StatService.onPageEnd(getActivity(), "首页页面");
	}

	// 用传入的参数替换主内容区的 fragment，并加入回退栈
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		// Adding the transaction to the back stack lets Back return to this tab, where
		// getPersistentView gives back the kept view instead of inflating and loading again.
		ft.addToBackStack("tag");
		ft.commit();
	}
}
