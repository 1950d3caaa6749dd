/*
 * Shows one item's detail page, fetched by the "id" argument, with its price, collapsible text
 * sections, attribute grid, price list, offers, related items and articles, a case-image pager and
 * an expert pager, plus a booking form. findViews binds the views, registers this fragment as
 * click listener, and starts getxmzd; its success callback parses an XmzdBean into xmzd, sets ksid
 * and the spinner, and fills the page through init, addxgview and addview. Clicks are routed
 * through widgetClick or per-view listeners, and most open another screen via initfragment,
 * passing keys through the shared bundle. Booking goes through setyuyue and following through
 * guanzhu, which chains to guanzhu_quxiao when the server reports the item as already followed.
 * getPersistentView keeps one root view across view recreations, and v_flag records whether it was
 * freshly inflated.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.JiageAdapter;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.XmjbAdapter;
import wz.hospital.sz.adapter.YbitemAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.bean.XmzdBean;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.Gz;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.HorizontalListView;
import wz.hospital.sz.view.Mygallery;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;
import wz.hospital.sz.view.RoundNavigationIndicator;

/**
 * Much state here is written by network callbacks and read later by click listeners: bundle, ksid
 * and xmzd, plus pos and pos2, which hold the current page of each pager.
 */
public class Fragment_xmzd extends IBaseFragment {
	/**
	 * vp pages through experts (filled by addview); xg_vp pages through case images (filled by
	 * addxgview).
	 */
	private ViewPager vp, xg_vp;
	private NoScrollListView listview, yh_list, xm_list, listview_jiage, xmxq_list;
	private TextView jiage, guanzhu, text_a, text_b, text_c, text_d, text_e, text_f, text_g, sm, zhuanjia_text, include_xmzd_shichange, include_more_anli, include_vp_text, xmzd_title, xmxq_text1, xmxq_text2, xmxq_text3, xmxq_line1, xmxq_line2, zj_more;
	private Button yy_btn;
	private String id, tjname;
	private Bundle bundle;
	private ImageView top_img, img1, img2, img3, mImageView;
	private TextView hj_title, xmzd_tel_xm, xmxq_more, xm_more;
	private TextView main_img, main_text, yy_time, zhiding;
	TextView guanzhu_zj;
	private ImageButton tel_btn, zixun;
	// 报名
	private Button clear_btn, submit_btn, zj_tel;
	private Button zj_zixun;
	private EditText yy_tel, yy_name;
	ViewGroup group;
	private Spinner spinner;
	/**
	 * ksid stays null until a detail response is parsed, so any click that forwards it before then
	 * passes null; ksname holds the spinner's text at submit time, not an id.
	 */
	private String ksid, ksname = "";
	private TextView yb_text, yuyuenum, head;
	private Mygallery mygallery;
	private HorizontalListView hor_listview;
	private ScrollView scrollview;
	/**
	 * Login member id; the follow handlers treat "0", the default when nothing is stored, as not
	 * logged in.
	 */
	private String mid;
	private View xmzd_mainitem, view_gy;
	private LinearLayout xmxq_ly1, xmxq_ly2, xmxq_ly3, hj_ly;
	private RoundNavigationIndicator indicator;
	private NoScrollGridView gridview;
	/**
	 * Static, so every instance shares the name and url from whichever detail response succeeded
	 * last.
	 */
	public static String title;
	public static String url;
	/**
	 * Null until getxmzd succeeds; the details toggle in widgetClick checks for null before using
	 * it.
	 */
	private XmzdBean xmzd;
	/**
	 * One dot per case page, built in addxgview and recoloured when xg_vp changes page.
	 */
	private ImageView[] mImageViews = null;
	private ProgressDialog pd;
	/**
	 * True only when getPersistentView inflated a new root view; getxmzd shows the progress dialog
	 * only then.
	 */
	private boolean v_flag = false;
	private LiteHttpClient client;
	private View rootView;
	/**
	 * Holds one real url per case; addxgview uses only its size, as the dot count and as the
	 * modulus for the selected dot.
	 */
	List<String> imgurls;
	/**
	 * pos is the selected expert page and pos2 the selected case page; the click listeners read
	 * them when clicked, not when created.
	 */
	int pos = 0,pos2 = 0;
	Drawable d,drawable3;

	/**
	 * Delegates to getPersistentView, so a re-created view reuses the layout inflated the first
	 * time.
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.xmzd);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void findViews() {
		// A fresh bundle per findViews, then reused by every navigation from this page; keys from
		// earlier clicks stay in it, so a later screen can receive an old "ksid" or "wzid" along
		// with its own keys.
		bundle = new Bundle();
		group = (ViewGroup) getView().findViewById(R.id.xg_ly);
		vp = (ViewPager) getView().findViewById(R.id.viewpager);
		xg_vp = (ViewPager) getView().findViewById(R.id.include_vp);
		zixun = (ImageButton) getView().findViewById(R.id.include_mzixun2);
		include_xmzd_shichange = (TextView) getView().findViewById(
				R.id.include_xmzd_shichange);
		include_more_anli = (TextView) getView().findViewById(
				R.id.include_more_anli);
		include_vp_text = (TextView) getView().findViewById(
				R.id.include_vp_text);
		zj_tel = (Button) getView().findViewById(R.id.include_zhuanjia_btntel);
		zj_zixun = (Button) getView().findViewById(
				R.id.include_zhuanjia_btnzixun);
		yh_list = (NoScrollListView) getView().findViewById(
				R.id.xmzd_youhui_list);
		xmzd_mainitem = getView().findViewById(R.id.xmzd_mainitem);
		xmzd_title = (TextView) getView().findViewById(R.id.xmzd_title);
		xmzd_tel_xm = (TextView) getView().findViewById(R.id.xmzd_tel_xm);
		xmxq_line1 = (TextView) getView().findViewById(R.id.xmzd_xuline1);
		xmxq_line2 = (TextView) getView().findViewById(R.id.xmzd_xuline2);
		xmxq_ly1 = (LinearLayout) getView().findViewById(R.id.xmzd_xmxq_ly1);
		xmxq_ly2 = (LinearLayout) getView().findViewById(R.id.xmzd_xmxq_ly2);
		xmxq_ly3 = (LinearLayout) getView().findViewById(R.id.xmzd_xmxq_ly3);
		xmxq_text1 = (TextView) getView().findViewById(
				R.id.xmzd_xmxq_item_text1);
		xmxq_text2 = (TextView) getView().findViewById(
				R.id.xmzd_xmxq_item_text2);
		xmxq_text3 = (TextView) getView().findViewById(
				R.id.xmzd_xmxq_item_text3);
		xmxq_more = (TextView) getView().findViewById(R.id.xmzd_more_xmxq);
		xm_more = (TextView) getView().findViewById(R.id.xmzd_more_xm);
		yy_time = (TextView) getView().findViewById(R.id.include_yy_time);
		yy_tel = (EditText) getView().findViewById(R.id.include_yy_tel);
		yy_name = (EditText) getView().findViewById(R.id.include_yy_name);
		clear_btn = (Button) getView().findViewById(R.id.include_yy_clear);
		submit_btn = (Button) getView().findViewById(R.id.include_yy_submit);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);
		zhiding = (TextView) getView().findViewById(R.id.include_yy_zj);
		zhuanjia_text = (TextView) getView().findViewById(
				R.id.include_zhuanjia_text);
		xm_list = (NoScrollListView) getView().findViewById(
				R.id.xmzd_listview_xm);
		yy_btn = (Button) getView().findViewById(R.id.include_mzixun1);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		// Read again each time the view is set up, so a login made after that shows up only at the
		// next findViews.
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		mygallery = (Mygallery) getView().findViewById(R.id.hj_gallery);
		hj_ly = (LinearLayout) getView().findViewById(R.id.include_hjly);
		// Same id as hj_ly, so view_gy is the environment gallery section, the body that the
		// text_g row expands and collapses.
		view_gy = getView().findViewById(R.id.include_hjly);
		scrollview = (ScrollView) getView().findViewById(R.id.xmzd_scrollview);
		yb_text = (TextView) getView().findViewById(R.id.include_xmzd_yibao);
		top_img = (ImageView) getView().findViewById(R.id.xmzd_img);
		img1 = (ImageView) getView().findViewById(R.id.hjfimgid1);
		img2 = (ImageView) getView().findViewById(R.id.hjfimgid2);
		img3 = (ImageView) getView().findViewById(R.id.hjfimgid3);
		zj_more = (TextView) getView().findViewById(R.id.home_more_zj);
		hj_title = (TextView) getView().findViewById(R.id.hjtitle);
		hor_listview = (HorizontalListView) getView().findViewById(
				R.id.xmzd_horlistview);
		listview_jiage = (NoScrollListView) getView().findViewById(
				R.id.xmzd_listview_jiage);
		gridview = (NoScrollGridView) getView().findViewById(
				R.id.include_xmzd_grid);
		listview = (NoScrollListView) getView().findViewById(R.id.xmzd_listview);
		guanzhu = (TextView) getView().findViewById(R.id.include_jiage_guanzhu);
		jiage = (TextView) getView().findViewById(R.id.include_jiage_jiage);
		yuyuenum = (TextView) getView().findViewById(R.id.include_xmzd_yuyue);
		main_text = (TextView) getView().findViewById(R.id.main_item_text);
		main_img = (TextView) getView().findViewById(R.id.main_item_img);
		text_a = (TextView) getView().findViewById(R.id.include_xmzd_a);
		text_b = (TextView) getView().findViewById(R.id.include_xmzd_b);
		text_c = (TextView) getView().findViewById(R.id.include_xmzd_c);
		text_d = (TextView) getView().findViewById(R.id.include_xmzd_d);
		text_e = (TextView) getView().findViewById(R.id.include_xmzd_e);
		text_f = (TextView) getView().findViewById(R.id.include_xmzd_f);
		text_g = (TextView) getView().findViewById(R.id.include_xmzd_g);
		sm = (TextView) getView().findViewById(R.id.include_xmzd_text);
		// One client per view setup, shared by getxmzd, guanzhu, guanzhu_quxiao and setyuyue.
		client = LiteHttpClient.newApacheHttpClient(getActivity());

		// The spinner lists the entries of R.array.keshi; it starts at index 0 and getxmzd moves
		// it to match the item's ksid.
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.keshi,
						R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);
		spinner.setSelection(0, true);
		include_vp_text.setVisibility(View.VISIBLE);
		zhuanjia_text.setVisibility(View.GONE);
		zj_more.setText("查看更多专家信息");
		main_text.setText("看了本项目的用户还看了");
		main_img.setBackgroundResource(R.drawable.lv_t);
		zj_more.setOnClickListener(this);
		zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		xm_more.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		include_more_anli.setOnClickListener(this);
		text_a.setOnClickListener(this);
		text_c.setOnClickListener(this);
		text_e.setOnClickListener(this);
		text_g.setOnClickListener(this);
		zj_more.setOnClickListener(this);
		xmxq_more.setOnClickListener(this);
		xmzd_tel_xm.setOnClickListener(this);
		yy_btn.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		zj_tel.setOnClickListener(this);
		zj_zixun.setOnClickListener(this);
		zixun.setOnClickListener(this);
		// The arrow keeps its own size, while each row icon is sized to a tenth of the screen
		// width, e.g. 108 by 108 px on a 1080 px wide screen.
		Drawable dr = getResources().getDrawable(R.drawable.jt_setting);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		drawable3 = getResources().getDrawable(R.drawable.xmzd_a);
		drawable3.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 10, DensityUtils.getScreenW(getActivity()) / 10);
		text_a.setCompoundDrawables(drawable3, null, dr, null);
		drawable3 = getResources().getDrawable(R.drawable.xmzd_b);
		drawable3.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 10, DensityUtils.getScreenW(getActivity()) / 10);
		text_c.setCompoundDrawables(drawable3, null, dr, null);	
		drawable3 = getResources().getDrawable(R.drawable.xmzd_c);
		drawable3.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 10, DensityUtils.getScreenW(getActivity()) / 10);
		text_e.setCompoundDrawables(drawable3, null, dr, null);
		drawable3 = getResources().getDrawable(R.drawable.xmzd_d);
		drawable3.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 10, DensityUtils.getScreenW(getActivity()) / 10);
		text_g.setCompoundDrawables(drawable3, null, dr, null);
		
		// The two small icons use a twentieth of the screen width, e.g. 54 px on a 1080 px screen.
		Drawable drawable1 = getResources().getDrawable(R.drawable.yb);
		drawable1.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 20, DensityUtils.getScreenW(getActivity()) / 20);
		yb_text.setCompoundDrawables(drawable1, null, null, null);
		Drawable drawable2 = getResources().getDrawable(R.drawable.yy);
		drawable2.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 20, DensityUtils.getScreenW(getActivity()) / 20);
		yuyuenum.setCompoundDrawables(drawable2, null, null, null);
		// Without arguments id stays null and getxmzd still runs with it; with them, the title is
		// shown and posted as a FirstEvent to every subscriber on the default EventBus.
		if (getArguments() != null) {
			id = getArguments().getString("id");
			tjname = getArguments().getString("title");
			xmzd_title.setText(tjname);
			EventBus.getDefault().post(new FirstEvent(tjname));
		}
		getxmzd(id);

	}

	@Override
	@SuppressWarnings("deprecation")
	public void widgetClick(View v) {
		// Handles the ids registered in findViews; the four header rows share toggleExpand, each
		// passing its own body view and its own icon.
		switch (v.getId()) {
		case R.id.include_xmzd_a:
			// toggleExpand re-bounds the icon to a tenth of the screen width, so the intrinsic
			// bounds set here are overwritten before it is drawn.
			d = getResources().getDrawable(R.drawable.xmzd_a);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			toggleExpand(text_b, text_a,d);
			break;
		case R.id.include_xmzd_c:
			d = getResources().getDrawable(R.drawable.xmzd_b);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			toggleExpand(text_d, text_c,d);
			break;
		case R.id.include_xmzd_e:
			d = getResources().getDrawable(R.drawable.xmzd_c);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			toggleExpand(text_f, text_e,d);
			break;
		case R.id.include_xmzd_g:
			d = getResources().getDrawable(R.drawable.xmzd_d);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			// The fourth header toggles the environment gallery section, not a text body.
			toggleExpand(view_gy, text_g,d);
			break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.jbzd_guanzhu:
			if (mid.equals("0")) {
				ViewInject.toast("请先登录");
			} else {
				guanzhu(id, mid);
			}
			break;
		// Following needs a login: with mid "0" only a toast shows; otherwise guanzhu sends this
		// item's id with the member id.
		case R.id.include_jiage_guanzhu:
			if (mid.equals("0")) {
				ViewInject.toast("请先登录");
			} else {
				guanzhu(id, mid);
			}
			break;
		// Opens booking with the item's department id, which is null if the details have not
		// loaded yet.
		case R.id.include_mzixun1:
			startActivity((new Intent(getActivity(), YuyueActivity.class))
					.putExtra("ksid", ksid));
			break;
		case R.id.include_mzixun2:
			startActivity((new Intent(getActivity(), WebActivity.class)).putExtra("url", getResources().getString(R.string.zxurl)).putExtra("head", "在线咨询"));
			
			break;
		// Each list screen below gets ksid through the shared bundle and replaces this page via
		// initfragment.
		case R.id.include_more_anli:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_Anli(), bundle);
			break;

		// The label text serves as the toggle state that getxmxq reads and then flips.
		case R.id.xmzd_more_xmxq:
			String moreText = xmxq_more.getText().toString();
			if (xmzd != null) getxmxq(xmzd, moreText);
			break;
		case R.id.include_yy_zj:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(getActivity(), yy_time);
			break;
		// Fields are trimmed before the check; the spinner must be off its prompt entry, and time
		// slot, expert name and expert id go out empty.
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
		// The spinner keeps its selection; only the three text fields are emptied.
		case R.id.include_yy_clear:
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.home_more_zj:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;
		case R.id.include_zhuanjia_btntel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_zhuanjia_btnzixun:
			startActivity(new Intent(getActivity(), YuyueActivity.class));
			break;
		case R.id.xmzd_tel_xm:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.xmzd_more_xm:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_xmjb_b(), bundle);
			break;

		default:
			break;
		}
	}

	/**
	 * Calls the endpoint with ac=jingbinginfo and the item id on the executor's thread, and fills
	 * the views in the success callback.
	 */
	private void getxmzd(String id) {
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "jingbinginfo");
		req.addUrlParam("id", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus arg1,
					NameValuePair[] arg2) {
				// Any exception while parsing or filling, e.g. a missing qita block, ends in the
				// catch, which dismisses the dialog and leaves the parts filled so far on screen.
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					xmzd = GsonUtils.getSingleBean(jsonstr, XmzdBean.class);
					title = xmzd.getQita().getName();
					url = xmzd.getQita().getUrl();
					ksid = xmzd.getQita().getKeshiid();
					// Maps the department id to a spinner index: "2" through "12" select index id
					// minus 1, "1085" selects 12, anything else selects the prompt at 0; e.g. "5"
					// selects index 4.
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
					} else if (ksid.equals("1085")) {
						spinner.setSelection(12, true);
					} else {
						spinner.setSelection(0, true);
					}
					// Offers and the phone link show only when the list is non-empty; the phone
					// link can still be hidden again by init when there is no price list.
					if (xmzd.getYouhui().size() != 0) {
						yh_list.setVisibility(View.VISIBLE);
						xmzd_tel_xm.setVisibility(View.VISIBLE);
						YouhuiAdapter yhadapter = new YouhuiAdapter(
								getActivity(), xmzd.getYouhui(), "m");
						yh_list.setAdapter(yhadapter);
					} else {
						yh_list.setVisibility(View.GONE);
					}
					// Position p from 1 to size opens offer p-1; position 0 or a position past the
					// last offer opens the offers list, e.g. with 3 offers position 2 opens offer
					// 1 and position 4 opens the list.
					yh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long rowId) {
							if (parent != null) {
								if (position > 0
										&& position < (xmzd.getYouhui().size() + 1)) {
									YhNewList yh = (YhNewList) (parent
											.getItemAtPosition(position - 1));
									// The offer's flag picks the target: "活动" opens the article by
									// id in Fragment_Web, "淘宝" hands the url to any app that
									// handles ACTION_VIEW, and any other flag opens the url in
									// WebActivity.
									if (yh.getFlag().equals("活动")) {
										bundle.putString("wzid", yh.getId());
										bundle.putString("head", "最新优惠");
										initfragment(new Fragment_Web(), bundle);
									} else if (yh.getFlag().equals("淘宝")) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri.parse(yh.getUrl()));
										startActivity(intent);
									} else {
										startActivity((new Intent(getActivity(), WebActivity.class))
												.putExtra("url", yh.getUrl())
												.putExtra("head", "最新优惠"));
									}

								} else {
									bundle.putString("ksid", ksid);
									initfragment(new Fragment_youhui_b(),
											bundle);
								}
							}
						}
					});
					// init fills the main content before the case pager is built; an exception in
					// init skips everything after it, including the related items.
					init(xmzd);// 列表项内容
					addxgview(xmzd.getAnli());// 项目效果图
					if (xmzd.getXgxm() != null) {
						xmzd_mainitem.setVisibility(View.VISIBLE);
						xm_more.setVisibility(View.VISIBLE);
						xm_list.setVisibility(View.VISIBLE);
						XmjbAdapter xmadapter;
						// At most the first three related items are shown; subList is a view on
						// the bean's list.
						if (xmzd.getXgxm().size() > 3) {
							xmadapter = new XmjbAdapter(getActivity(), xmzd
									.getXgxm().subList(0, 3));
						} else {
							xmadapter = new XmjbAdapter(getActivity(),
									xmzd.getXgxm());
						}
						xm_list.setAdapter(xmadapter);
						xm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long rowId) {
								if (parent != null) {
									XmjbList xm = (XmjbList) (parent
											.getItemAtPosition(position));
									bundle.putString("id", xm.getId());
									bundle.putString("title", xm.getName());
									// Type "1" opens another instance of this fragment for the
									// chosen item; any other type opens Fragment_jbzd.
									if (xm.getType().equals("1")) {
										initfragment(new Fragment_xmzd(), bundle);
									} else {
										initfragment(new Fragment_jbzd(), bundle);
									}
								}
							}
						});
					} else {
						xmzd_mainitem.setVisibility(View.GONE);
						xm_list.setVisibility(View.GONE);
						xm_more.setVisibility(View.GONE);
					}
					// The first details row always shows; its text is replaced only when renqun is
					// non-empty, otherwise the layout's text stays.
					xmxq_ly1.setVisibility(View.VISIBLE);
					xmxq_text1.setVisibility(View.VISIBLE);
					if (!xmzd.getQita().getRenqun().equals("")) {
						xmxq_text1.setText(xmzd.getQita().getRenqun());
					}
					pd.dismiss();
				} catch (Exception e) {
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

	/**
	 * Inflates one page per case, with a title, an image half the screen width tall and a dot
	 * added to group, then wires xg_vp to move the highlight.
	 */
	private void addxgview(final List<NewsList> anli) {
		// 效果图
		ArrayList<View> pageViews1 = new ArrayList<View>();
		LayoutInflater inflater1 = getActivity().getLayoutInflater();
		imgurls = new ArrayList<String>();
		imgurls.clear();
		for (int i = 0; i < anli.size(); i++) {
			pageViews1.add(inflater1.inflate(R.layout.include_xg_img, null));
			View v = pageViews1.get(i);
			TextView name = (TextView) v.findViewById(R.id.xg_title);
			ImageView tx = (ImageView) v.findViewById(R.id.xg_img);
			name.setText(anli.get(i).getTitle());
			ImageLoader.getInstance().displayImage(anli.get(i).getLitpic(), tx, LoadActivity.options);
			tx.setScaleType(ImageView.ScaleType.FIT_XY);
			tx.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtils.getScreenW(getActivity()) / 2));
			imgurls.add(anli.get(i).getRealurl());
			// Every image uses the same listener, which opens the case on the currently selected
			// page (pos2) rather than the case that was inflated with it.
			tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("wzid", anli.get(pos2).getId());
					bundle.putString("head", "治疗效果");
					initfragment(new Fragment_Web(), bundle);
				}
			});
		}
		mImageViews = new ImageView[imgurls.size()];
		// Dots are 20 by 20 px with 5 px side margins and are appended to group, which holds any
		// children it already had.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
		layoutParams.setMargins(5, 0, 5, 1);
		for (int i = 0; i < imgurls.size(); i++) {
			mImageView = new ImageView(getActivity());
			mImageView.setLayoutParams(layoutParams);
			mImageViews[i] = mImageView;
			// Dot 0 is highlighted to match the pager's first page.
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.ic_lv);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.ic_dot_normal);
			}
			group.addView(mImageViews[i]);
		}

		MyPageAdapter myadapter1 = new MyPageAdapter(pageViews1);
		xg_vp.setAdapter(myadapter1);
		xg_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pos2=position;
				for (int i = 0; i < mImageViews.length; i++) {
					mImageViews[position % imgurls.size()]
							.setBackgroundResource(R.drawable.ic_lv);
					if (position % imgurls.size() != i) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.ic_dot_normal);
					}
				}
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
	 * The label decides the action: on "查看更多项目详情" every row is shown and then rows with empty
	 * fields are hidden again; on "隐藏项目详情" rows 2 and 3 and both separators are hidden; any other
	 * label does nothing.
	 */
	private void getxmxq(XmzdBean xmzd, String moreText) {
		if (moreText.equals("查看更多项目详情")) {
			xmxq_ly3.setVisibility(View.VISIBLE);
			xmxq_ly2.setVisibility(View.VISIBLE);
			xmxq_ly1.setVisibility(View.VISIBLE);
			xmxq_line1.setVisibility(View.VISIBLE);
			xmxq_line2.setVisibility(View.VISIBLE);
			if (!xmzd.getQita().getRenqun().equals("")) {
				xmxq_text1.setText(xmzd.getQita().getRenqun());
			} else {
				xmxq_ly1.setVisibility(View.GONE);
			}
			if (!xmzd.getQita().getZhouqi().equals("")) {
				xmxq_text2.setText(xmzd.getQita().getZhouqi());
			} else {
				xmxq_ly2.setVisibility(View.GONE);
			}
			if (!xmzd.getQita().getZhengzhuang().equals("")) {
				// A trailing newline is added only to the third row's text.
				xmxq_text3.setText(xmzd.getQita().getZhengzhuang() + "\n");
			} else {
				xmxq_ly3.setVisibility(View.GONE);
			}
			xmxq_more.setText("隐藏项目详情");
		} else if (moreText.equals("隐藏项目详情")) {
			xmxq_more.setText("查看更多项目详情");
			xmxq_ly3.setVisibility(View.GONE);
			xmxq_ly2.setVisibility(View.GONE);
			xmxq_ly1.setVisibility(View.VISIBLE);
			xmxq_line1.setVisibility(View.GONE);
			xmxq_line2.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	private void init(final XmzdBean xmzd) {
		// Local list that shadows the field of the same name; it holds only the environment
		// thumbnails for the gallery adapter.
		List<String> imgurls = new ArrayList<String>();
		ImageLoader.getInstance().displayImage(xmzd.getQita().getBanner(),
				top_img, LoadActivity.options);
		jiage.setText(xmzd.getQita().getJiage());
		guanzhu.setText(xmzd.getQita().getGuanzhu());
		// An empty field hides both header and body; otherwise only the header is made visible,
		// and the body keeps its current visibility until toggled.
		if (xmzd.getQita().getJishu().equals("")) {
			text_a.setVisibility(View.GONE);
			text_b.setVisibility(View.GONE);
		} else {
			text_a.setVisibility(View.VISIBLE);
			text_b.setText(xmzd.getQita().getJishu());
		}
		if (xmzd.getQita().getYoushi().equals("")) {
			text_d.setVisibility(View.GONE);
			text_c.setVisibility(View.GONE);
		} else {
			text_c.setVisibility(View.VISIBLE);
			text_d.setText(xmzd.getQita().getYoushi());
		}
		yuyuenum.setText("预约：" + xmzd.getQita().getYuyuecount());
		sm.setText(xmzd.getQita().getJianjie());
		for (int i = 0; i < xmzd.getHuangjing().size(); i++) {
			imgurls.add(xmzd.getHuangjing().get(i).getLitpic());
		}
		// The environment section hides when the bean has no images; the adapter is attached
		// either way.
		if (imgurls.size() == 0) {
			hj_ly.setVisibility(View.GONE);
		} else {
			hj_ly.setVisibility(View.VISIBLE);
		}
		ImageAdapter imageAdapter = new ImageAdapter(imgurls, getActivity(), "3");
		mygallery.setAdapter(imageAdapter);
		// Three dots cycle with the selected position and the title comes from environment item
		// position % 3, e.g. position 5 shows dot 3 and item 2's title.
		mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position % 3 == 0) {
					img1.setImageResource(R.drawable.ic_dot_focused);
					img2.setImageResource(R.drawable.ic_dot_normal);
					img3.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(0).getTitle());
				} else if (position % 3 == 1) {
					img2.setImageResource(R.drawable.ic_dot_focused);
					img1.setImageResource(R.drawable.ic_dot_normal);
					img3.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(1).getTitle());
				} else {
					img3.setImageResource(R.drawable.ic_dot_focused);
					img1.setImageResource(R.drawable.ic_dot_normal);
					img2.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(2).getTitle());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		NewsAdapter adapter = new NewsAdapter(getActivity(), xmzd.getXgwz(),"相关文章");
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if (parent != null) {
					// Same offset scheme as the offers list: position p from 1 to size opens
					// article p-1, and any other position opens the news list.
					if (position > 0 && position < (xmzd.getXgwz().size() + 1)) {
						NewsList nl = (NewsList) parent.getItemAtPosition(position - 1);
						bundle.putString("wzid", nl.getId());
						bundle.putString("head", "相关文章");
						initfragment(new Fragment_Web(), bundle);
					} else {
						bundle.putString("head", "新闻动态");
						initfragment(new Fragment_news(), bundle);
					}
				}
			}
		});
		// addview runs whether or not the list is empty; with no experts it sets an indicator of
		// length 0 and an empty pager.
		if (xmzd.getZj().size() == 0) {
			hor_listview.setVisibility(View.GONE);
			zj_more.setVisibility(View.GONE);
		} else {
			hor_listview.setVisibility(View.VISIBLE);
			zj_more.setVisibility(View.VISIBLE);
		}
		addview(xmzd.getZj());
		List<String> lt = new ArrayList<String>();
		List<String> lt1 = new ArrayList<String>();

		// Builds the attribute grid from the comma-separated shuxing; a leading "y" shows the
		// insurance label and is dropped, e.g. "y,A,B" gives yb_text visible and the items A and
		// B.
		if ((!(xmzd.getShuxing().equals(""))&&(xmzd.getShuxing().split(",") != null))||(!(xmzd.getQita().getZhiliaoshichang().equals("")))) {
			lt.clear();
			String[] fg= xmzd.getShuxing().split(",");
			int j=0;
			if(fg[0].equals("y")){
				j=1;
				yb_text.setVisibility(View.VISIBLE);
			}else{
				yb_text.setVisibility(View.GONE);
			}
			for (int i = j; i < fg.length; i++) {
				lt.add(fg[i]);
			}
			// An empty shuxing splits into one empty string, so the list is cleared to keep that
			// blank cell out of the grid.
			if(xmzd.getShuxing().equals("")){
				lt.clear();
			}
			// A duration longer than 15 characters gets its own line and a two-column grid; a
			// shorter one becomes a grid cell instead.
			if((xmzd.getQita().getZhiliaoshichang().length()+5)>20){
				gridview.setNumColumns(2);
				include_xmzd_shichange.setVisibility(View.VISIBLE);
				include_xmzd_shichange.setText("治疗时长:"+xmzd.getQita().getZhiliaoshichang());
			}else{
				gridview.setNumColumns(GridView.AUTO_FIT);
				include_xmzd_shichange.setVisibility(View.GONE);
				lt.add("治疗时长:"+xmzd.getQita().getZhiliaoshichang());
			}

			// At most four cells are kept, so with "A,B,C,D" and a short duration the duration
			// cell is the one dropped.
			if(lt.size()>=4){
				lt=lt.subList(0, 4);
			}
			YbitemAdapter ybadapter = new YbitemAdapter(getActivity(), lt);
			gridview.setAdapter(ybadapter);
		}
		// Split on the full-width comma "，", not the ASCII one, and capped at four rows; an empty
		// value hides both the list and the phone link.
		if (!xmzd.getXgjiage().equals("")&& xmzd.getXgjiage().split("，") != null) {
			lt1.clear();
			String[] fg = xmzd.getXgjiage().split("，");
			for (int i = 0; i < fg.length; i++) {
				lt1.add(fg[i]);
			}
			if(lt1.size()>=4){
				lt1=lt1.subList(0, 4);
			}
			JiageAdapter jgadapter = new JiageAdapter(getActivity(), lt1);
			listview_jiage.setAdapter(jgadapter);
			listview_jiage.setVisibility(View.VISIBLE);
		} else {
			listview_jiage.setVisibility(View.GONE);
			xmzd_tel_xm.setVisibility(View.GONE);
		}
	}

	
	@SuppressWarnings("deprecation")
	private void toggleExpand(View view,TextView label,Drawable icon) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			Drawable drawable1 = getResources().getDrawable(R.drawable.jt_setting);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			icon.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 10,DensityUtils.getScreenW(getActivity()) / 10);
			label.setCompoundDrawables(icon, null, drawable1, null);
		} else {
			view.setVisibility(View.VISIBLE);
			Drawable drawable2 = getResources().getDrawable(R.drawable.jt_setting_xb);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			icon.setBounds(0, 0, DensityUtils.getScreenW(getActivity()) / 10, DensityUtils.getScreenW(getActivity()) / 10);
			label.setCompoundDrawables(icon, null, drawable2, null);
		}
	}

	/**
	 * Sends updateguangzhu with type 1; status "-1" makes it call guanzhu_quxiao, so a click on an
	 * already followed item unfollows it, "1" reports success and any other status reports
	 * failure.
	 */
	private void guanzhu(final String id, final String uid) {
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "updateguangzhu");
		req.addUrlParam("type", "1");
		req.addUrlParam("id", id);
		req.addUrlParam("uid", uid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus arg1,
					NameValuePair[] arg2) {
				String jsonstr = resp.getDataParser().getData().toString();
				YuyueBean yy;
				try {
					yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					if (yy.getStatus().equals("-1")) {
						guanzhu_quxiao(id, uid);
					} else if (yy.getStatus().equals("1")) {
						ViewInject.toast("关注成功");
					} else {
						ViewInject.toast("关注失败");
					}
					// Dismissed as soon as the response is handled, before the unfollow request
					// started above has answered.
					pd.dismiss();
				} catch (Exception e) {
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

	/**
	 * Sends the booking to the appdata endpoint with doa=zjyy and an empty expert id; the server's
	 * message is toasted for any response that parses.
	 */
	private void setyuyue(String name, String tel, String date, String shiduan,
			String uid, String zjname, String ksname) {
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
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
				String jsonstr = resp.getDataParser().getData().toString();
				YuyueBean yy;
				try {
					yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					ViewInject.toast(yy.getMsg());
					// Only a status of "1" empties the form, so after a refusal the user can
					// correct the entries and resend.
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
			public void onFailure(Response arg0, HttpException arg1) {
				// Network failures toast a fixed message; a reply that fails to parse shows
				// nothing and only dismisses the dialog.
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	/**
	 * Inflates one pager page per expert with name, title, specialty, description, photo and up to
	 * two schedule lines, and sizes the round indicator to the expert count.
	 */
	private void addview(final List<ZjList> zj) {
		// the follow status carries over to the next expert when that one has none
		String status = "0";
		ArrayList<View> pageViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		indicator = (RoundNavigationIndicator) getView().findViewById(R.id.indicator);
		indicator.setLength(zj.size());
		indicator.setSelected(0);
		indicator.draw();
		for (int i = 0; i < zj.size(); i++) {
			pageViews.add(inflater.inflate(R.layout.zhuanjia_item, null));
			View v = pageViews.get(i);
			TextView name = (TextView) v.findViewById(R.id.zhuanjia_item_name);
			TextView zc = (TextView) v.findViewById(R.id.zhuanjia_item_zc);
			TextView sm = (TextView) v.findViewById(R.id.zhuanjia_item_sm);
			ImageView tx = (ImageView) v.findViewById(R.id.zhuanjia_item_tx);
			RelativeLayout ry = (RelativeLayout) v
					.findViewById(R.id.zhuanjia_item_ry3);
			TextView paiban1 = (TextView) v
					.findViewById(R.id.zhuanjia_item_text1);
			TextView paiban2 = (TextView) v
					.findViewById(R.id.zhuanjia_item_text2);
			TextView yuyue = (TextView) v.findViewById(R.id.zhuanjia_item_yy);
			// The field is overwritten on each pass, so after the loop it refers to the last
			// expert's follow view; every follow view is set to GONE below.
			guanzhu_zj = (TextView) v.findViewById(R.id.zhuanjia_item_guanzhu);
			TextView scsm = (TextView) v
					.findViewById(R.id.zhuanjia_item_scxmsm);
			name.setText(zj.get(i).getTitle());
			zc.setText(zj.get(i).getZhicheng());
			// Trimmed to 30 characters, and "..." is appended to short strings as well, e.g. a
			// 40-character specialty shows its first 30 characters plus "...".
			if (zj.get(i).getShanchang().length() > 30) {
				scsm.setText(zj.get(i).getShanchang().substring(0, 30) + "...");
			} else {
				scsm.setText(zj.get(i).getShanchang() + "...");
			}
			if (zj.get(i).getDescription().length() > 30) {
				sm.setText(zj.get(i).getDescription().substring(0, 30) + "...");
			} else {
				sm.setText(zj.get(i).getDescription() + "...");
			}
			ImageLoader.getInstance().displayImage(zj.get(i).getLitpic(), tx, LoadActivity.options);
			final List<Paiban> pb = zj.get(i).getPaiban();
			if (zj.get(i).getStatus() != null) {
				status = zj.get(i).getStatus();
			}
			Drawable drawable;
			if (status.equals("0")) {
				drawable = getResources().getDrawable(R.drawable.huise_love);
			} else {
				drawable = getResources().getDrawable(R.drawable.love);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			guanzhu_zj.setCompoundDrawables(null, null, drawable, null);
			guanzhu_zj.setVisibility(View.GONE);
			// One schedule entry goes to paiban1 with paiban2 showing "暂无排班"; with two, entry 0
			// goes to paiban2 and entry 1 to paiban1; with more than two neither line is set and
			// the layout's text stays.
			if (pb.size() != 0) {
				if (pb.size() == 1) {
					paiban2.setText("暂无排班");
					String pdText = firstAvailableShift(pb.get(0).getBai(), pb
							.get(0).getZhong(), pb.get(0).getWan());
					paiban1.setText(pb.get(0).getDatetime() + "  "
							+ pb.get(0).getWekday() + "  " + pdText);
				} else if (zj.get(i).getPaiban().size() == 2) {
					String pdText1 = firstAvailableShift(pb.get(0).getBai(), pb
							.get(0).getZhong(), pb.get(0).getWan());
					String pdText2 = firstAvailableShift(pb.get(1).getBai(), pb
							.get(1).getZhong(), pb.get(1).getWan());
					paiban2.setText(pb.get(0).getDatetime() + "  "
							+ pb.get(0).getWekday() + "  " + pdText1);
					paiban1.setText(pb.get(1).getDatetime() + "  "
							+ pb.get(1).getWekday() + "  " + pdText2);
				}
			} else {
				paiban1.setText("暂无排班");
				paiban2.setText("暂无排班");
			}
			// The expert-detail listeners below read pos when clicked, so they open the expert on
			// the currently selected page.
			paiban2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);

				}
			});
			paiban1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
			tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
			ry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
			// Opens the schedule screen with the current page's expert name and the department id.
			yuyue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(), PaiBanActivity.class)
									.putExtra("zjname", zj.get(pos).getTitle())
									.putExtra("ksid", ksid));
				}
			});
			sm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);
					bundle.putString("zjid", zj.get(pos).getId());
					initfragment(new Fragment_zj(), bundle);
				}
			});
			guanzhu_zj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Gz gz = new Gz(getActivity());
					gz.guanzhu(zj.get(pos).getId(), mid);
				}
			});
		}

		MyPageAdapter myadapter = new MyPageAdapter(pageViews);
		vp.setAdapter(myadapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Records the selected expert page for the click listeners and redraws the indicator.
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
	 * Sends removeguangzhu with type 1; status "1" and "0" give a toast, while other statuses,
	 * parse errors and network failures stay silent.
	 */
	private void guanzhu_quxiao(String id, String uid) {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "removeguangzhu");
		req.addUrlParam("type", "1");
		req.addUrlParam("id", id);
		req.addUrlParam("uid", uid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus arg1,
					NameValuePair[] arg2) {
				String jsonstr = resp.getDataParser().getData().toString();
				YuyueBean yy;
				try {
					yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					if (yy.getStatus().equals("1"))
						ViewInject.toast("取消成功");
					else if (yy.getStatus().equals("0"))
						ViewInject.toast("取消失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Response arg0, HttpException arg1) {
			}
		});
	}

	/**
	 * Returns the first of the morning, midday and evening values that is not "0", e.g. ("0", "3",
	 * "5") gives "3"; wan is returned even when it is "0" too.
	 */
	private String firstAvailableShift(String bai, String zhong, String wan) {
		if (!bai.equals("0")) {
			return bai;
		} else if (!zhong.equals("0")) {
			return zhong;
		} else {
			return wan;
		}
	}

	/**
	 * Page timing for both analytics services is keyed by tjname and started here, then ended in
	 * onPause, so the two calls stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tjname);
		StatService.onPageStart(getActivity(), tjname);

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
	 * The first call inflates the layout and sets v_flag; later calls detach the cached root from
	 * its old parent, because Android throws if a view that still has a parent is added to another
	 * container.
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);

		} else {
			// A reused view means findViews runs again and reloads the details without a progress
			// dialog.
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);

		}
		return rootView;

	}

	/**
	 * Replaces the realtabcontent container and pushes the change on the back stack, so Back
	 * returns to this page, whose view is rebuilt through getPersistentView.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}

	/**
	 * Sums the height of each item measured without constraints and adds 5 px per gap between
	 * items, e.g. four 40 px items give 160 + 15 = 175 px; it stops if no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(NoScrollGridView gridView) {
		// 获取gridview的adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {

			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = (listAdapter.getCount() - 1) * 5 + totalHeight;
		gridView.setLayoutParams(params);

	}

}
