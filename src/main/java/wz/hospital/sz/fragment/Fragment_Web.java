/*
 * Shows one article with its surrounding panels. findViews reads the article id from the arguments
 * and calls getwz. On success getwz renders the body into a fresh WebView, fills the
 * related-article list, then chains getImgs (banner, first inflation only), getYouhui (offers) and
 * init (department spinner and shortcut grid). The single bundle field carries arguments to every
 * fragment that initfragment swaps into the content container, so keys accumulate across
 * navigations. v_flag, set by getPersistentView, is true only when the root view was freshly
 * inflated; it gates getwz's progress dialog, the banner, its dots and the scroll reset. A thread
 * held in lunbo posts banner positions to myHandler every five seconds until lunbo is replaced or
 * cleared.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.about.AboutYDActivity;
import wz.hospital.sz.activity.Dialog_share;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.bean.Banner;
import wz.hospital.sz.bean.BannerList;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.Wenzhang;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.Youhui;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.Mygallery;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;

public class Fragment_Web extends IBaseFragment {
	private TextView head, next, last;
	private ProgressDialog pd;
	private Mygallery mygallery;
	private ImageButton close_btn, tel_btn;
	private Wenzhang wenzhang;
	private Banner ban;
	private Bundle bundle;
	private ViewGroup group;
	private NoScrollListView ilistview_yh, ilistview_wz;
	private ImageView mImageView;
	private String wzid, headName;
	List<String> imgurls;
	private LiteHttpClient client;
	private TypedArray imgs;
	private String[] texts;
	private NoScrollGridView gv;
	private SimpleAdapter adapter;
	private TextView yy_time, zj_zhiding;
	private EditText yy_name, yy_tel;
	private Button clear_btn, submit_btn, yuyue_btn;
	/**
	 * Department text taken from the spinner when the booking form is submitted.
	 */
	private String ksname = "";
	private Spinner spinner;
	/**
	 * Member id read from preferences in findViews, "0" when none is stored; it is sent as the mid
	 * parameter of a booking.
	 */
	private String mid;
	private ImageButton zixun;
	private YouhuiAdapter yhadapter;
	private NewsAdapter newsadapter;
	/**
	 * Department id of the last loaded article; init, getImgs, the grid shortcuts and the booking
	 * button all read it.
	 */
	private String ksid;
	/**
	 * Static, so shared by every instance; each successful getwz overwrites both, and the share
	 * button sends whatever was loaded last.
	 */
	public static String url, title;
	/**
	 * Inflated once per instance and handed back on later inflations, so widgets keep their state
	 * when the fragment returns from the back stack.
	 */
	private View rootView;
	/**
	 * True after a fresh inflation, false when rootView is reused.
	 */
	private boolean v_flag = false;
	private boolean isClicked = false;
	private ImageButton shareButton;
	/**
	 * Rows for the shortcut grid, rebuilt by init from texts and imgs.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    LinearLayout web_ly;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Goes through getPersistentView so the layout is inflated at most once per instance.
		return getPersistentView(inflater, container, bundle, R.layout.web);
	}

	@Override
	protected boolean onBackPressed() {

		return false;
	}

	@Override
	public void findViews() {
		// This one Bundle is reused for every navigation from this screen, so a key put for one
		// target (ksid, wzid, head) is still present for the next.
		bundle = new Bundle();
		mygallery = (Mygallery) getView().findViewById(R.id.banner_gallery);
		group = (ViewGroup) getView().findViewById(R.id.banner_vg);
		close_btn = (ImageButton) getView()
				.findViewById(R.id.banner_clear_btn);
		web_ly=(LinearLayout)getView().findViewById(R.id.web_lyid);
		yy_time = (TextView) getView().findViewById(R.id.include_yy_time);
		yy_tel = (EditText) getView().findViewById(R.id.include_yy_tel);
		yy_name = (EditText) getView().findViewById(R.id.include_yy_name);
		clear_btn = (Button) getView().findViewById(R.id.include_yy_clear);
		submit_btn = (Button) getView().findViewById(R.id.include_yy_submit);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		zj_zhiding = (TextView) getView().findViewById(R.id.include_yy_zj);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		// Default "0" is what gets sent as mid when no login value is stored.
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		yuyue_btn = (Button) getView().findViewById(R.id.include_mzixun1);
		scrollView= (ScrollView) getView().findViewById(R.id.web_scrollview);
		zixun = (ImageButton) getView().findViewById(R.id.include_mzixun2);
		last = (TextView) getView().findViewById(R.id.web_last);
		next = (TextView) getView().findViewById(R.id.web_next);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		gv = (NoScrollGridView) getView().findViewById(R.id.web_gridview1);
		ilistview_yh = (NoScrollListView) getView().findViewById(
				R.id.web_listview1);
		ilistview_wz = (NoScrollListView) getView().findViewById(
				R.id.web_listview2);
		shareButton = (ImageButton) getView().findViewById(R.id.head_Btnfx);
		// One client per findViews, shared by the article, offer, banner and booking requests.
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// texts and imgs are parallel arrays; init pairs them by index, and their order fixes the
		// grid positions handled below.
		texts = getResources().getStringArray(R.array.web_name);
		imgs = getResources().obtainTypedArray(R.array.web_img);

		// Without arguments wzid and headName stay null, and getwz is still called with that null
		// id.
		if (getArguments() != null) {
			wzid = getArguments().getString("wzid");
			headName = getArguments().getString("head");
		}
			shareButton.setVisibility(View.VISIBLE);
		head.setText(headName);
		// Posts the header name with "1" in front of it on the default EventBus.
		EventBus.getDefault().post(new FirstEvent("1" + headName));
		getwz(wzid);
		next.setOnClickListener(this);
		last.setOnClickListener(this);
		yuyue_btn.setOnClickListener(this);
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		zixun.setOnClickListener(this);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 2, 3 and 4 add the current ksid first; position 1 passes the bundle
				// as it stands; position 5 opens an activity with flag "1" instead of a fragment.
				switch (position) {
				case 0:
					bundle.putString("ksid", ksid);
					initfragment(new Fragment_xmjb_b(), bundle);
					break;
				case 1:
					initfragment(new Fragment_dongtai(), bundle);
					break;
				case 2:
					bundle.putString("ksid", ksid);
					initfragment(new Fragment_ZhuanJia(), bundle);
					break;
				case 3:
					bundle.putString("ksid", ksid);
					initfragment(new Fragment_Anli(), bundle);
					break;
				case 4:
					bundle.putString("ksid", ksid);
					initfragment(new Fragment_Tszl(), bundle);
					break;
				case 5:
					startActivity(new Intent(getActivity(),
							AboutYDActivity.class).putExtra("flag", "1"));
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
		// Hides the banner gallery, its close button and the dot group together; nothing on this
		// screen shows them again until a later banner load.
		case R.id.banner_clear_btn:
			mygallery.setVisibility(View.GONE);
			close_btn.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
			break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
				break;
		case R.id.include_mzixun1:
			startActivity(new Intent(getActivity(), YuyueActivity.class)
					.putExtra("ksid", ksid));
			break;
		case R.id.include_mzixun2:
			startActivity(new Intent(getActivity(), WebActivity.class).putExtra(
					"url", getResources().getString(R.string.zxurl)).putExtra(
					"head", "在线咨询"));
			break;
		case R.id.include_yy_zj:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(getActivity(), yy_time);
			break;
		case R.id.include_yy_submit:

			String name = yy_name.getText().toString().trim();
			String tel = yy_tel.getText().toString().trim();
			String date = yy_time.getText().toString().trim();
			// The spinner has no adapter until init runs after the first article load, so
			// getSelectedItem can be null; ksname then becomes "" and the check below rejects the
			// form.
			ksname = spinner.getSelectedItem() != null ? spinner.getSelectedItem().toString() : "";
			// Name, phone and date must be non-empty after trimming, and the spinner must hold a
			// real department rather than its placeholder text; e.g. a filled form with the
			// spinner still at index 0 only shows the toast.
			if (!name.equals("") && !tel.equals("") && !date.equals("")
					&& !ksname.equals("请选择科室") && !ksname.equals("")) {

				// Time slot and expert name are sent empty.
				setyuyue(name, tel, date, "", mid, "", ksname);
			} else {
				ViewInject.toast("请输入预约完整信息");
			}

			break;
		case R.id.include_yy_clear:
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.web_last:
			// wenzhang stays null until the first successful load, so previous and next do nothing
			// before then; afterwards they reload this same fragment with the neighbouring id.
			if (wenzhang != null) getwz(wenzhang.getPre());
			break;
		case R.id.web_next:
			if (wenzhang != null) getwz(wenzhang.getNet());
			break;
		case R.id.head_Btnfx:
			// Shares the static title and url from the most recent load.
			startActivity(new Intent(getActivity(), Dialog_share.class).putExtra("head", title).putExtra("url", url));
			break;
		default:
			break;

		}
	}

	private void getwz(final String wzid) {
		
		// pd is only replaced on a fresh inflation; otherwise it keeps whatever dialog reference
		// it held before.
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		// A new executor per request, all sharing one client.
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "info");
		req.addUrlParam("id", wzid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				

				// The response body is taken as a string and parsed into a Wenzhang.
				String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					wenzhang = GsonUtils.getSingleBean(
							jsonstr, Wenzhang.class);

					// A new WebView for each load; installWebView removes and destroys the
					// previous one, so web_ly holds one article view at a time.
					WebView web = new WebView(getActivity());
                    installWebView(web);
					// ksid, title and url are updated before the chained calls below read them.
					ksid = wenzhang.getKeshiid();
					title=wenzhang.getTitle();					
					url=wenzhang.getRealurl();
					
					// The title is prepended to the body as a centred bold paragraph.
					String titleHtml="<p align=\"center\"><b>" + title + "</b></p>";
			        
			        		// The body is trimmed, the "&ldquo;" entity and all CR, LF and tab
			        		// characters are removed, and the result is wrapped by getHtmlData;
			        		// relative image and link paths resolve against the base URL given
			        		// here.
			        		web.loadDataWithBaseURL("http://www.article-base.example/",
									getHtmlData(titleHtml+wenzhang.getBody().trim().replace("&ldquo;", "").replace("\r", "").replace("\n", "").replace("\t", "")), "text/html", "UTF-8",
									null);
			        
				

					newsadapter = new NewsAdapter(getActivity(),
							wenzhang.getXgwz(), "相关文章");
					ilistview_wz.setAdapter(newsadapter);
					ilistview_wz
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Position 0 does nothing and position p maps to adapter item
									// p-1, with p below the related-list size plus one; e.g.
									// position 1 opens the first related article.
									if (parent != null) {
										if (position > 0) {
											if (position < wenzhang.getXgwz()
													.size() + 1) {
												NewsList nl = (NewsList) parent
														.getItemAtPosition(position - 1);
												// Overwrites wzid and head in the shared bundle and
												// pushes a new instance of this fragment.
												bundle.putString("wzid",
														nl.getId());
												bundle.putString("head", "相关文章");
												initfragment(new Fragment_Web(),
														bundle);
											}
										}
									}

								}
							});

					// 头部banner
					if(v_flag)
					{
					// The banner is fetched only on a fresh inflation, since its dots are added to
					// group only then.
					getImgs(ksid);}
					getYouhui();
					init();
					// Reached only after every step above succeeded.
					pd.dismiss();
				} catch (Exception e) {
					// Any exception from parsing or from the steps above is printed and the dialog
					// dismissed; views keep what they showed before.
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

	private void getYouhui() {

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		// The offer list is requested without an article or department id.
		req.addUrlParam("ac", "youhui");

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				
				String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					final Youhui youhui = GsonUtils.getSingleBean(
							jsonstr, Youhui.class);

					// Shows the first three offers; the list must hold at least three, otherwise
					// subList throws and the catch below leaves ilistview_yh without an adapter.
					yhadapter = new YouhuiAdapter(getActivity(),
							youhui.getNewlist().subList(0, 3), "m");
					ilistview_yh.setAdapter(yhadapter);
					ilistview_yh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (parent != null) {

								// Position 0 and any position past the offer count plus one open
								// the full offer list; other positions map to item p-1.
								if (position <= 0) {
									initfragment(new Fragment_youhui_b(), bundle);
								} else {
									if (position < youhui.getNewlist().size() + 1) {
										YhNewList yh = (YhNewList) parent
												.getItemAtPosition(position - 1);
										// The offer's flag chooses the target: "活动" opens it as an
										// article here, "淘宝" hands its URL to any app through
										// ACTION_VIEW, and any other value loads the URL in
										// WebActivity.
										if (yh.getFlag().equals("活动")) {
											bundle.putString("wzid", yh.getId());
											bundle.putString("head", "最新优惠");
											initfragment(new Fragment_Web(),
													bundle);
										} else if (yh.getFlag().equals("淘宝")) {
											Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW);
											intent.setData(Uri.parse(yh
													.getUrl()));
											startActivity(intent);
										} else {

											startActivity(new Intent(
													getActivity(),
													WebActivity.class)
													.putExtra("url",
															yh.getUrl())
													.putExtra("head",
															"最新优惠"));
										}
									} else {
										initfragment(new Fragment_youhui_b(),
												bundle);
									}
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Response response, HttpException exception) {
				// A failed offer request only dismisses the current dialog.
				pd.dismiss();
			}

		});
	}

	private void init() {
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.keshi,
						R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);

		spinner.setAdapter(aradapter);
		// Maps ksid "2" to "12" onto spinner index ksid-1 and "1085" onto index 12; e.g. "7"
		// selects index 6, and any other id selects index 0. This depends on the entry order of
		// R.array.keshi.
		if (ksid.equals("2")) {
			spinner.setSelection(1, true);
		} else if (ksid.equals("3")) {
			spinner.setSelection(2, true);
		} else if (ksid.equals("4")) {
			spinner.setSelection(3, true);
		} else if (ksid.equals("5")) {
			spinner.setSelection(4, true);
		} else if (ksid.equals("6")) {
			spinner.setSelection(5, true);
		} else if (ksid.equals("7")) {
			spinner.setSelection(6, true);
		} else if (ksid.equals("8")) {
			spinner.setSelection(7, true);
		} else if (ksid.equals("9")) {
			spinner.setSelection(8, true);
		} else if (ksid.equals("10")) {
			spinner.setSelection(9, true);
		} else if (ksid.equals("11")) {
			spinner.setSelection(10, true);
		} else if (ksid.equals("12")) {
			spinner.setSelection(11, true);
		}else if(ksid.equals("1085")){
			spinner.setSelection(12, true);
		}
		
		else {
			spinner.setSelection(0, true);
		}
		// Cleared first because init runs after every article load; without this the grid would
		// grow by a full set each time.
		list.clear();
		for (int i = 0; i < texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", texts[i]);
			// getResourceId(i, i) returns the index itself as a fallback when the entry is not a
			// resource.
			item.put("img", imgs.getResourceId(i, i));
			list.add(item);
		}

		// The "img" and "text" keys feed image_item and title_item in each grid cell.
		adapter = new SimpleAdapter(getActivity(), list,
				R.layout.gridview_item, new String[] { "img", "text" },
				new int[] { R.id.image_item, R.id.title_item });
		gv.setAdapter(adapter);

	}

	private void setyuyue(String name, String tel, String date,
			String shiduan, String uid, String zjname, String ksname) {
		// Unlike getwz, booking always creates a fresh progress dialog.
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		// Every booking field travels as a query parameter of a GET request; zjid is always empty.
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
			

				String jsonstr = resp.getDataParser().getData()
						.toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(
							jsonstr, YuyueBean.class);
					ViewInject.toast(yy.getMsg());
					// The server message is toasted either way; only status "1" clears the form.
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
				ViewInject.toast("网络异常");
				pd.dismiss();
			}

		});
	}

	
	private String getHtmlData(String bodyHTML) {
		// The viewport pins the page to device width with zoom off; images are capped at 260 px
		// wide with automatic height, and paragraphs get padding and 150% line height.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{padding:4px;border:solid 1px #d7d7d7;max-width:260px !important;height:auto !important;background-color:#fff;border-radius:3px;overflow:hidden;}</style><style>p{text-indent:0em;padding:6px 10px  ;line-height:150%;color:#4F4F4F;font-size:16sp}p[style*=\"text-align:center\"]{text-indent:0;}</style></head>";
		
		
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
	
		
		/**
		 * Both checks must pass: the view is detached from web_ly first, then destroyed.
		 */
		private void removeWebView(WebView webView){
			if( web_ly!= null && webView != null ){
				web_ly.removeView(webView);
				webView.destroy();
			}
		}
		private void installWebView(WebView webView) {
			if( web_ly!= null && webView != null ){
				// Only the first child of web_ly is treated as the current article view.
				WebView oldView = (WebView) web_ly.getChildAt(0);
				// The same instance is never added twice; a different one replaces the old view.
				if(oldView == null || !oldView.equals(webView)){
					if( oldView != null ){
						removeWebView(oldView);// remove oldView
					}
					web_ly.addView(webView);
					LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					webView.setLayoutParams(svlp);
			        // The Handler is bound to the thread calling installWebView; the worker thread
			        // only posts back to it, so the scroll runs as a later message, after the new
			        // view has been added.
			        final Handler mHandler = new Handler();
			        	
						new Thread(new Runnable() {
							public void run() {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if(v_flag)
										{
											// The scroll reset happens only on a fresh inflation.
											scrollView.smoothScrollTo(0, 0);
										scrollView.fullScroll(ScrollView.FOCUS_UP); // 滚动至开始
										}
										
									}
								});
								
							}
						}).start();
					
				}
			}
			 
		}
		/**
		 * One dot per banner image, filled in by the banner response and read by the gallery's
		 * selection listener and myHandler.
		 */
		private ImageView[] mImageViews = null;
		private void getImgs(String id) {
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
			Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(
					HttpMethod.Get);
			req.addUrlParam("ac", "banner");
			req.addUrlParam("keshiid", id);
			asyncExcutor.execute(req, new HttpResponseHandler() {

				@Override
				public void onSuccess(Response resp, HttpStatus status,
						NameValuePair[] pair) {
					String jsonstr = resp.getDataParser().getData()
							.toString();
					try {
						ban = GsonUtils.getSingleBean(jsonstr,
								Banner.class);
						// The URL list is rebuilt from scratch for each banner response.
						imgurls = new ArrayList<String>();
						imgurls.clear();
						// An empty banner list hides the whole banner area instead of showing an
						// empty gallery.
						if (ban.getNewlist().size() > 0) {
							mygallery.setVisibility(View.VISIBLE);
							close_btn.setVisibility(View.VISIBLE);
							group.setVisibility(View.VISIBLE);
							for (int  i= 0; i < ban.getNewlist().size(); i++) {
								imgurls.add(ban.getNewlist().get(i)
										.getWap_pic());

							}
							
							mImageViews = new ImageView[imgurls.size()];
							// Each dot is 20 by 20 with small margins; the first starts focused
							// and the rest normal.
							LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(20,20);
							layoutParams.setMargins(5, 0, 5, 1);
							for(int i = 0; i<imgurls.size(); i++) {  
								mImageView=new ImageView(getActivity()); 
								mImageView.setLayoutParams(layoutParams);
								 mImageViews[i]=mImageView;
								 if(i==0){
									 mImageViews[i].setBackgroundResource(R.drawable.ic_dot_focused);
								 }else{
									 mImageViews[i].setBackgroundResource(R.drawable.ic_dot_normal);
								 } 
								 // Dots are added to group only on a fresh inflation.
								 if(v_flag)
								 group.addView(mImageViews[i]);
							}
							ImageAdapter imageAdapter = new ImageAdapter(
									imgurls, getActivity(), "1");
							mygallery.setAdapter(imageAdapter);

							// Storing the new thread in lunbo makes any older thread's loop test
							// false, so it exits after its current sleep. The index cycles through
							// the images; e.g. with three images it posts 0, 1, 2, 0 at 5000 ms
							// intervals.
							lunbo = new Thread(new Runnable() {
								public void run() {
									int index=0;
									while (lunbo == Thread.currentThread()) {
										index=index%imgurls.size();
										
										Message message = new Message();
										message.what = 0;
										Bundle bundle = new Bundle();
										bundle.putInt("pos",index);
										message.setData(bundle);
										// Each message has what 0 and carries the target index
										// under "pos".
										myHandler.sendMessage(message);
										SystemClock.sleep(5000);
										index=index+1;
										}
							}
								
							});
							lunbo.start();

						} else {
							mygallery.setVisibility(View.GONE);
							close_btn.setVisibility(View.GONE);
							group.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Response response, HttpException exception) {

				}
			});
			// Registered at once but reads mImageViews and imgurls, which only the banner response
			// fills. The position is wrapped by the image count; that dot is focused and every
			// other dot set to normal.
			mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//画廊滑动选中事件
	    		public void onItemSelected(AdapterView<?> parent, View view,
	    				int position, long id) {
	    			
	    			for(int i=0;i<mImageViews.length;i++){
	    				mImageViews[position %imgurls.size()].setBackgroundResource(R.drawable.ic_dot_focused);
	    				if((position %imgurls.size())!=i){
	    					mImageViews[i].setBackgroundResource(R.drawable.ic_dot_normal);  
	    	            }  
	        	}
	    		}

	    		public void onNothingSelected(AdapterView<?> parent) {

	    		}
	    	});
			
			// The position is wrapped by the banner count, then the item's type picks the target:
			// "1" opens an article here (wzid, head), "2" Fragment_jbzd and "4" Fragment_xmzd (id,
			// title), and anything else opens its wap address in WebActivity.
			mygallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (ban.getNewlist().get(position % ban.getNewlist().size())
							.getType().equals("1")) {
						bundle.putString("wzid", ban.getNewlist().get(
								position % ban.getNewlist().size()).getNewid());
						bundle.putString("head", ban.getNewlist().get(
								position % ban.getNewlist().size()).getTitle());

						initfragment(new Fragment_Web(), bundle);
					} else if (ban.getNewlist()
							.get(position % ban.getNewlist().size()).getType()
							.equals("2")) {

						bundle.putString("id", ban.getNewlist().get(
								position % ban.getNewlist().size()).getNewid());
						bundle.putString("title", ban.getNewlist().get(
								position % ban.getNewlist().size()).getTitle());

						initfragment(new Fragment_jbzd(), bundle);

					}else if (ban.getNewlist()
							.get(position % ban.getNewlist().size()).getType()
							.equals("4")) {

						bundle.putString("id", ban.getNewlist().get(
								position % ban.getNewlist().size()).getNewid());
						bundle.putString("title", ban.getNewlist().get(
								position % ban.getNewlist().size()).getTitle());

						initfragment(new Fragment_xmzd(), bundle);

					} 
					else {

						startActivity(new Intent(getActivity(),
								WebActivity.class).putExtra(
								"url",
								ban.getNewlist()
										.get(position % ban.getNewlist().size())
										.getWap_address()).putExtra(
								"head",
								ban.getNewlist()
										.get(position % ban.getNewlist().size())
										.getTitle()));
					}

				}
			});

		}

		// The banner thread that is running; a newer one or onDestroy ends the older.
		private volatile Thread lunbo;
		/**
		 * Runs on the thread that created this handler and moves the gallery to the posted index,
		 * wrapped by the dot count, with animation.
		 */
		Handler myHandler = new Handler() {   
	        public void handleMessage(Message msg) {   
	             super.handleMessage(msg);   
	             switch(msg.what) {   
	                  case 0:   
	                  	mygallery.setSelection(msg.getData().getInt("pos") % mImageViews.length,true);
	                  }   
	             }   
	     }; 
	     private String selectShift(String bai,String zhong,String wan){
	 		String pbs;
	 		if(!bai.equals("0")){
	 			pbs=bai;
	 		}else if(!zhong.equals("0")){
	 			pbs=zhong;
	 		}else{
	 			pbs=wan;
	 		}
	 		return pbs;
	 	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing for two analytics services; onPause ends it under the same page name.
		MobclickAgent.onPageStart("文章页面");
		StatService.onPageStart(getActivity(), "文章页面");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing lunbo ends the banner thread's loop after its current sleep.
		lunbo = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("文章页面");
		StatService.onPageEnd(getActivity(), "文章页面");
	}

	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState, int layout) {
	    // The first call inflates and sets v_flag; later calls detach the kept view from its old
	    // parent so the caller can attach it again, and clear v_flag.
	    if (rootView == null) {
	    	v_flag=true;
	        rootView = inflater.inflate(layout, container, false);
	    } else {
	    	v_flag=false;
	        ((ViewGroup) rootView.getParent()).removeView(rootView);
	    }
	    return rootView;
	}
	/**
	 * The target receives the shared bundle object itself. It replaces the content container's
	 * fragment and is added to the back stack, so Back returns to this screen.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}
  ScrollView scrollView;
}
