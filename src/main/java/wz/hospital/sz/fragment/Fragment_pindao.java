/*
 * Builds a department channel screen that, on its first inflation, loads its content through a
 * chain of asynchronous GET requests: the banner, then the department's item grid, then news, then
 * offers, then experts, each started from the success handler of the one before. A progress dialog
 * opened before the banner request is dismissed when the expert pager is built or when any step
 * fails, which also stops the chain. The department id comes from the "ksid" argument, is sent
 * with every request, and is written into the shared bundle passed to each fragment that
 * initfragment opens. The static grids, the department spinner and the appointment form are
 * rebuilt from resources each time findViews runs, and a background thread advances the banner
 * every five seconds through myHandler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import wz.hospital.sz.activity.JzznActivity;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.PdAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.Banner;
import wz.hospital.sz.bean.BannerList;
import wz.hospital.sz.bean.Keshi;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.XmjbList;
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
 * 频道页面
 *
 */
public class Fragment_pindao extends IBaseFragment {

	/**
	 * Banner gallery; its positions are taken modulo the image count, so positions past the list
	 * size wrap back to the start.
	 */
	private Mygallery mygallery;
	/**
	 * Inflated once and kept across view recreations; getPersistentView hands this same view back
	 * instead of inflating a new one.
	 */
	private View rootView;
	/**
	 * Holds one dot per banner image; it is shown and hidden together with the gallery and its
	 * close button.
	 */
	private ViewGroup group;
	private ImageView mImageView;
	/**
	 * Page dots for the expert pager, resized to the expert count in addview.
	 */
	private RoundNavigationIndicator indicator;
	private NoScrollGridView gv, btn_gv, three_gv;
	private NoScrollListView list_news, list_youhui;
	private SimpleAdapter botm_adapter,three_adapter;
	private TypedArray botm_imgs,threes_imgs;
	private String[] botm_texts,three_texts;
	private EditText yy_name, yy_tel;
	private TextView yy_time;
	private Button submit_btn, clear_btn, zj_tel, zj_zixun, yuyue_btn;
	private ImageButton tel_btn, xx_btn;
	private Spinner spinner;
	private TextView zj_zhiding, zj_more;
	private HorizontalListView hor_listview;
	/**
	 * One Bundle reused for every fragment opened from this screen, so keys written by an earlier
	 * navigation are still present when a later fragment receives it.
	 */
	private Bundle bundle;
	/**
	 * mid is the stored login value read in findViews (default "0"); id is the department id from
	 * the "ksid" argument, sent as keshiid with most requests.
	 */
	private String mid, id;
	private ImageButton left, zixun;
	/**
	 * Last parsed banner response, read by the gallery click listener to find the tapped entry.
	 */
	private Banner ban;
	/**
	 * Department name sent with an appointment; submit reads it again from the spinner's current
	 * item, overwriting what the selection listener stored.
	 */
	private String ksname = "";
	/**
	 * True only right after the root view has been inflated; it gates the banner request, the
	 * progress dialog and the adding of dots.
	 */
	private boolean v_flag = false;
	private ViewPager vp;
	/**
	 * Follow button of the most recently built expert page; each addview iteration overwrites it.
	 */
	TextView guanzhu_zj;
	/**
	 * Progress dialog shown while loading or submitting; every request handler dismisses it on
	 * failure or on a parse error.
	 */
	private ProgressDialog pd;
	private LiteHttpClient client;
	/**
	 * Department name from the "ksname" argument, used as the analytics page name and in the
	 * posted event.
	 */
	private String tjname;

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Rows for the top navigation grid and the second static grid; init clears them so that
	 * running again does not duplicate rows.
	 */
	List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();

	private ZhuanjiaAdapter zjadapter;
	private NewsAdapter newsadapter;
	private YouhuiAdapter yhadapter;

	/**
	 * Dispatches clicks from the views registered in init by view id; ids that match no case do
	 * nothing.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		case R.id.include_zhuanjia_btntel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_mzixun2:
			startActivity(new Intent(getActivity(), WebActivity.class).putExtra(
					"url", getResources().getString(R.string.zxurl)).putExtra(
					"head", "在线咨询"));
			break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_mzixun1:
			startActivity(new Intent(getActivity(), YuyueActivity.class)
					.putExtra("ksid", id));
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(getActivity(), yy_time);
			break;
		// Rejects the form if name, phone or date is blank or the spinner still shows its
		// placeholder entry; otherwise sends the appointment with the stored login value as the
		// user id.
		case R.id.include_yy_submit:
			String name = yy_name.getText().toString().trim();
			String tel = yy_tel.getText().toString().trim();
			String date = yy_time.getText().toString().trim();
			ksname = spinner.getSelectedItem().toString();
			if (name.equals("") || tel.equals("") || date.equals("")
					|| ksname.equals("请选择科室") || ksname.equals("")) {
				ViewInject.toast("请输入预约完整信息");
			} else {
				setyuyue(name, tel, date, "", mid, "", ksname);
			}
			break;
		case R.id.include_zhuanjia_btnzixun:
			startActivity(new Intent(getActivity(), YuyueActivity.class));
			break;
		// 清空预约信息
		case R.id.include_yy_clear:
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		// 专家定制
		case R.id.include_yy_zj:
			// Both this link and the "more experts" link open the expert list for this department.
			bundle.putString("ksid", id);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		// 点击专家更多
		case R.id.home_more_zj:
			bundle.putString("ksid", id);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		// 广告栏
		case R.id.banner_clear_btn:
			// Hides the gallery, its close button and the dots together.
			mygallery.setVisibility(View.GONE);
			xx_btn.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Goes through getPersistentView so the home layout is inflated only once per fragment
	 * instance.
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.home);
	}

	/**
	 * The first call inflates the layout and sets v_flag; later calls detach the kept view from
	 * its previous parent, because a view that already has a parent cannot be added to a new
	 * container, and clear v_flag so network content is not loaded again.
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		// 第一次加载
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Binds every view from getView(), so it must run after the view exists, then creates the HTTP
	 * client used by every request, reads the stored login value and resource arrays, and calls
	 * init.
	 */
	@Override
	public void findViews() {
		bundle = new Bundle();
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		vp = (ViewPager) getView().findViewById(R.id.viewpager);
		zixun = (ImageButton) getView().findViewById(R.id.include_mzixun2);
		zj_tel = (Button) getView().findViewById(R.id.include_zhuanjia_btntel);
		zj_zixun = (Button) getView().findViewById(
				R.id.include_zhuanjia_btnzixun);
		indicator = (RoundNavigationIndicator) getView().findViewById(
				R.id.indicator);

		mygallery = (Mygallery) getView().findViewById(R.id.banner_gallery);
		group = (ViewGroup) getView().findViewById(R.id.banner_vg);
		xx_btn = (ImageButton) getView().findViewById(R.id.banner_clear_btn);

		yy_time = (TextView) getView().findViewById(R.id.include_yy_time);
		yy_tel = (EditText) getView().findViewById(R.id.include_yy_tel);
		yy_name = (EditText) getView().findViewById(R.id.include_yy_name);
		clear_btn = (Button) getView().findViewById(R.id.include_yy_clear);
		submit_btn = (Button) getView().findViewById(R.id.include_yy_submit);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		zj_zhiding = (TextView) getView().findViewById(R.id.include_yy_zj);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);


		// Read from the "denglu" preferences, falling back to "0"; it is sent as mid with
		// appointments and follow actions.
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");

		yuyue_btn = (Button) getView().findViewById(R.id.include_mzixun1);
		zj_more = (TextView) getView().findViewById(R.id.home_more_zj);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);

		gv = (NoScrollGridView) getView().findViewById(R.id.home_grid);
		btn_gv = (NoScrollGridView) getView().findViewById(R.id.incudle_btn_grid);
		three_gv = (NoScrollGridView) getView().findViewById(R.id.home_gridview_three);
		hor_listview = (HorizontalListView) getView().findViewById(R.id.horizon_listview);
		list_news = (NoScrollListView) getView().findViewById(R.id.home_listview1);
		list_youhui = (NoScrollListView) getView().findViewById(R.id.home_listview2);

		// Text and icon arrays for the two static grids; init reads each icon array at the same
		// index as its text array.
		botm_texts = getResources().getStringArray(R.array.botm_name);
		botm_imgs = getResources().obtainTypedArray(R.array.botm_imgs);

		three_texts = getResources().getStringArray(R.array.three_name);
		threes_imgs=getResources().obtainTypedArray(R.array.three_img);
		// 初始化数据与监听
		init();
	}

	/**
	 * Fills the static grids and the spinner and sets every listener, but starts the network chain
	 * only on the first inflation.
	 */
	private void init() {
		list1.clear();
		list2.clear();
		// When no arguments are set, id and tjname keep whatever values they held before.
		if (getArguments() != null) {
			id = getArguments().getString("ksid");
			tjname = getArguments().getString("ksname");
		}
		EventBus.getDefault().post(new FirstEvent("1"+tjname));
		// Only the first inflation loads the banner, and the banner handler starts the rest of the
		// request chain.
		if (v_flag) {
			getImgs();
		}

		// 加载医院头部科室导航
		for (int i = 0; i < botm_texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", botm_texts[i]);
			item.put("img", botm_imgs.getResourceId(i, i));
			list1.add(item);
		}
		botm_adapter = new SimpleAdapter(getActivity(), list1,
				R.layout.gridview_item, new String[] { "img", "text" },
				new int[] { R.id.image_item, R.id.title_item });
		btn_gv.setAdapter(botm_adapter);

		for (int i = 0; i < three_texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", three_texts[i]);
			item.put("img", threes_imgs.getResourceId(i, i));
			list2.add(item);
		}
		three_adapter = new SimpleAdapter(getActivity(), list2,
				R.layout.gridview_item, new String[] { "img", "text" },
				new int[] { R.id.image_item, R.id.title_item });
		three_gv.setAdapter(three_adapter);

		// 预约页面的spinner Adapter
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.keshi,
						R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);

		// Maps department ids to spinner positions: ids "2" to "12" select positions 1 to 11 (for
		// example "5" selects 4), "1085" selects 12, and any other id selects the placeholder at
		// 0; this relies on the order of the keshi array.
		if (id.equals("2")) {
			spinner.setSelection(1, true);
		} else if (id.equals("3")) {
			spinner.setSelection(2, true);
		} else if (id.equals("4")) {
			spinner.setSelection(3, true);
		} else if (id.equals("5")) {
			spinner.setSelection(4, true);
		} else if (id.equals("6")) {
			spinner.setSelection(5, true);
		} else if (id.equals("7")) {
			spinner.setSelection(6, true);
		} else if (id.equals("8")) {
			spinner.setSelection(7, true);
		} else if (id.equals("9")) {
			spinner.setSelection(8, true);
		} else if (id.equals("10")) {
			spinner.setSelection(9, true);
		} else if (id.equals("11")) {
			spinner.setSelection(10, true);
		} else if (id.equals("12")) {
			spinner.setSelection(11, true);
		} else if (id.equals("1085")) {
			spinner.setSelection(12, true);
		} else {
			spinner.setSelection(0, true);
		}
		zj_more.setOnClickListener(this);
		yuyue_btn.setOnClickListener(this);
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		zj_tel.setOnClickListener(this);
		zj_zixun.setOnClickListener(this);
		zixun.setOnClickListener(this);
		xx_btn.setOnClickListener(this);

		// The expert call and consult buttons stay hidden on this screen even though widgetClick
		// handles them.
		zj_zixun.setVisibility(View.GONE);
		zj_tel.setVisibility(View.GONE);
		// Positions 1 to 5 open the article at index position − 1 in a web fragment, so position 3
		// opens item 2; position 0 and positions from 6 up open the full news list.
		list_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent != null) {
					if (position > 0 && position < 6) {
						NewsList nl = (NewsList) parent
								.getItemAtPosition(position - 1);
						bundle.putString("wzid", nl.getId());
						bundle.putString("head", "新闻动态");
						initfragment(new Fragment_Web(), bundle);
					} else {
						bundle.putString("head", "新闻动态");
						initfragment(new Fragment_news(), bundle);
					}
				}

			}
		});

		// Rows 1 to nlist.size() map to the offer at position − 1, and nlist holds at most three
		// offers, so with three offers rows 1 to 3 open an offer while row 0 or 4 opens this
		// department's offer list. The flag picks the target: "活动" opens an article fragment, "淘宝"
		// hands the URL to any app through ACTION_VIEW, and any other flag opens it in
		// WebActivity.
		list_youhui.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent != null) {
					if (position > 0 && position < nlist.size() + 1) {
						YhNewList yh = (YhNewList) parent
								.getItemAtPosition(position - 1);
						// 进入web页
						if (yh.getFlag().equals("活动")) {
							bundle.putString("wzid", yh.getId());
							bundle.putString("head", "最新优惠");
							initfragment(new Fragment_Web(), bundle);
						} else if (yh.getFlag().equals("淘宝")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
				            intent.setData(Uri.parse(yh.getUrl()));
				            startActivity(intent);
						}else{
							startActivity(
									new Intent(getActivity(), WebActivity.class)
											.putExtra("url", yh.getUrl())
											.putExtra("head", "最新优惠"));
						}
					} else {
						bundle.putString("ksid", Fragment_pindao.this.id);
						initfragment(new Fragment_youhui_b(), bundle);
					}
				}
			}
		});

		// Positions follow the order of the three_name array; positions 3 to 5 log an analytics
		// event before opening fixed article ids, and positions above 5 do nothing.
		three_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch(position){
				case 0: 
					bundle.putString("ksid", Fragment_pindao.this.id);
					initfragment(new Fragment_xmjb_b(), bundle);
					break;
				case 1:
					bundle.putString("ksid", Fragment_pindao.this.id);
					bundle.putString("head", "诊疗效果");
					initfragment(new Fragment_Anli(), bundle);
					break;
				case 2:
					startActivity(new Intent(getActivity(),
							AboutYDActivity.class).putExtra(
							"ksid", Fragment_pindao.this.id).
							putExtra("flag", "1"));
					break;
				case 3:
					StatService.onEvent(getActivity(), "特色服务", "pass", 1);
					bundle.putString("wzid", "95424");
					bundle.putString("head", "特色服务");
					initfragment(new Fragment_Web(), bundle);
					break;
				case 4:
					StatService.onEvent(getActivity(), "就诊流程", "pass", 1);
					startActivity(
							new Intent(getActivity(), JzznActivity.class)
							.putExtra(
									"wzid", "99493")
									.putExtra("head", "就诊流程"));
					break;
				case 5:
					StatService.onEvent(getActivity(), "停车须知", "pass", 1);
					bundle.putString("wzid", "95452");
					bundle.putString("head", "停车须知");
					initfragment(new Fragment_Web(), bundle);
					break;
				}
			}
		});

		// Position 0 is the placeholder and clears ksname; any other position copies the matching
		// keshi entry.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				switch(position){
				case 0:
					ksname="";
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

		// Opens a project detail fragment when the item's type is "1" and a disease detail
		// fragment otherwise, passing the item's id and name along with the department id.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (parent != null) {
					Intent intent = new Intent();
					XmjbList xmjb = (XmjbList) parent.getItemAtPosition(position);
					bundle.putString("ksid", Fragment_pindao.this.id);
					bundle.putString("title", xmjb.getName());
					bundle.putString("id", xmjb.getId());
					if (xmjb.getType().equals("1")) {
						initfragment(new Fragment_xmzd(), bundle);
					} else {
						initfragment(new Fragment_jbzd(), bundle);
					}
				}
			}
		});
	}

	// 获取最新动态
	private void getNews() {
		// Third step of the chain, started by getpd: an empty news list hides the list view, and
		// offers are requested either way; a parse error dismisses the dialog and ends the chain.
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xinwendongtai");
		req.addUrlParam("keshiid", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
								  NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					News news = GsonUtils.getSingleBean(jsonstr,
							News.class);
					if (news.getNewlist().size() != 0) {
						list_news.setVisibility(View.VISIBLE);
						newsadapter = new NewsAdapter(getActivity(),
								news.getNewlist(), "新闻动态");
						list_news.setAdapter(newsadapter);
					}else{
						list_news.setVisibility(View.GONE);
					}
					getYouhui();// 获取优惠
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}

			}

			@Override
			public void onFailure(Response res, HttpException exception) {
				pd.dismiss();
			}
		});
	}

	/**
	 * Offers shown in the list, kept as a field because the offer click listener checks row
	 * positions against its size; null until the first offer response arrives.
	 */
	List<YhNewList> nlist;

	// 获取优惠
	private void getYouhui() {
		// Fourth step: keeps only the first three offers, so a response with five offers shows
		// offers 0 to 2, and then requests experts.
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "youhui");
		req.addUrlParam("keshiid", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					Youhui youhui = GsonUtils.getSingleBean(jsonstr,
							Youhui.class);
					if (youhui.getNewlist().size() != 0) {
						list_youhui.setVisibility(View.VISIBLE);
						if (youhui.getNewlist().size() > 3) {
							nlist = youhui.getNewlist().subList(0, 3);
						} else {
							nlist = youhui.getNewlist();
						}
						yhadapter = new YouhuiAdapter(getActivity(), nlist, "m");
						list_youhui.setAdapter(yhadapter);
					}else{
						list_youhui.setVisibility(View.GONE);
					}
					getZhuanjia();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response res, HttpException exception) {
				pd.dismiss();
			}
		});
	}

	// 获取专家
	private void getZhuanjia() {
		// Last step of the chain, and the only success path that dismisses the dialog, which it
		// does after building the expert pager.
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "zhuanjia");
		req.addUrlParam("keshiid", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					Zhuanjia zj = GsonUtils.getSingleBean(jsonstr,
							Zhuanjia.class);
					// More than six experts shows the first five, while six or fewer shows all of
					// them, so seven experts give five pages and six give six.
					if (zj.getZjlist().size() > 6) {
						addview(zj.getZjlist().subList(0, 5));
					} else {
						addview(zj.getZjlist());
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response res, HttpException exception) {
				pd.dismiss();
			}
		});
	}

	// 获取联网的病种数据
	private void getpd(final String ksid) {
		// Second step, started from the banner handler: fills the item grid with the department's
		// xmlist and then requests news; here the department is sent as "ksid" rather than
		// "keshiid".
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "getinfobyid");
		req.addUrlParam("ksid", ksid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					Keshi ks = GsonUtils.getSingleBean(jsonstr,
							Keshi.class);
					PdAdapter pdadapter = new PdAdapter(getActivity(),
							ks.getXmlist());
					gv.setAdapter(pdadapter);
					getNews();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response res, HttpException exception) {
				pd.dismiss();
			}
		});
	}

	// 生成预约信息
	private void setyuyue(String name, String tel, String date, String shiduan,
			String uid, String zjname, String ksname) {
		// Opens a new progress dialog and sends the appointment as GET parameters with an empty
		// expert id; the server's message is shown whatever the status, and only status "1" clears
		// the form.
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan", shiduan);
		req.addUrlParam("mid", uid);
		req.addUrlParam("keshi", ksname);

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(
							jsonstr, YuyueBean.class);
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
			public void onFailure(Response res, HttpException exception) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	/**
	 * Builds one pager page per expert from zhuanjia_item, fills in texts, photo and schedule, and
	 * wires the click listeners; those listeners read pos, the page index stored by the page
	 * listener, so a click acts on the expert of the currently selected page.
	 */
	private void addview(final List<ZjList> zj) {
		// 未返回关注状态时沿用上一位专家的状态
		String status = "0";
		ArrayList<View> pageViews;
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The indicator is sized to the expert count and reset to its first dot before the pages
		// are built.
		indicator.setLength(zj.size());
		indicator.setSelected(0);
		indicator.draw();
		for (int i = 0; i < zj.size(); i++) {
			pageViews.add(inflater.inflate(R.layout.zhuanjia_item,null));
			View v = pageViews.get(i);
			TextView name = (TextView) v.findViewById(R.id.zhuanjia_item_name);
			TextView zc = (TextView) v.findViewById(R.id.zhuanjia_item_zc);
			TextView sm = (TextView) v.findViewById(R.id.zhuanjia_item_sm);
			ImageView tx = (ImageView) v.findViewById(R.id.zhuanjia_item_tx);
			TextView paiban1 = (TextView) v.findViewById(R.id.zhuanjia_item_text1);
			TextView paiban2 = (TextView) v.findViewById(R.id.zhuanjia_item_text2);
			TextView yuyue = (TextView) v.findViewById(R.id.zhuanjia_item_yy);
			RelativeLayout ry = (RelativeLayout) v.findViewById(R.id.zhuanjia_item_ry3);
			guanzhu_zj=(TextView) v.findViewById(R.id.zhuanjia_item_guanzhu);
			TextView scsm=(TextView)v.findViewById(R.id.zhuanjia_item_scxmsm);
			name.setText(zj.get(i).getTitle());
			// Texts longer than 30 characters are cut to 30 and followed by "..."; shorter ones
			// also get "..." appended, so a 40-character text shows its first 30 characters and a
			// 12-character text shows all 12, each followed by "...".
			if(zj.get(i).getShanchang().length()>30){
				scsm.setText(zj.get(i).getShanchang().substring(0, 30)+"...");
			}else{
				scsm.setText(zj.get(i).getShanchang()+"...");
			}
			zc.setText(zj.get(i).getZhicheng());
			if(zj.get(i).getDescription().length()>30){
				sm.setText(zj.get(i).getDescription().substring(0, 30)+"...");
			}else{
				sm.setText(zj.get(i).getDescription()+"...");
			}
			
			ImageLoader.getInstance().displayImage(zj.get(i).getLitpic(), tx,
					LoadActivity.options);
			List<Paiban> pb = zj.get(i).getPaiban();
			if (zj.get(i).getStatus() != null) {
				status = zj.get(i).getStatus();
			}
			Drawable drawable;
			// Status "0" shows the grey heart and any other value the filled one; the button is
			// hidden afterwards in either case.
			if (status.equals("0")) {
				drawable = getResources().getDrawable(R.drawable.huise_love);
			} else {
				drawable = getResources().getDrawable(R.drawable.love);
			}
			// setCompoundDrawables draws nothing without bounds, so the drawable first gets its
			// own minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			guanzhu_zj.setCompoundDrawables(null, null, drawable, null);
			guanzhu_zj.setVisibility(View.GONE);
			// With one schedule entry, that entry goes to the first line and the second line says
			// none; with two, the first entry goes to the second line and the second entry to the
			// first. Longer lists set neither line and leave the layout's text.
			if (pb.size() != 0) {
				if (pb.size() == 1) {
					paiban2.setText("暂无排班");
					String shift=firstAvailableShift(pb.get(0).getBai(), pb.get(0).getZhong(), pb.get(0).getWan());
					paiban1.setText(pb.get(0).getDatetime()
							+ "  " + pb.get(0).getWekday() + "  "
							+ shift);
				} else if (zj.get(i).getPaiban().size() == 2) {
					String firstShift=firstAvailableShift(pb.get(0).getBai(), pb.get(0).getZhong(), pb.get(0).getWan());
					String secondShift=firstAvailableShift(pb.get(1).getBai(), pb.get(1).getZhong(), pb.get(1).getWan());
					paiban2.setText(pb.get(0).getDatetime() +"  "
									+ pb.get(0).getWekday() + "  "
									+ firstShift);
					paiban1.setText(pb.get(1).getDatetime() +"  "
									+ pb.get(1).getWekday() + "  "
									+ secondShift);
				}
			} else {
				paiban1.setText("暂无排班");
				paiban2.setText("暂无排班");
			}

			// The schedule lines, photo, name and description all open the expert detail with this
			// department's id.
			paiban2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid", id);
					initfragment(new Fragment_zj(), bundle);
				}
			});

			paiban1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid", id);
					initfragment(new Fragment_zj(), bundle);
				}
			});

			// This area passes an empty department id to the expert detail, unlike the other
			// listeners.
			ry.setOnClickListener(new View.OnClickListener() {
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
					bundle.putString("ksid",id);
					initfragment(new Fragment_zj(), bundle);
				}
			});

			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid",id);
					initfragment(new Fragment_zj(), bundle);
				}
			});

			// Opens the schedule screen keyed by the expert's title rather than by id.
			yuyue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(),PaiBanActivity.class)
									.putExtra("zjname", zj.get(pos).getTitle()).putExtra("ksid", id));
				}
			});
			
			sm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("zjid", zj.get(pos).getId());
					bundle.putString("ksid",id);
					initfragment(new Fragment_zj(), bundle);
				}
			});

			// Follows the expert on the selected page using the stored login value.
			guanzhu_zj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Gz gz = new Gz(getActivity());
					gz.guanzhu(zj.get(pos).getId(), mid);
				}
			});
		}
		// The page listener keeps pos and the indicator in step with the visible page.
		MyPageAdapter myadapter = new MyPageAdapter(pageViews);
		vp.setAdapter(myadapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

	/**
	 * Index of the selected expert page, read by every listener built in addview; it starts at 0
	 * and is not reset when a new pager is built.
	 */
	int pos = 0;

	// 广告栏接口
	private void getImgs() {
		// Only the first inflation opens a dialog; in the shown code getImgs is called only when
		// v_flag is set, so this is always true here.
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "banner");
		req.addUrlParam("keshiid", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					ban = GsonUtils.getSingleBean(jsonstr,
							Banner.class);
					imgurls = new ArrayList<String>();
					imgurls.clear();
					// With at least one banner entry, the gallery, close button and dots are shown
					// and one dot is made per image URL, with the first dot focused; an empty list
					// hides all three. The item grid request follows in both cases.
					if (ban.getNewlist().size() > 0) {
						mygallery.setVisibility(View.VISIBLE);
						xx_btn.setVisibility(View.VISIBLE);
						group.setVisibility(View.VISIBLE);
						for (int i = 0; i < ban.getNewlist().size(); i++) {
							imgurls.add(ban.getNewlist().get(i).getWap_pic());
						}
						mImageViews = new ImageView[imgurls.size()];
						// All dots share these 20 by 20 pixel parameters with 5-pixel side
						// margins.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
						layoutParams.setMargins(5, 0, 5, 1);
						for (int i = 0; i < imgurls.size(); i++) {
							mImageView = new ImageView(getActivity());
							mImageView.setLayoutParams(layoutParams);
							mImageViews[i] = mImageView;
							if (i == 0) {
								mImageViews[i].setBackgroundResource(R.drawable.ic_dot_focused);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.ic_dot_normal);
							}
							if (v_flag) {
								group.addView(mImageViews[i]);
							}
						}
						ImageAdapter imageAdapter = new ImageAdapter(imgurls,
								getActivity(), "1");
						mygallery.setAdapter(imageAdapter);
						// Assigning lunbo makes any earlier thread stop being current, so it ends
						// at its next check. The new thread posts indexes 0, 1, … wrapping at the
						// image count, five seconds apart, so with three images it posts 0, 1, 2,
						// 0.
						lunbo = new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; lunbo == Thread.currentThread(); i++) {
									i = i % imgurls.size();
									// 准备传递消息
									Message message = new Message();
									message.what = 0;
									Bundle bundle = new Bundle();
									bundle.putInt("pos", i);
									message.setData(bundle);
									// 给UI线程传递消息
									myHandler.sendMessage(message);
									// 过5秒
									SystemClock.sleep(5000);
								}
							}
						});
						lunbo.start();
					} else {
						mygallery.setVisibility(View.GONE);
						xx_btn.setVisibility(View.GONE);
						group.setVisibility(View.GONE);
					}
					// Next step of the chain, run whether or not any banners exist.
					getpd(id);

				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response res, HttpException exception) {
				pd.dismiss();
			}
		});
		// Focuses the dot at position modulo the image count and resets the others, so with three
		// images gallery position 7 focuses dot 1.
		mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < mImageViews.length; i++) {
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

		// Type "1" opens an article fragment by newid, "2" a disease fragment and "4" a project
		// fragment by newid and title, and any other type opens wap_address in WebActivity; as
		// with the dots, positions are taken modulo the list size.
		mygallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ban.getNewlist()
						.get(position % ban.getNewlist().size()).getType()
						.equals("1")) {
					bundle.putString("wzid", ban
							.getNewlist()
							.get(position % ban.getNewlist().size())
							.getNewid());
					bundle.putString("head", ban
							.getNewlist()
							.get(position % ban.getNewlist().size())
							.getTitle());
					initfragment(new Fragment_Web(), bundle);
				} else if(ban.getNewlist()
						.get(position % ban.getNewlist().size()).getType()
						.equals("2")) {
					bundle.putString("id",ban
							.getNewlist()
							.get(position % ban.getNewlist().size())
							.getNewid());
					bundle.putString("title",ban
							.getNewlist()
							.get(position % ban.getNewlist().size())
							.getTitle());
					initfragment(new Fragment_jbzd(), bundle);
				}else if(ban.getNewlist()
						.get(position % ban.getNewlist().size()).getType()
						.equals("4")) {
					bundle.putString("id",ban
							.getNewlist()
							.get(position % ban.getNewlist().size())
							.getNewid());
					bundle.putString("title",ban
							.getNewlist()
							.get(position % ban.getNewlist().size())
							.getTitle());
					initfragment(new Fragment_xmzd(), bundle);
				} else {
					startActivity(
							new Intent(getActivity(), WebActivity.class)
									.putExtra(
											"url",
											ban.getNewlist()
													.get(position
															% ban.getNewlist()
																	.size())
													.getWap_address())
									.putExtra(
											"head",
											ban.getNewlist()
													.get(position
															% ban.getNewlist()
																	.size())
													.getTitle()));

				}
			}
		});
	}

	/**
	 * Returns bai if it is not "0", otherwise zhong if it is not "0", otherwise wan unchanged;
	 * ("0", "a", "b") gives "a", and three "0" values give "0".
	 */
	private String firstAvailableShift(String bai, String zhong, String wan){
		if(!bai.equals("0")){
			return bai;
		}else if(!zhong.equals("0")){
			return zhong;
		}else{
			return wan;
		}
	}
	// The banner thread that is running; a newer one or onDestroy ends the older.
	private volatile Thread lunbo;
	/**
	 * Created with the fragment, it runs on that thread's looper and moves the gallery to the
	 * posted index modulo the dot count, so the rotation thread only sends messages and never
	 * touches views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int current = msg.getData().getInt("pos");
				mygallery.setSelection(current % mImageViews.length, true);
				break;
			}
		}
	};

	List<String> imgurls;
	private ImageView[] mImageViews = null;

	/**
	 * Page start and page end analytics both use tjname as the page name; onPause makes the
	 * matching end calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tjname);
		StatService.onPageStart(getActivity(), tjname);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing lunbo makes the rotation loop's check fail, so the thread stops after its
		// current sleep.
		lunbo = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tjname);
		StatService.onPageEnd(getActivity(), tjname);
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}
	/**
	 * Replaces the tab content container with the given fragment and adds it to the back stack so
	 * back returns here; the Bundle object passed in becomes the new fragment's arguments.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}
}
