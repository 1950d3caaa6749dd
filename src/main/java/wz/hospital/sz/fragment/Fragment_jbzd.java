/*
 * Shows a detail page for one entry, named by the "id" argument, and fills it from one JSON record
 * fetched over HTTP. findViews binds the widgets, sets up the static bottom grid and ends by
 * calling getxmzd. The success handler of getxmzd calls init, and init calls initvp and addview
 * and leaves a tab listener that builds the case pager through addxgview. The click handlers write
 * into one shared Bundle field and hand it to initfragment, which replaces the content area and
 * adds the new fragment to the back stack. The fields pos and pos2 hold the current page of the
 * expert pager and the case pager, so that listeners created in loops act on the item that is
 * shown. The follow, unfollow and booking requests reuse the same LiteHttpClient and keep their
 * progress dialog in pd.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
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
import wz.hospital.sz.activity.Dialog_share;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.JbrgitemAdapter;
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
import wz.hospital.sz.info.Yd;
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

public class Fragment_jbzd extends IBaseFragment{
	
	/**
	 * Static, so they hold the name and link of the most recently loaded record for this class as
	 * a whole, not for one instance; both are set in getxmzd's success handler before init runs.
	 */
	public static String title;
	public static String url;
	private ImageView top_img;
	private TextView guanzhu,yb_text;
	private RoundNavigationIndicator indicator,xg_indicator;
	private ViewPager vp,xg_vp;
	private ScrollView scrollview;
	private View jbzd_main_item;
	private ImageButton test,tel_btn,zixun,btn_160,btn_tao;

	private RadioGroup rg;//相关经治图片及经治介绍 切换
	private ImageView mImageView;
	/**
	 * Dot indicators for the case pager, rebuilt by addxgview, where entry i marks page i of
	 * xg_vp.
	 */
	private ImageView[] mImageViews = null;
	ViewGroup group;
	private Spinner spinner;//预约科室
	private TextView sm,
	main_text,main_img,head,
	anli_more,zj_more,yy_time,zj_zhiding,
	jbzd_title,zhuanjia_text=null;
	private TextView text_a,text_b,text_c,text_d,text_e,
	text_f,text_g,text4,text5,text6,yuyuenum;//经治简介区域文字
	private EditText yy_name,yy_tel;
	private Button yy_btn,zj_tel,zj_zixun,clear_btn,submit_btn;
	private JbrgitemAdapter itemadapter;
	private NoScrollListView listview,jb_list,listview_jiage,yh_list;
	/**
	 * A single Bundle reused by most click handlers; keys put by an earlier click stay in it, so a
	 * later navigation also carries keys such as "ksid" or "wzid" set before.
	 */
	private Bundle bundle;
	private ProgressDialog pd;
	/**
	 * True only when getPersistentView has just inflated a fresh root view; getxmzd creates its
	 * progress dialog only in that case.
	 */
	private boolean v_flag = false;
	private String mid;
	/**
	 * ksid starts empty and is replaced by the record's department id in init; many click handlers
	 * forward it to the next screen.
	 */
	private String id,ksid="",ksname="";//xmzd项目id
	private Mygallery mygallery;
	private HorizontalListView hor_listview;
	private TextView hj_title;
	private ImageView img1,img2,img3;
	private View view_gy,view_xg;
	private ViewPager include_jdrg_vp;
	private NoScrollGridView gridview,botm_gv;
	private String tjname;
	/**
	 * Root view cached across view re-creation by getPersistentView, so the filled page survives
	 * when the fragment comes back from the back stack.
	 */
	private View rootView;
	private LiteHttpClient client ;
	Drawable d;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Goes through getPersistentView so that a returning fragment gets back its existing view
		// tree instead of an empty layout.
		return getPersistentView(inflater ,container, savedInstanceState, R.layout.jbzd);
	}

	/**
	 * Binds every widget from the inflated layout, registers this fragment as click listener,
	 * styles the compound drawables, builds the bottom shortcut grid and then starts loading the
	 * record with getxmzd. It must run after the view exists, because every lookup goes through
	 * getView().
	 */
	@Override
	public void findViews() {
		bundle = new Bundle(); 
		jbzd_title=(TextView)getView().findViewById(R.id.jbzd_title);
		right=(ImageButton)getView().findViewById(R.id.head_BtnRight);
		text4=(TextView) getView().findViewById(R.id.include_three_text4);
		text5=(TextView) getView().findViewById(R.id.include_three_text5);
		text6=(TextView) getView().findViewById(R.id.include_three_text6);
		xg_vp=(ViewPager)getView().findViewById(R.id.include_vp);
		group=(ViewGroup)getView().findViewById(R.id.xg_ly);
		zixun=(ImageButton)getView().findViewById(R.id.include_mzixun2);
		zj_tel=(Button) getView().findViewById(R.id.include_zhuanjia_btntel);
		zj_zixun=(Button) getView().findViewById(R.id.include_zhuanjia_btnzixun);
		anli_more=(TextView)getView().findViewById(R.id.include_more_anli);
		xm_more=(TextView)getView().findViewById(R.id.jbzd_more_jb);
		jbzd_main_item=getView().findViewById(R.id.jbzd_main_item);
		view_xg=getView().findViewById(R.id.include_jbrg_xg);
		vp=(ViewPager)getView().findViewById(R.id.viewpager);
		yy_time=(TextView)getView().findViewById(R.id.include_yy_time);
		yy_tel=(EditText)getView().findViewById(R.id.include_yy_tel);
		yy_name=(EditText)getView().findViewById(R.id.include_yy_name);
		clear_btn=(Button)getView().findViewById(R.id.include_yy_clear);
		submit_btn=(Button)getView().findViewById(R.id.include_yy_submit);
		spinner=(Spinner)getView().findViewById(R.id.include_yy_spinner);
		zj_zhiding=(TextView)getView().findViewById(R.id.include_yy_zj);
		yh_list=(NoScrollListView)getView().findViewById(R.id.jbzd_youhui_list);
		jb_list=(NoScrollListView)getView().findViewById(R.id.xmzd_listview_jb);
		main_text=(TextView)getView().findViewById(R.id.main_item_text);
		main_img=(TextView)getView().findViewById(R.id.main_item_img);
		head=(TextView)getView().findViewById(R.id.head_titleName);
		yy_btn=(Button)getView().findViewById(R.id.include_mzixun1);
		tel_btn=(ImageButton)getView().findViewById(R.id.include_btn_tel1);
		btn_160=(ImageButton)getView().findViewById(R.id.include_btn_yy1601);
		btn_tao=(ImageButton)getView().findViewById(R.id.include_btn_taobao1);
		// The stored member id defaults to "0" when no login was saved; widgetClick treats "0" as
		// not logged in and blocks following.
		mid=PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		mygallery=(Mygallery)getView().findViewById(R.id.hj_gallery);
		view_gy=getView().findViewById(R.id.include_hjly);
		yb_text=(TextView) getView().findViewById(R.id.include_xmzd_yibao);
		rg=(RadioGroup) getView().findViewById(R.id.include_jbrg);
		top_img=(ImageView)getView().findViewById(R.id.xmzd_img);
		img1=(ImageView)getView().findViewById(R.id.hjfimgid1);
		img2=(ImageView)getView().findViewById(R.id.hjfimgid2);
		img3=(ImageView)getView().findViewById(R.id.hjfimgid3);
		scrollview=(ScrollView)getView().findViewById(R.id.jbzd_scrollview);
		zj_more=(TextView)getView().findViewById(R.id.home_more_zj);
		hj_title=(TextView)getView().findViewById(R.id.hjtitle);
		zhuanjia_text=(TextView) getView().findViewById(R.id.include_zhuanjia_text);
		include_jdrg_vp=(ViewPager) getView().findViewById(R.id.include_jdrg_vp);
		hor_listview=(HorizontalListView) getView().findViewById(R.id.xmzd_horlistview);
		listview_jiage=(NoScrollListView)getView().findViewById(R.id.xmzd_listview_jiage);
		gridview=(NoScrollGridView)getView().findViewById(R.id.include_xmzd_grid);
		listview=(NoScrollListView)getView().findViewById(R.id.xmzd_listview);
		guanzhu=(TextView)getView().findViewById(R.id.jbzd_guanzhu);
		yuyuenum=(TextView) getView().findViewById(R.id.include_xmzd_yuyue);
		text_a=(TextView) getView().findViewById(R.id.include_xmzd_a);
		text_b=(TextView) getView().findViewById(R.id.include_xmzd_b);
		text_c=(TextView) getView().findViewById(R.id.include_xmzd_c);
		text_d=(TextView) getView().findViewById(R.id.include_xmzd_d);
		text_e=(TextView) getView().findViewById(R.id.include_xmzd_e);
		text_f=(TextView) getView().findViewById(R.id.include_xmzd_f);
		text_g=(TextView) getView().findViewById(R.id.include_xmzd_g);
		sm=(TextView) getView().findViewById(R.id.include_xmzd_text);
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// Only the a to d header texts are hidden; e, f and g stay visible, and e and g act as
		// expand toggles.
		text_a.setVisibility(View.GONE);//不显示
		text_b.setVisibility(View.GONE);
		text_c.setVisibility(View.GONE);
		text_d.setVisibility(View.GONE);
		// Spinner entries come from R.array.keshi; init later chooses an index from the record's
		// department id, and the submit check compares the chosen text.
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter.createFromResource(getActivity(), R.array.keshi,R.layout.spinnerlayout);//添加科室数据
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);//加载下拉图标
		spinner.setAdapter(aradapter);
		zj_more.setOnClickListener(this);
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		text_e.setOnClickListener(this);
		text_g.setOnClickListener(this);
		btn_160.setOnClickListener(this);
		btn_tao.setOnClickListener(this);
		anli_more.setOnClickListener(this);
		yy_btn.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		zj_tel.setOnClickListener(this);
		zj_zixun.setOnClickListener(this);
		zixun.setOnClickListener(this);
		text4.setOnClickListener(this);
		text5.setOnClickListener(this);
		text6.setOnClickListener(this);
		
		text_e.setText("预防护理");

		zj_more.setOnClickListener(this);
		xm_more.setOnClickListener(this);
		
		zhuanjia_text.setText("");
		// dr, the right-hand arrow, keeps its intrinsic size, and the same instance is set on both
		// text_e and text_g; the left icons are squares one tenth of the screen width, e.g. 108 by
		// 108 px on a 1080 px wide screen.
		Drawable dr = getResources().getDrawable(R.drawable.jt_setting);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        drawable3 = getResources().getDrawable(R.drawable.xmzd_c);
        drawable3.setBounds(0, 0, DensityUtils.getScreenW(getActivity())/10, DensityUtils.getScreenW(getActivity())/10);
    	text_e.setCompoundDrawables(drawable3, null, dr, null); 
    	
    	drawable3 = getResources().getDrawable(R.drawable.xmzd_d);
        drawable3.setBounds(0, 0, DensityUtils.getScreenW(getActivity())/10, DensityUtils.getScreenW(getActivity())/10);
    	text_g.setCompoundDrawables(drawable3, null, dr, null); 
		// These icons use one twentieth of the screen width, e.g. 54 px on a 1080 px wide screen.
		Drawable drawable1 = getResources().getDrawable(R.drawable.yb);
		drawable1.setBounds(0, 0, DensityUtils.getScreenW(getActivity())/20, DensityUtils.getScreenW(getActivity())/20);
		yb_text.setCompoundDrawables(drawable1, null, null, null); 	
		Drawable drawable2 = getResources().getDrawable(R.drawable.yy);
		drawable2.setBounds(0, 0, DensityUtils.getScreenW(getActivity())/20, DensityUtils.getScreenW(getActivity())/20);
		yuyuenum.setCompoundDrawables(drawable2, null, null, null); 
		final Drawable drawable = getResources().getDrawable(R.drawable.xuline);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zhuanjia_text.setCompoundDrawables(null, null, null,drawable);
        
        zj_more.setText("查看更多专家信息");
        // The grid is built from two parallel resource arrays, so the names in botm_name and the
        // images in botm_imgs must stay in the same order and have at least as many images as
        // names; getResourceId(i, i) falls back to i if an entry is not a resource.
        String[] botm_texts = getResources().getStringArray(R.array.botm_name);
        final TypedArray botm_imgs = getResources().obtainTypedArray(R.array.botm_imgs);
    	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    	botm_gv=(NoScrollGridView)getView().findViewById(R.id.incudle_btn_grid1);
    	for(int i=0;i<botm_texts.length;i++){
    		Map<String,Object> item = new HashMap<String, Object>();
    		item.put("text", botm_texts[i]);
    		item.put("img", botm_imgs.getResourceId(i, i));
    		list.add(item);
    	}
    	SimpleAdapter botm_adapter = new SimpleAdapter(getActivity(), list, R.layout.gridview_botm_item, new String[]{"img","text"}, new int[]{R.id.image_botm_item,R.id.title_botm_item});
    	botm_gv.setAdapter(botm_adapter);
    	botm_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Grid positions are fixed: 0 to 7 each map to one action below, so reordering the
				// resource arrays changes which action a tile starts.
				switch (position) {
				case 0:
					StatService.onEvent(getActivity(), "医院介绍", "pass", 1);
					startActivity(new Intent(getActivity(),Yd.class));//医院介绍
					break;
				case 1: {
					StatService.onEvent(getActivity(), "公益活动", "pass", 1);
					Bundle bundle = new Bundle();
					initfragment(new Fragment_Gyhd(),bundle);
					break;
				}
				case 2:
					StatService.onEvent(getActivity(), "来院路线", "pass", 1);
					startActivity(new Intent(getActivity(),AboutYDActivity.class).putExtra("flag", "2"));
					break;
				case 3:
					StatService.onEvent(getActivity(), "一键分享", "pass", 1);
					startActivity(new Intent(getActivity(),Dialog_share.class).putExtra("head", "no").putExtra("url", "no"));
					break;
				case 4:
					StatService.onEvent(getActivity(), "关注微博", "pass", 1);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://weibo.com/u/1000000000"));
					startActivity(intent);
					break;
				case 5:
					StatService.onEvent(getActivity(), "关注微信", "pass", 1);					
					// This tile starts no screen; it only posts a FirstEvent on the default
					// EventBus, and any subscriber decides what happens.
					EventBus.getDefault().post(new FirstEvent("关注微信"));
					break;
				case 6:
					StatService.onEvent(getActivity(), "微店", "pass", 1);
					startActivity(new Intent(getActivity(),WebActivity.class).putExtra("url", "http://weidian.com/?userid=100000000&wfr=c").putExtra("head", "微店"));
					break;
				case 7:
					StatService.onEvent(getActivity(), "手机站", "pass", 1);
					startActivity(new Intent(getActivity(),WebActivity.class).putExtra("url", "http://m.clinic.example/").putExtra("head", "手机站"));
					break;
				default:
					break;
				}
			}
		});
        
        main_text.setText("看了本项目的用户还看了");
        main_img.setBackgroundResource(R.drawable.lv_t);
		// Without arguments, id and tjname stay null and getxmzd still runs, sending a request
		// that has no usable id.
		if(getArguments() != null){//传id
			id=getArguments().getString("id");
			tjname=getArguments().getString("title");
			jbzd_title.setText(tjname);
		}
		 getxmzd(id);
	}
	/**
	 * Requests the record with a GET to loadapp.php (ac=jingbinginfo, id). The async executor
	 * calls back with the raw body, which is parsed into XmzdBean; init fills the main areas and
	 * the discount and related lists are bound here. Any exception while parsing or binding is
	 * caught and printed, so the page stays partly filled.
	 */
	private void getxmzd(String id) {
		// A new progress dialog is created only on first inflation; when the cached view is
		// reused, pd keeps the dialog assigned by an earlier call.
		if(v_flag) pd=ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "jingbinginfo");//wap查询直达方法
		req.addUrlParam("id", id);//直达id
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
                String jsonstr = res.getDataParser().getData().toString();
				try {
					final XmzdBean xmzd = GsonUtils.getSingleBean(jsonstr, XmzdBean.class);
					// The statics are assigned before init, so code that reads them during binding
					// already sees this record's values.
					title=xmzd.getQita().getName();
					url=xmzd.getQita().getUrl();
					init(xmzd);
					if(xmzd.getYouhui().size()!=0){//添加优惠信息
						yh_list.setVisibility(View.VISIBLE);
						YouhuiAdapter yhadapter = new YouhuiAdapter(getActivity(), xmzd.getYouhui(),"mzd");
						yh_list.setAdapter(yhadapter);
						yh_list.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long rowId) {
								if(parent!=null){
									// Rows 1 to size map to items 0 to size-1 through position-1;
									// any other position opens the full discount list with the
									// current ksid. For example, with 3 offers, row 2 opens item
									// 1, while row 0 or row 4 opens Fragment_youhui_b.
									if(position>0&&position<xmzd.getYouhui().size()+1){
										YhNewList yh = (YhNewList)parent.getItemAtPosition(position-1);
										// The flag picks the target: "活动" opens an in-app article
										// by id, "淘宝" hands the URL to an external ACTION_VIEW
										// handler, and any other flag opens the URL in
										// WebActivity.
										if(yh.getFlag().equals("活动")){
											bundle.putString("wzid", yh.getId());
											bundle.putString("head", "相关优惠");
											initfragment(new Fragment_Web(),bundle);
										}else if(yh.getFlag().equals("淘宝")){//淘宝链接
											 Intent intent= new Intent(Intent.ACTION_VIEW); 
											 intent.setData(Uri.parse(yh.getUrl()));
											 startActivity(intent);
										}else{
											startActivity(new Intent(getActivity(),WebActivity.class).putExtra("url", yh.getUrl()).putExtra("head", "相关优惠"));
										}
									}else{
										bundle.putString("ksid", ksid);
										initfragment(new Fragment_youhui_b(),bundle);
									}
								} 
							}
						});
					}else{
						yh_list.setVisibility(View.GONE);
					}
					if(xmzd.getXgxm()!=null){//添加相关经治
						jb_list.setVisibility(View.VISIBLE);
						jbzd_main_item.setVisibility(View.VISIBLE);
						xm_more.setVisibility(View.VISIBLE);
						XmjbAdapter xmadapter;
						// At most three related entries are shown, e.g. 5 entries show items 0 to
						// 2; the xm_more link opens the full list through Fragment_xmjb_b.
						if(xmzd.getXgxm().size()>3){
							xmadapter = new XmjbAdapter(getActivity(), xmzd.getXgxm().subList(0, 3));
						}else{
							xmadapter = new XmjbAdapter(getActivity(), xmzd.getXgxm());
						}
						jb_list.setAdapter(xmadapter);
						jb_list.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long rowId) {
								if (parent!=null) {
									XmjbList xm=(XmjbList)parent.getItemAtPosition(position);
									bundle.putString("id", xm.getId());
									bundle.putString("title", xm.getName());
									// Type "1" opens the item page Fragment_xmzd; any other type
									// opens another instance of this fragment with the new id and
									// title.
									if (xm.getType().equals("1")) {
										initfragment(new Fragment_xmzd(),bundle);//跳转项目详情
									}else {
										initfragment(new Fragment_jbzd(),bundle);//跳转经治详情
									}
								}
							}
						});
					}else{
						jb_list.setVisibility(View.GONE);
						jbzd_main_item.setVisibility(View.GONE);
						xm_more.setVisibility(View.GONE);
					}
					pd.dismiss();//加载完成
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
			
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();//加载完成
			}
		});
	}
	/**
	 * Binds the record's scalar fields, picks the spinner department, builds the environment
	 * gallery, the description pager (initvp), the related-article list, the expert pager
	 * (addview), the attribute grid and the price list, and sets the tab listener that switches
	 * between the pager and the case view.
	 */
	private void init(XmzdBean xmzd) {
		List<String> imgurls = new ArrayList<String>();
		ImageLoader.getInstance().displayImage(xmzd.getQita().getBanner(), top_img, LoadActivity.options);
		ksid = xmzd.getQita().getKeshiid();
		guanzhu.setText(xmzd.getQita().getGuanzhu());
		text_f.setText(xmzd.getQita().getHuli());
		yuyuenum.setText("预约："+xmzd.getQita().getYuyuecount());
		sm.setText(xmzd.getQita().getJianjie());	
		// The department id is mapped to a fixed spinner index: "2" through "12" select indexes 1
		// through 11, "1085" selects 12, and any other value selects 0. For example, ksid "5"
		// selects index 4. This relies on R.array.keshi keeping that order.
		if (ksid.equals("2")) {
			spinner.setSelection(1,true);
		}else if (ksid.equals("3")) {
			spinner.setSelection(2,true);
		}else if (ksid.equals("4")) {
			spinner.setSelection(3,true);
		}else if (ksid.equals("5")) {
			spinner.setSelection(4,true);
		}else if (ksid.equals("6")) {
			spinner.setSelection(5,true);
		}else if (ksid.equals("7")) {
			spinner.setSelection(6,true);
		}else if (ksid.equals("8")) {
			spinner.setSelection(7,true);
		}else if (ksid.equals("9")) {
			spinner.setSelection(8,true);
		}else if (ksid.equals("10")) {
			spinner.setSelection(9,true);
		}else if (ksid.equals("11")) {
			spinner.setSelection(10,true);
		}else if (ksid.equals("12")) {
			spinner.setSelection(11,true);
		}else if(ksid.equals("1085")){
			spinner.setSelection(12,true);
		}else {
			spinner.setSelection(0,true);
		}
		// Gallery images come from the environment list's litpic URLs, in list order.
		for (int i = 0; i < xmzd.getHuangjing().size(); i++) {//添加环境区域
			imgurls.add(xmzd.getHuangjing().get(i).getLitpic());
		}
		initvp(xmzd);//初始化描述区域
		ImageAdapter imageAdapter=new ImageAdapter(imgurls,getActivity(),"3");//添加环境区域
		mygallery.setAdapter(imageAdapter);
		mygallery.setOnItemSelectedListener(new OnItemSelectedListener() {//都会得到所选中的view及其下标，便于调用。

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The gallery position is reduced modulo 3 to choose one of three dots and the
				// title of environment item 0, 1 or 2. For example, position 7 gives 7 % 3 = 1,
				// which highlights img2 and shows item 1's title. The environment list therefore
				// needs at least three entries.
				if (position % 3 == 0) {
					img1.setImageResource(R.drawable.ic_dot_focused);
					img2.setImageResource(R.drawable.ic_dot_normal);
					img3.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(0).getTitle());//描述
				}else if (position % 3 == 1) {
					img2.setImageResource(R.drawable.ic_dot_focused);
					img1.setImageResource(R.drawable.ic_dot_normal);
					img3.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(1).getTitle());
				}else {
					img3.setImageResource(R.drawable.ic_dot_focused);
					img1.setImageResource(R.drawable.ic_dot_normal);
					img2.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(2).getTitle());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});	
		NewsAdapter adapter = new NewsAdapter(getActivity(), xmzd.getXgwz(),"相关文章");//相关文章列表
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {//相关文章点击问题
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				if(parent!=null){
					// Same offset rule as the discount list: rows 1 to size open the article for
					// item position-1 in Fragment_Web, and any other row opens the news list.
					if(position>0&&position<xmzd.getXgwz().size()+1){
						NewsList nl = (NewsList)parent.getItemAtPosition(position-1);
						bundle.putString("wzid", nl.getId());
						bundle.putString("head", "相关文章");
						initfragment(new Fragment_Web(),bundle);
					}else{
						bundle.putString("head", "新闻动态");
						initfragment(new Fragment_news(),bundle);
					} 
				}
			}
		});
			addview(xmzd.getZj());
		
		List<String> lt = new ArrayList<String>();
		List<String> lt1 = new ArrayList<String>();
		String[] fg=null;
		if (!xmzd.getShuxing().equals("")&& xmzd.getShuxing().split(",")!=null || !xmzd.getQita().getZhiliaoshichang().equals("")) {//用逗号隔开
			lt.clear();
			int j = 0;
			fg=xmzd.getShuxing().split(",");
			if(fg[0].equals("y")){
				j=1;
				yb_text.setVisibility(View.VISIBLE);
			}else{
				j=0;
				yb_text.setVisibility(View.GONE);
			}
			for(int i=j;i<fg.length;i++){
				lt.add(fg[i]);
			}
			if (xmzd.getShuxing().equals("")) {
				lt.clear();
			}
			lt.add("治疗时长:"+xmzd.getQita().getZhiliaoshichang());
			// Keeps at most the first four chips; subList returns a view of lt, not a copy.
			if (lt.size()>=4) {
				lt=lt.subList(0, 4);
			}
			YbitemAdapter ybadapter = new YbitemAdapter(getActivity(), lt);
			gridview.setAdapter(ybadapter);
		}
		// Prices are separated by the full-width comma "，", not the ASCII comma, so "a，b，c，d，e"
		// yields five entries and is cut to the first four.
		if (!xmzd.getXgjiage().equals("")&& xmzd.getXgjiage().split("，")!=null) {
			 lt1.clear();
			 fg = xmzd.getXgjiage().split("，");
			for(int i=0;i<fg.length;i++){
				lt1.add(fg[i]);
			}
			if (lt1.size()>=4) {
				lt1=lt1.subList(0, 4);
			}
			JiageAdapter jgadapter = new JiageAdapter(getActivity(), lt1);
			listview_jiage.setAdapter(jgadapter);
		}
		// The first two tabs show the description pager at page 0 or 1; the third hides it and
		// shows the case view, and each time it is checked with cases present, addxgview builds
		// the case pager again.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.include_jbrb1:
					include_jdrg_vp.setVisibility(View.VISIBLE);
					view_xg.setVisibility(View.GONE);
					include_jdrg_vp.setCurrentItem(0);
					break;
				case R.id.include_jbrb2:
					include_jdrg_vp.setVisibility(View.VISIBLE);
					view_xg.setVisibility(View.GONE);
					include_jdrg_vp.setCurrentItem(1);
					break;
				case R.id.include_jbrb3:
					if (xmzd.getAnli().size()==0) {
						include_jdrg_vp.setVisibility(View.GONE);
						view_xg.setVisibility(View.VISIBLE);
					}else {
						include_jdrg_vp.setVisibility(View.GONE);
						view_xg.setVisibility(View.VISIBLE);
						addxgview(xmzd.getAnli());
					}
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * Builds the two description pages, each a ListView holding four text blocks: page 0 passes
	 * type "1" to the adapter, page 1 passes type "2". The adapter, layout params and page
	 * listener are set inside the loop, so the values from the last pass, which includes both
	 * pages, are the ones that remain.
	 */
	private void initvp(XmzdBean xmzd){
		ArrayList<View> pageViews2 = new ArrayList<View>();
		LayoutInflater inflater2 = getActivity().getLayoutInflater();
		for (int i = 0; i < 2; i++) {
			View v = inflater2.inflate(R.layout.include_nolistview, null);
			ListView lv = (ListView) v.findViewById(R.id.include_jbrg_nolistview);
			pageViews2.add(lv);
			List<String> ls = new ArrayList<String>();
			if (i==0) {
				ls.clear();
				// Only the first block gets a trailing newline.
				ls.add(xmzd.getQita().getZhengzhuang()+"\n");
				ls.add(xmzd.getQita().getBingyin());
				ls.add(xmzd.getQita().getJiancha());
				ls.add(xmzd.getQita().getRenqun());
				itemadapter = new JbrgitemAdapter(getActivity(), ls,"1");
				lv.setAdapter(itemadapter);
			}else {
				ls.clear();
				ls.add(xmzd.getQita().getZhouqi());
				ls.add(xmzd.getQita().getLiucheng());
				ls.add(xmzd.getQita().getJishu());
				ls.add(xmzd.getQita().getYoushi());
				// This local adapter shadows the field, so the itemadapter field keeps page 0's
				// adapter.
				JbrgitemAdapter itemadapter = new JbrgitemAdapter(getActivity(), ls,"2");
				lv.setAdapter(itemadapter);
			}
			MyPageAdapter mdp = new MyPageAdapter(pageViews2);
			include_jdrg_vp.setAdapter(mdp);
			// The pager height follows the content of page 0, because
			// setListViewHeightBasedOnChildren returns the list height plus 20.
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,setListViewHeightBasedOnChildren((ListView)pageViews2.get(0)));
			include_jdrg_vp.setLayoutParams(parms);
			
			include_jdrg_vp.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// When the user swipes, the matching tab is checked and the pager is resized
					// to the new page's list height, with a 20 px bottom margin, so the two pages
					// can differ in height.
					if (position==0) {
						rg.check(R.id.include_jbrb1);
						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,setListViewHeightBasedOnChildren((ListView)pageViews2.get(0)));
						parms.setMargins(0, 0, 0, 20);
						include_jdrg_vp.setLayoutParams(parms);
					}else {
						rg.check(R.id.include_jbrb2);
						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,setListViewHeightBasedOnChildren((ListView)pageViews2.get(1)));
						parms.setMargins(0, 0, 0, 20);
						include_jdrg_vp.setLayoutParams(parms);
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
	}

	/**
	 * Builds one page per case, each with its title and image, plus a row of 20 by 20 px dots
	 * added to group, with the first dot marked ic_lv. Tapping an image opens the case at pos2,
	 * the last page selected, rather than the loop index.
	 */
	private void addxgview(final List<NewsList> anli){
		ArrayList<View> pageViews1 = new ArrayList<View>();
		LayoutInflater inflater1 = getActivity().getLayoutInflater();
		for (int i = 0; i < anli.size(); i++) {
			View v = inflater1.inflate(R.layout.include_xg_img, null);
			pageViews1.add(v);
			TextView name=(TextView) v.findViewById(R.id.xg_title);
			ImageView tx = (ImageView) v.findViewById(R.id.xg_img);
			name.setText(anli.get(i).getTitle());
			ImageLoader.getInstance().displayImage(anli.get(i).getLitpic(), tx, LoadActivity.options);
				tx.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
							// pos2 is updated only by onPageSelected, so it reads 0 until the
							// first swipe; it then points at the page that is shown.
							bundle.putString("wzid", anli.get(pos2).getId());
							bundle.putString("head", "治疗效果");
							initfragment(new Fragment_Web(),bundle);
					}
				});
		}
		mImageViews = new ImageView[anli.size()];
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(20, 20);
		parms.setMargins(5, 0, 5, 1);
		for (int i = 0; i < anli.size(); i++) {//banner对应底部小图广
			mImageView = new ImageView(getActivity());
			mImageView.setLayoutParams(parms);
			mImageViews[i] = mImageView;
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.ic_lv);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.ic_dot_normal);
			}
			group.addView(mImageViews[i]);
		}
		
		MyPageAdapter myadapter1 = new MyPageAdapter(pageViews1);
		xg_vp.setAdapter(myadapter1);
		xg_vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pos2 = position;
				for (int i = 0; i < mImageViews.length; i++) {//选择中
					// position % size equals position while position is below the page count. For
					// example, with 3 cases, selecting page 2 marks dot 2 as ic_lv and resets dots
					// 0 and 1 to ic_dot_normal.
					mImageViews[position%anli.size()].setBackgroundResource(R.drawable.ic_lv);
					if (position%anli.size() != i) {
						mImageViews[i].setBackgroundResource(R.drawable.ic_dot_normal);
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
	 * Toggles the visibility of view and swaps the right arrow of the header: jt_setting when
	 * collapsed, jt_setting_xb when expanded. The left icon dr1 is resized to one tenth of the
	 * screen width, which replaces the intrinsic bounds the caller set.
	 */
	private void toggleExpand(View view, TextView ll_container,Drawable dr1) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.jt_setting);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			dr1.setBounds(0, 0, DensityUtils.getScreenW(getActivity())/10, DensityUtils.getScreenW(getActivity())/10);
			ll_container.setCompoundDrawables(dr1, null, drawable, null); 	
			
		} else {
			view.setVisibility(View.VISIBLE);
			Drawable drawable1 = getResources().getDrawable(R.drawable.jt_setting_xb);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			dr1.setBounds(0, 0, DensityUtils.getScreenW(getActivity())/10, DensityUtils.getScreenW(getActivity())/10);
			ll_container.setCompoundDrawables(dr1, null, drawable1, null); 
		}
	}

	/**
	 * Handles clicks on the views registered in findViews, matching on their ids. Most branches
	 * either put ksid into the shared Bundle and open a fragment, or start an activity.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.include_xmzd_e:
			d = getResources().getDrawable(R.drawable.xmzd_c);
	        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			toggleExpand(text_f, text_e,d);
			break;
		case R.id.include_xmzd_g:
			d = getResources().getDrawable(R.drawable.xmzd_d);
	        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			toggleExpand(view_gy, text_g,d);
			break;
		case R.id.jbzd_guanzhu:
			// A member id of "0" is the default written in findViews and means no stored login, so
			// the follow request is not sent.
			if (mid.equals("0")) {
				ViewInject.toast("请先登录");
				break;
			}
			guanzhu(id,mid);
			break;
		case R.id.include_mzixun1:
			startActivity(new Intent(getActivity(), YuyueActivity.class).putExtra("ksid", ksid));//预约挂号
			break;
		case R.id.include_mzixun2:
			startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", getResources().getString(R.string.zxurl)).putExtra("head", "在线咨询"));//在线咨询
			break;
		case R.id.include_more_anli:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_Anli(),bundle);//跳转经治案例
			break;
		case R.id.include_yy_zj:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(),bundle);//跳转医生
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(getActivity(), yy_time);
				break;
		case R.id.include_yy_submit:
			// Booking requires a non-empty trimmed name, phone and date, and a spinner text other
			// than the placeholder "请选择科室". The expert name and the time slot are sent empty, and
			// mid is sent as the user id.
			String name = yy_name.getText().toString().trim();
			String tel = yy_tel.getText().toString().trim();
			String date = yy_time.getText().toString().trim();
			ksname=spinner.getSelectedItem().toString();
			if (name.equals("")||tel.equals("")||date.equals("")||ksname.equals("请选择科室")||ksname.equals("")) {
				ViewInject.toast("请输入预约完整信息");
				break;
			}else{
				setyuyue(name,tel,date,"",mid,"",ksname);
				break;
			}
		case R.id.include_yy_clear:
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.home_more_zj:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(),bundle);//跳转专家页面
			break;
		case R.id.include_zhuanjia_btntel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.include_zhuanjia_btnzixun:
			startActivity(new Intent(getActivity(), YuyueActivity.class));//预约挂号
			break;
			
		case R.id.jbzd_more_jb:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_xmjb_b(),bundle);
			break;
		case R.id.include_btn_taobao1:
			StatService.onEvent(getActivity(), "淘宝", "pass", 1);
			 Intent intent= new Intent(Intent.ACTION_VIEW); 
			 intent.setData(Uri.parse("http://b.mashort.cn/S.DHpJQ"));
			 startActivity(intent);
			break;
		case R.id.include_btn_yy1601:
			StatService.onEvent(getActivity(), "就医160", "pass", 1);
			startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "http://wap.91160.com/index.php?c=unit&a=show&unit_id=189").putExtra("head", "就医160"));//就医160
			break;
		case R.id.include_three_text4:
			initfragment(new Fragment_home(), new Bundle());
			break;
		case R.id.include_three_text5: {
			// Uses a fresh Bundle, so keys in the shared Bundle do not reach this article page.
			Bundle bundle=new Bundle();
			bundle.putString("head", "关于我们");
			bundle.putString("wzid", 52301+"");
			initfragment(new Fragment_Web(), bundle);
			break;
		}
		case R.id.include_three_text6:
			StatService.onEvent(getActivity(), "诊疗环境", "pass", 1);
			startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "http://wap.hospital.example/jiuzhenzhinan/index.shtml").putExtra("head", "就医指南"));
			break;
		case R.id.include_btn_tel1:
			ViewInject.getDialogView(getActivity());
			break;
		default:
			break;
		}
	}
	/**
	 * Sends a follow request (ac=updateguangzhu, type 2) for this entry. A status of "-1" makes it
	 * call guanzhu_quxiao, so the same button also removes an existing follow; "1" reports success
	 * and any other status reports failure. The dialog is dismissed on success, on a parse
	 * exception and on network failure.
	 */
	private void guanzhu(String id,String uid) {
		pd=ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "updateguangzhu");
		req.addUrlParam("type", "2");
		req.addUrlParam("id", id);
		req.addUrlParam("uid", uid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String jsonstr = res.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					if (yy.getStatus().equals("-1")) {
						guanzhu_quxiao(id,uid);
					}else if(yy.getStatus().equals("1")){
						ViewInject.toast("关注成功");
					}else {
						ViewInject.toast("关注失败");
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
	 * Sends the booking as a GET to appdata.php (doa=zjyy) with an empty zjid. The server's msg is
	 * always shown as a toast, and the form fields are cleared only when the status is "1".
	 */
	private void setyuyue(String name,String tel,String date,String shiduan,String uid,String zjname,String ksname) {
		pd=ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan",shiduan);
		req.addUrlParam("mid", uid);
		req.addUrlParam("keshi", ksname);
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String jsonstr = res.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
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
			public void onFailure(Response arg0, HttpException arg1) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}

	private Drawable drawable3;
	/**
	 * pos and pos2 are the current pages of the expert pager and the case pager; the click
	 * listeners built in loops read them instead of capturing the loop index.
	 */
	int pos = 0;
	int pos2 = 0;
	TextView guanzhu_zj;
	private TextView xm_more;
	private ImageButton right;
	/**
	 * Builds one expert page per entry, with name, title, truncated specialty and description,
	 * photo and up to two schedule lines. It sets the indicator length to the expert count, and
	 * every listener on a page reads zj.get(pos), the expert currently paged to.
	 */
	private void addview(final List<ZjList> zj) {
		String status="0";
		ArrayList<View> pageViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		indicator=(RoundNavigationIndicator) getView().findViewById(R.id.indicator);
		indicator.setLength(zj.size());
		indicator.setSelected(0);
		indicator.draw();
		for (int i = 0; i < zj.size(); i++) {
			View v = inflater.inflate(R.layout.zhuanjia_item, null);
			pageViews.add(v);
			TextView name = (TextView) v.findViewById(R.id.zhuanjia_item_name);//专家
			TextView zc = (TextView) v.findViewById(R.id.zhuanjia_item_zc);
			TextView sm = (TextView) v.findViewById(R.id.zhuanjia_item_sm);
			ImageView tx = (ImageView) v.findViewById(R.id.zhuanjia_item_tx);
			TextView paiban1 = (TextView) v.findViewById(R.id.zhuanjia_item_text1);
			TextView paiban2 = (TextView) v.findViewById(R.id.zhuanjia_item_text2);
			TextView yuyue = (TextView) v.findViewById(R.id.zhuanjia_item_yy);
			guanzhu_zj = (TextView) v.findViewById(R.id.zhuanjia_item_guanzhu);
			TextView scsm = (TextView) v.findViewById(R.id.zhuanjia_item_scxmsm);
			RelativeLayout ry = (RelativeLayout)v.findViewById(R.id.zhuanjia_item_ry3);
			name.setText(zj.get(i).getTitle());
			zc.setText(zj.get(i).getZhicheng());
			// Texts longer than 30 characters are cut to the first 30, and "..." is appended in
			// both branches; for example, a 45-character specialty shows 30 characters followed by
			// "...".
			if (zj.get(i).getShanchang().length()>30) {
				scsm.setText(zj.get(i).getShanchang().substring(0,30)+"...");
			}else {
				scsm.setText(zj.get(i).getShanchang()+"...");
			}
			if (zj.get(i).getDescription().length()>30) {
				sm.setText(zj.get(i).getDescription().substring(0,30)+"...");
			}else {
				sm.setText(zj.get(i).getDescription()+"...");
			}
			ImageLoader.getInstance().displayImage(zj.get(i).getLitpic(), tx, LoadActivity.options);
			final List<Paiban> pb =zj.get(i).getPaiban();
			if (zj.get(i).getStatus()!=null) {
				status=zj.get(i).getStatus();
		}
		if (status.equals("0")) {
			Drawable drawable = getResources().getDrawable(R.drawable.huise_love);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			guanzhu_zj.setCompoundDrawables(null, null, drawable, null); 
		}else {
			Drawable drawable = getResources().getDrawable(R.drawable.love);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			guanzhu_zj.setCompoundDrawables(null, null, drawable, null); 
		}
		// The follow icon is set according to status, but the view is then hidden, so its listener
		// cannot fire unless the visibility is changed.
		guanzhu_zj.setVisibility(View.GONE);
		// With no schedule both lines read "暂无排班"; with one entry it goes to paiban1. With two
		// entries, entry 0 goes to paiban2 and entry 1 to paiban1. With three or more entries,
		// neither text is set here.
		if (pb.size()==0) {
			paiban1.setText("暂无排班");
			paiban2.setText("暂无排班");
		}else {
			if (pb.size()==1) {
				paiban2.setText("暂无排班");
				// Each line shows the date, the weekday and the first non-"0" shift value of that
				// day, chosen by firstAvailableShift.
				String shift = firstAvailableShift(pb.get(0).getBai(),pb.get(0).getZhong(), pb.get(0).getWan());//上下午
				paiban1.setText(pb.get(0).getDatetime()+"  "+pb.get(0).getWekday()+
				"  "+shift);
				 
			}else if (zj.get(i).getPaiban().size()==2) {
				String firstShift = firstAvailableShift(pb.get(0).getBai(),pb.get(0).getZhong(), pb.get(0).getWan());
				String secondShift = firstAvailableShift(pb.get(1).getBai(),pb.get(1).getZhong(), pb.get(1).getWan());
				paiban2.setText(pb.get(0).getDatetime()+"  "+pb.get(0).getWekday()+
				"  "+firstShift);
				paiban1.setText(pb.get(1).getDatetime()+"  "+pb.get(1).getWekday()+
				"  "+secondShift);
			}
		}
			// The whole card opens the expert page with an empty ksid, while the name, photo,
			// description and schedule lines pass the current ksid.
			ry.setOnClickListener(new OnClickListener() {//整个区域调至专家详情
					@Override
					public void onClick(View arg0) {
						bundle.putString("zjid", zj.get(pos).getId());//传值
						bundle.putString("ksid", "");//传值
						initfragment(new Fragment_zj(),bundle);
					}
			});
			paiban2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);//传值
					bundle.putString("zjid", zj.get(pos).getId());//传值
					initfragment(new Fragment_zj(),bundle);
				}
			});
			paiban1.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View arg0) {
						bundle.putString("ksid", ksid);//传值
						bundle.putString("zjid", zj.get(pos).getId());//传值
						initfragment(new Fragment_zj(),bundle);
					}
			});
			tx.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {//传值
					bundle.putString("ksid", ksid);//传值
					bundle.putString("zjid", zj.get(pos).getId());//传值
					initfragment(new Fragment_zj(),bundle);
				}
			});
			name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {//传值
					bundle.putString("ksid", ksid);//传值
					bundle.putString("zjid", zj.get(pos).getId());//传值
					initfragment(new Fragment_zj(),bundle);
				}
			});
			yuyue.setOnClickListener(new OnClickListener() {//传值
				@Override
				public void onClick(View arg0) {
					// Opens the schedule screen with the expert's title and the department id,
					// rather than an expert id.
					startActivity(new Intent(getActivity(), PaiBanActivity.class).putExtra("zjname", zj.get(pos).getTitle()).putExtra("ksid", ksid));
				}
			});
			sm.setOnClickListener(new OnClickListener() {//传值
				@Override
				public void onClick(View arg0) {
					bundle.putString("ksid", ksid);//传值
					bundle.putString("zjid", zj.get(pos).getId());//传值
					initfragment(new Fragment_zj(),bundle);
				}
			});
			guanzhu_zj.setOnClickListener(new OnClickListener() {//关注
					@Override
					public void onClick(View arg0) {
						Gz gz=new Gz(getActivity());
						gz.guanzhu(zj.get(pos).getId(), mid);
					}
			});
		}
		MyPageAdapter myadapter = new MyPageAdapter(pageViews);
		vp.setAdapter(myadapter);
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// pos is updated here so the card listeners target the page now shown; the
				// indicator is told the new index and redrawn.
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
	 * Sets the given Bundle as the new fragment's arguments, replaces R.id.realtabcontent with it
	 * and adds the transaction to the back stack under "tag", so Back returns here. When the
	 * shared field is passed, the new fragment receives every key put into it so far.
	 */
	private void initfragment(IBaseFragment baseFragment,Bundle bundle) {
		baseFragment.setArguments(bundle);
		FragmentManager frmanager = getFragmentManager();
		FragmentTransaction fragmentTransaction = frmanager.beginTransaction();
		fragmentTransaction.replace(R.id.realtabcontent, baseFragment);
		fragmentTransaction.addToBackStack("tag");
		fragmentTransaction.commit();
	}
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	/**
	 * Removes a follow (ac=removeguangzhu, type 2). Status "1" and status "0" each show a toast,
	 * and other statuses and network failures show nothing. It opens no dialog of its own; the one
	 * from guanzhu is dismissed after this request is started.
	 */
	private void guanzhu_quxiao(String id, String uid) {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "removeguangzhu");
		req.addUrlParam("type", "2");
		req.addUrlParam("id", id);
		req.addUrlParam("uid", uid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String jsonstr = res.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					if (yy.getStatus().equals("1")) {
						ViewInject.toast("取消成功");
					}else if (yy.getStatus().equals("0")){
						ViewInject.toast("取消失败");
					}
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
	 * On the first call it inflates the layout and sets v_flag. Later calls detach the cached root
	 * from its old parent before returning it, because a view cannot be added to a new container
	 * while it still has a parent.
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResId) {
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layoutResId, container, false);
			
		} else {
			v_flag = false;
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
			}
		return rootView;
		}
	/**
	 * Measures every adapter row with an UNSPECIFIED spec, sums the heights, adds the divider
	 * height times (count - 1), applies that height to the list and returns it plus 20. For
	 * example, four rows of 100 px with 2 px dividers give 406 px on the list and a return value
	 * of 426. The list must already have an adapter and layout params.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
		View listItem = listAdapter.getView(i, null, listView);
		listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		totalHeight += listItem.getMeasuredHeight();
		}
		LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		return params.height + 20;
		}
	/**
	 * Returns the first of bai, zhong and wan that is not "0"; if bai and zhong are both "0", wan
	 * is returned whatever it holds. For example, ("0", "B", "C") returns "B".
	 */
	private String firstAvailableShift(String bai,String zhong,String wan){
		String pbs;
		if(!bai.equals("0")){
			pbs = bai;
		}else{
			if(!zhong.equals("0")){
				pbs = zhong;
			}else{
				pbs = wan;
			}
		}
		return pbs;
	}
	/**
	 * Reports the page start to both analytics libraries under the title argument and posts that
	 * title as a FirstEvent; onPause ends the same page name, so both use tjname.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tjname);//统计页面
		StatService.onPageStart(getActivity(), tjname);
		EventBus.getDefault().post(new FirstEvent(tjname));
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(tjname);
		StatService.onPageEnd(getActivity(), tjname);
	}
}
