/*
 * Runs a search screen: on first inflation it loads hot keywords into a grid, then each edit of
 * the search box sends a keyword query and fills four result lists (projects, experts, offers,
 * news) plus a booking form. The inflated root view is cached, and the v_flag field it sets
 * decides whether findViews wires everything up or leaves the reused view as it was. Search,
 * booking and hot-word requests run asynchronously through LiteHttp and are parsed with GsonUtils.
 * Taps on results, and the "more" links, replace the tab content with another fragment using one
 * shared Bundle.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import de.greenrobot.event.EventBus;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.HotAdapter;
import wz.hospital.sz.adapter.XinwenAdapter;
import wz.hospital.sz.adapter.XmjbAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.Keshi;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.SerachBean;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView_img;
import wz.hospital.sz.view.NoScrollGridView;

public class Fragment_serach extends IBaseFragment {
	private ImageButton tel_btn;
	private RelativeLayout head_ry;
	/**
	 * Member id read from preferences in findViews ("0" when absent); it is sent as the "mid"
	 * parameter of a booking.
	 */
	private String mid;
	private TextView head, yh_more, zj_more, news_more, xm_more, zj_zhiding;
	private NoScrollGridView serach_list;
	private IListView_img xm_ilistview, zj_ilistview, yh_ilistview,
			news_ilistview;
	private XmjbAdapter xmadapter;
	private ZhuanjiaAdapter zjadapter;
	private ProgressDialog pd;
	private XinwenAdapter newsadapter;
	private YouhuiAdapter yhadapter;
	private ImageButton left;
	private LinearLayout serach_lyyh, serach_lyxm, serach_lyzj, serach_lynews;
	private EditText et_serach;
	String ser_text;
	private Button submit_btn, clear_btn;
	private EditText yy_tel, yy_name;
	private TextView yy_time, t_xm, t_zj;
	private Spinner spinner;
	private View view_serach, hot_serach, yuyue_serach, botm_serach;
	/**
	 * One Bundle reused for every navigation from this screen, so keys set earlier (for example
	 * "wzid" or "zjid") are still present when a later fragment receives it.
	 */
	private Bundle bundle;
	/**
	 * Per-list page counters: a value of 1 makes getSer build a fresh adapter, and any other value
	 * makes it append to the existing adapter.
	 */
	private int yhpage = 1, xmpage = 1, zjpage = 1, newspage = 1;
	private LiteHttpClient client;
	/**
	 * Holds the department text last read from the spinner on submit.
	 */
	private String ksname = "";

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Goes through getPersistentView so the same root view is returned after the fragment
		// comes back from the back stack.
		return getPersistentView(inflater, container, bundle,
				R.layout.serach_list);
	}

	/**
	 * Binds views, starts the hot-word request, configures the lists and the booking form, and
	 * hooks up the search box; needs getView() to be non-null when it runs.
	 */
	public void findViews() {
		// On a reused root view the widgets already hold their state and listeners, so setup is
		// skipped to avoid re-requesting hot words and resetting lists.
		if (!v_flag) {
			return;
		}
		bundle = new Bundle();
		serach_list = (NoScrollGridView) getView().findViewById(
				R.id.serach_listview);
		view_serach = getView().findViewById(R.id.head_lyserach);
		hot_serach = getView().findViewById(R.id.head_hotserach);
		yuyue_serach = getView().findViewById(R.id.serach_i_yuyue);
		botm_serach = getView().findViewById(R.id.head_lyimg);
		serach_lyyh = (LinearLayout) getView().findViewById(R.id.serach_lyid);
		serach_lyxm = (LinearLayout) getView().findViewById(
				R.id.serach_lyid_xm);
		serach_lyzj = (LinearLayout) getView().findViewById(
				R.id.serach_lyid_zj);
		serach_lynews = (LinearLayout) getView().findViewById(
				R.id.serach_lyid_news);
		head_ry = (RelativeLayout) getView().findViewById(R.id.head_ryid);
		et_serach = (EditText) getView().findViewById(R.id.searchEditText);
		yh_more = (TextView) getView().findViewById(R.id.serach_yh_more);
		zj_more = (TextView) getView().findViewById(R.id.serach_zj_more);
		news_more = (TextView) getView().findViewById(R.id.serach_news_more);
		xm_more = (TextView) getView().findViewById(R.id.serach_xm_more);
		yy_time = (TextView) getView().findViewById(R.id.include_yy_time);
		yy_tel = (EditText) getView().findViewById(R.id.include_yy_tel);
		yy_name = (EditText) getView().findViewById(R.id.include_yy_name);
		clear_btn = (Button) getView().findViewById(R.id.include_yy_clear);
		submit_btn = (Button) getView().findViewById(R.id.include_yy_submit);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		zj_zhiding = (TextView) getView().findViewById(R.id.include_yy_zj);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		mid = PreferenceHelper
				.readString(this.getActivity(), "denglu", "mid", "0");
		t_zj = (TextView) getView().findViewById(R.id.serach_list_textzj);
		t_xm = (TextView) getView().findViewById(R.id.serach_list_textxm);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		xm_ilistview = (IListView_img) getView().findViewById(
				R.id.serach_Ilistview1);
		zj_ilistview = (IListView_img) getView().findViewById(
				R.id.serach_Ilistview2);
		yh_ilistview = (IListView_img) getView().findViewById(
				R.id.serach_Ilistview3);
		news_ilistview = (IListView_img) getView().findViewById(
				R.id.serach_Ilistview4);
		// This client is shared by getSer and setyuyue; getpd builds its own.
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		if (getArguments() != null) {
			ser_text = getArguments().getString("search");
		}
		// Hides the normal header and bottom image and shows the search bar with the hot-word
		// area, which is the state for an empty keyword.
		head_ry.setVisibility(View.GONE);
		botm_serach.setVisibility(View.GONE);
		view_serach.setVisibility(View.VISIBLE);
		hot_serach.setVisibility(View.VISIBLE);
		getpd(serach_list);
		// Each call also hides all four section containers, so the result area starts hidden until
		// a keyword is typed.
		init(news_ilistview, "news");
		init(xm_ilistview, "xm");
		init(zj_ilistview, "zj");
		init(yh_ilistview, "yh");
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.keshi, R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);
		// Selects index 0 of the department array, the entry the submit check treats as "no
		// department chosen".
		spinner.setSelection(0, true);

		// Registers the fragment itself as listener; the clicks arrive in widgetClick, keyed by
		// view id.
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		yh_more.setOnClickListener(this);
		zj_more.setOnClickListener(this);
		xm_more.setOnClickListener(this);
		news_more.setOnClickListener(this);

		et_serach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit, so each keystroke that leaves non-blank text sends a new
				// search request.
				String keyword = et_serach.getText().toString().trim();
				// A blank or whitespace-only keyword restores the hot-word view and hides every
				// result section and the booking form.
				if (keyword.equals("")) {
					hot_serach.setVisibility(View.VISIBLE);
					serach_lynews.setVisibility(View.GONE);
					serach_lyxm.setVisibility(View.GONE);
					serach_lyzj.setVisibility(View.GONE);
					serach_lyyh.setVisibility(View.GONE);
					xm_ilistview.setVisibility(View.GONE);
					zj_ilistview.setVisibility(View.GONE);
					yh_ilistview.setVisibility(View.GONE);
					news_ilistview.setVisibility(View.GONE);
					yuyue_serach.setVisibility(View.GONE);
				} else {
					hot_serach.setVisibility(View.GONE);
					serach_lynews.setVisibility(View.VISIBLE);
					serach_lyxm.setVisibility(View.VISIBLE);
					serach_lyzj.setVisibility(View.VISIBLE);
					serach_lyyh.setVisibility(View.VISIBLE);
					news_ilistview.setVisibility(View.VISIBLE);
					yuyue_serach.setVisibility(View.VISIBLE);
					// Always asks for page 1 under the "page" parameter; getSer then decides per
					// list whether to rebuild or append.
					getSer(keyword, "page", 1);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		// Each "more" case clears "ksid" before navigating, so the target fragment receives an
		// empty department id.
		switch (v.getId()) {
		case R.id.include_btn_tel:// 拨打热线
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_mzixun1:// 问诊
			startActivity(new Intent(getActivity(), YuyueActivity.class));
			break;
		case R.id.include_yy_zj:// 指定专家
			bundle.putString("ksid", "");
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		case R.id.include_yy_time:// 预约时间
			ViewInject.getDateDialog(getActivity(), yy_time);
			break;
		case R.id.include_yy_submit:// 提交预约
			String name = yy_name.getText().toString().trim();
			String tel = yy_tel.getText().toString().trim();
			String date = yy_time.getText().toString().trim();
			ksname = spinner.getSelectedItem().toString();
			// Booking is refused unless name, phone and date are non-blank and a department other
			// than the prompt entry is selected.
			if (name.equals("") || tel.equals("") || date.equals("") || ksname.equals("请选择科室")|| ksname.equals("" )) {
				ViewInject.toast("请输入预约完整信息");
			} else {
				// Sends an empty time slot and expert name, and the stored member id as the user
				// id.
				setyuyue(name, tel, date, "", mid, "", ksname);
			}
			break;
		case R.id.include_yy_clear:// 重置预约
			// Only the text fields are reset; the department spinner keeps its current selection.
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.serach_yh_more:// 更多优惠
			bundle.putString("ksid", "");
			initfragment(new Fragment_youhui_b(), bundle);
			break;

		case R.id.serach_xm_more:// 更多项目
			bundle.putString("ksid", "");
			initfragment(new Fragment_xmjb_b(), bundle);
			break;

		case R.id.serach_zj_more:// 更多专家
			bundle.putString("ksid", "");
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;

		case R.id.serach_news_more:// 更多新闻
			bundle.putString("ksid", "");
			initfragment(new Fragment_news(), bundle);
			break;
		}
	}

	/**
	 * True only while findViews runs on a freshly inflated view; set by getPersistentView.
	 */
	private boolean v_flag = false;

	/**
	 * Sends a GET with ac=search, the keyword and pageParam=page, then on success shows or hides
	 * each section from the parsed SerachBean, fills the four adapters and re-attaches click
	 * listeners.
	 */
	private void getSer(String text, final String pageParam, int page) {
		// A progress dialog is created only when the view was freshly inflated; otherwise pd keeps
		// whatever dialog it last held.
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "search");
		req.addUrlParam("keyword", text);
		req.addUrlParam(pageParam, page + "");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] headers) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					final SerachBean ser = GsonUtils.getSingleBean(jsonstr,
							SerachBean.class);
					// An empty list hides its section and disables load-more; a non-empty one
					// shows the section and enables load-more.
					if (ser.getJblist().size() == 0) {
						xm_ilistview.setPullLoadEnable(false);
						t_xm.setVisibility(View.GONE);
						serach_lyxm.setVisibility(View.GONE);
						xm_ilistview.setVisibility(View.GONE);
					} else {
						xm_ilistview.setPullLoadEnable(true);
						t_xm.setVisibility(View.VISIBLE);
						serach_lyxm.setVisibility(View.VISIBLE);
						xm_ilistview.setVisibility(View.VISIBLE);
					}
					if (ser.getZjlist().size() == 0) {
						zj_ilistview.setPullLoadEnable(false);
						t_zj.setVisibility(View.GONE);
						serach_lyzj.setVisibility(View.GONE);
						zj_ilistview.setVisibility(View.GONE);
					} else {
						zj_ilistview.setPullLoadEnable(true);
						t_zj.setVisibility(View.VISIBLE);
						serach_lyzj.setVisibility(View.VISIBLE);
						zj_ilistview.setVisibility(View.VISIBLE);
					}
					// For offers only the container is hidden when empty; the list view itself
					// keeps its visibility.
					if (ser.getYhlist().size() == 0) {
						yh_ilistview.setPullLoadEnable(false);
						serach_lyyh.setVisibility(View.GONE);
					} else {
						yh_ilistview.setPullLoadEnable(true);
						serach_lyyh.setVisibility(View.VISIBLE);
						yh_ilistview.setVisibility(View.VISIBLE);
					}
					if (ser.getNewlist().size() == 0) {
						news_ilistview.setPullLoadEnable(false);
						serach_lynews.setVisibility(View.GONE);
						news_ilistview.setVisibility(View.GONE);
					} else {
						news_ilistview.setPullLoadEnable(true);
						serach_lynews.setVisibility(View.VISIBLE);
						news_ilistview.setVisibility(View.VISIBLE);
					}
					// Each list appends only when its counter is not 1 and pageParam names that
					// list: "page2" for projects, "page" for offers, "page3" for experts, "page4"
					// for news.
					if (xmpage == 1) {
						xmadapter = new XmjbAdapter(getActivity(),
								ser.getJblist());
						xm_ilistview.setAdapter(xmadapter);
					} else {
						if (xmpage != 1 && pageParam.equals("page2")) {
							xmadapter.updateView(ser.getJblist());
						}
					}
					if (yhpage == 1) {
						yhadapter = new YouhuiAdapter(getActivity(),
								ser.getYhlist(), "l");
						yh_ilistview.setAdapter(yhadapter);
					} else {
						if (yhpage != 1 && pageParam.equals("page")) {
							yhadapter.updateView(ser.getYhlist());
						}
					}
					if (zjpage == 1) {
						zjadapter = new ZhuanjiaAdapter(getActivity(),
								ser.getZjlist(), "0", "no");
						zj_ilistview.setAdapter(zjadapter);
					} else {
						if (zjpage != 1 && pageParam.equals("page3")) {
							zjadapter.updateView(ser.getZjlist());
						}
					}
					if (newspage == 1) {
						newsadapter = new XinwenAdapter(getActivity(),
								ser.getNewlist(), "");
						news_ilistview.setAdapter(newsadapter);
					} else {
						if (newspage != 1 && pageParam.equals("page4")) {
							newsadapter.updateView(ser.getNewlist());
						}
					}

					// Listeners are replaced on every response and capture this response's ser, so
					// the bounds checks use the latest list sizes.
					xm_ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is rejected; with 3 projects, positions 1 to 3 are
							// accepted and passed straight to getItemAtPosition.
							if (parent != null && position > 0
									&& position < (ser.getJblist().size() + 1)) {
								XmjbList xm = (XmjbList) parent
										.getItemAtPosition(position);
								bundle.putString("id", xm.getId());
								bundle.putString("title", xm.getName());
								// Type "1" opens Fragment_xmzd; any other value opens
								// Fragment_jbzd.
								if (xm.getType().equals("1")) {
									initfragment(new Fragment_xmzd(), bundle);
								} else {
									initfragment(new Fragment_jbzd(), bundle);
								}
							}
						}
					});
					news_ilistview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// News uses an offset of two: with 3 items, positions 2 to 4
									// are accepted and read as items at positions 1 to 3.
									if (parent != null && position > 1
											&& position < (ser.getNewlist()
													.size() + 2)) {

										NewsList nl = (NewsList) parent
												.getItemAtPosition(position - 1);
										bundle.putString("wzid", nl.getId());
										bundle.putString("head", "新闻动态");
										initfragment(new Fragment_Web(), bundle);
									}
								}
							});

					yh_ilistview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (parent != null && position > 0
											&& position < (ser.getYhlist()
													.size() + 1)) {
										YhNewList yh = (YhNewList) parent
												.getItemAtPosition(position);
										// Flag "h" opens the article inside the app by id, "t"
										// hands the URL to an external viewer through ACTION_VIEW,
										// and any other flag opens WebActivity with that URL.
										if (yh.getFlag().equals("h")) {
											bundle.putString("wzid", yh.getId());
											bundle.putString("head", "最新优惠");
											initfragment(new Fragment_Web(),
													bundle);
										} else if (yh.getFlag().equals("t")) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri.parse(yh
													.getUrl()));
											startActivity(intent);
										} else {
											startActivity(new Intent(
													getActivity(),
													WebActivity.class).putExtra(
													"url", yh.getUrl())
													.putExtra("head", "最新优惠"));
										}
									}
								}
							});
					zj_ilistview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (parent != null && position > 0
											&& position < (ser.getZjlist()
													.size() + 1)) {
										ZjList zj = (ZjList) parent
												.getItemAtPosition(position);
										// "ksid" is set to empty so Fragment_zj gets no department
										// filter along with the expert id.
										bundle.putString("zjid", zj.getId());
										bundle.putString("ksid", "");
										initfragment(new Fragment_zj(), bundle);
									}
								}
							});
					// Null check needed because pd may never have been set when v_flag was false
					// from the start.
					if (pd != null) pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					if (pd != null) pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response response, HttpException e) {
				if (pd != null) pd.dismiss();
			}
		});

	}

	/**
	 * Turns off pull-to-refresh and load-more on the given list and stops any refresh; the section
	 * hiding it also does is the same on every call.
	 */
	private void init(IListView_img il, String flag) {
		il.setPullLoadEnable(false);
		il.setPullRefreshEnable(false);
		il.stopRefreshData();
		serach_lynews.setVisibility(View.GONE);
		serach_lyxm.setVisibility(View.GONE);
		serach_lyzj.setVisibility(View.GONE);
		serach_lyyh.setVisibility(View.GONE);
		news_ilistview.setVisibility(View.GONE);

	}

	/**
	 * Books an appointment with a GET carrying doa=zjyy and the form values, then toasts the
	 * server's message or a network-error text.
	 */
	private void setyuyue(String name, String tel, String date,
			final String shiduan, String uid, String zjname, String ksname) {
		// Overwrites the shared pd field; every path in the handler dismisses it.
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		// The expert id is always sent empty from this screen.
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan", shiduan);
		req.addUrlParam("mid", uid);
		req.addUrlParam("keshi", ksname);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] headers) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					final YuyueBean yy = GsonUtils.getSingleBean(jsonstr,
							YuyueBean.class);
					// The reply is parsed as YuyueBean and its msg shown as-is, whether the
					// booking succeeded or not.
					ViewInject.toast(yy.getMsg());
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response response, HttpException e) {
				// Shows a network-error toast when the request itself fails.
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});

	}

	/**
	 * Requests ac=hotwords and fills the given grid with the returned keywords through HotAdapter.
	 */
	private void getpd(final GridView gv) {
		// Local dialog and client shadow the fields, so this request's dialog is dismissed
		// independently of search and booking.
		final ProgressDialog pd = ViewInject.getProgress(getActivity());
		LiteHttpClient client = LiteHttpClient
				.newApacheHttpClient(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "hotwords");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] headers) {
				final String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					final Keshi ks = GsonUtils.getSingleBean(jsonstr,
							Keshi.class);
					HotAdapter pdadapter = new HotAdapter(Fragment_serach.this.getActivity(),
							ks.getXmlist());
					gv.setAdapter(pdadapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Setting the text fires the search box's TextWatcher, so tapping a
							// hot word also runs a search for it.
							et_serach.setText(ks.getXmlist().get(position)
									.getKeyword());
							hot_serach.setVisibility(View.GONE);
						}
					});
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response response, HttpException e) {
				pd.dismiss();
			}
		});
	}

	/**
	 * Starts page tracking in both analytics SDKs under the same page name and posts a FirstEvent
	 * on the default EventBus.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * uMeng统计 监听Fragment的切换启动关闭
		 */
		MobclickAgent.onPageStart("搜索页面");
		EventBus.getDefault().post(new FirstEvent("在线搜索"));
		com.baidu.mobstat.StatService
				.onPageStart(getActivity(), "搜索页面");
	}

	/**
	 * Ends page tracking; the page name must match the one used in onResume for the two calls to
	 * pair up.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页面");
		com.baidu.mobstat.StatService
				.onPageEnd(getActivity(), "搜索页面");

	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	private View rootView;

	/**
	 * Inflates the layout once and caches it; later calls detach the cached view from its old
	 * parent so the container can attach it again, and v_flag records which case occurred.
	 */
	public View getPersistentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layout) {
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
	 * Replaces the content of realtabcontent with the given fragment and its arguments.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		// Adding to the back stack lets back navigation return here, where the cached view is
		// reused and findViews skips setup.
		ft.addToBackStack("tag");
		ft.commit();
	}

}
