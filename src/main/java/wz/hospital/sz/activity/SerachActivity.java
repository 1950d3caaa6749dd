/*
 * Shows a search screen as a fragment: once its views are looked up, it hides the four result
 * sections and fetches hot keywords into a grid. Tapping a keyword copies it into the search box
 * and hides the hot-word area. Search results come from getSer, which calls the same endpoint with
 * ac=search and shows or hides each of the four sections by whether its list is empty. On the
 * first successful response it builds the four adapters and their click listeners. Clicks fill the
 * shared bundle and either swap in a detail fragment through initfragment or start an activity.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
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
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_jbzd;
import wz.hospital.sz.fragment.Fragment_xmzd;
import wz.hospital.sz.fragment.Fragment_zj;
import wz.hospital.sz.fragment.IBaseFragment;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView_img;
import wz.hospital.sz.view.NoScrollGridView;

public class SerachActivity extends IBaseFragment{
	private View view_serach , hot_serach;	private EditText et_serach;//提示热门搜索和搜索框
	private NoScrollGridView serach_list;
	private LinearLayout  ly_yh , ly_xm , ly_zj , ly_news;//4个列表样式
	private IListView_img  xm_ilistview ,zj_ilistview, yh_ilistview,news_ilistview; //四个listview对象
	private IListView_img ilistview_news;
	/**
	 * pd is reassigned on each getSer call and dismissed by that call's callbacks; getpd uses its
	 * own local dialog instead.
	 */
	private ProgressDialog pd;
	/**
	 * getSer builds its executor from this client, while getpd creates a local client of its own.
	 */
	private LiteHttpClient client;
	/**
	 * Each adapter is created once, on the first successful getSer response, and kept for later
	 * responses.
	 */
	private XmjbAdapter xmadapter;
	private YouhuiAdapter yhadapter; 
	private ZhuanjiaAdapter zjadapter; 
	private XinwenAdapter newsadapter;
	/**
	 * Every result click listener puts keys into this one bundle before passing it on as the new
	 * fragment's arguments.
	 */
	private Bundle bundle;
	/**
	 * getPersistentView uses rootView to keep the inflated layout across calls, and v_flag records
	 * whether the last call inflated it fresh.
	 */
	private View rootView;
	private boolean v_flag = false;
	/**
	 * Returns null, so this override builds no view itself.
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Every lookup goes through getView(), so this can only run once the fragment's view exists;
	 * it ends with init, which starts the hot-word request.
	 */
	@Override
	public void findViews() {
		view_serach = getView().findViewById(R.id.head_lyserach);
		hot_serach = getView().findViewById(R.id.head_hotserach);
		et_serach = (EditText) getView().findViewById(R.id.searchEditText);
		serach_list = (NoScrollGridView) getView().findViewById(R.id.serach_listview);
		ly_yh = (LinearLayout) getView().findViewById(R.id.serach_lyid);
		ly_xm = (LinearLayout) getView().findViewById(R.id.serach_lyid_xm);
		ly_zj = (LinearLayout) getView().findViewById(R.id.serach_lyid_zj);
		ly_news = (LinearLayout) getView().findViewById(R.id.serach_lyid_news);
		xm_ilistview = (IListView_img ) getView().findViewById(R.id.serach_Ilistview1);
		zj_ilistview = (IListView_img ) getView().findViewById(R.id.serach_Ilistview2);
		yh_ilistview = (IListView_img ) getView().findViewById(R.id.serach_Ilistview3);
		news_ilistview = (IListView_img ) getView().findViewById(R.id.serach_Ilistview4);
		init();
	}
	/**
	 * Resets to the starting state, with the header and hot-word panel visible and all four result
	 * sections gone, then loads hot keywords into serach_list.
	 */
	private void init(){
		view_serach.setVisibility(View.VISIBLE);
		hot_serach.setVisibility(View.VISIBLE);	
		ly_yh.setVisibility(View.GONE);
		ly_xm.setVisibility(View.GONE);
		ly_news.setVisibility(View.GONE);
		ly_zj.setVisibility(View.GONE);
		getpd(serach_list);
	}
	@Override
	public void widgetClick(View v) {
	}
	//加载热门搜索
	private void getpd(GridView gv){		
		// The dialog and client here are locals that shadow the fields of the same names, so this
		// request never touches the field pd.
		final ProgressDialog pd =ViewInject.getProgress(getActivity());
		final LiteHttpClient client = LiteHttpClient.newApacheHttpClient(getActivity());
		final HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);    	
		// A GET to loadapp.php with ac=hotwords; the JSON body is mapped onto Keshi.
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "hotwords");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					// Any exception from parsing or from reading ks.getXmlist() lands in the
					// catch, which still dismisses the dialog so it does not stay open.
					final Keshi ks =GsonUtils.getSingleBean(jsonstr, Keshi.class);					
					HotAdapter pdadapter = new HotAdapter(getActivity(), ks.getXmlist());	
					gv.setAdapter(pdadapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The tapped position indexes ks.getXmlist() directly, so grid
							// position 3 puts the fourth keyword's text into the search box before
							// the hot-word panel is hidden.
							et_serach.setText(ks.getXmlist().get(position).getKeyword());	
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
			public void onFailure(Response response, HttpException exception) {
					// A network failure only closes the dialog; the grid keeps whatever adapter it
					// had.
					pd.dismiss();
			}
		});
		
	}
	
	//加载搜索关键字
	private void getSer(String text , final String pageKey ,final int page){		
		// Stored in the field so both callbacks below dismiss this same dialog.
		pd =ViewInject.getProgress(getActivity());
		final HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);    	
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "search");
		req.addUrlParam("keyword", text);
		// The caller chooses both the paging parameter's name and its number, for example a key
		// and 2 adds key=2 to the query.
		req.addUrlParam(pageKey,String.valueOf(page));
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					final SerachBean ser =GsonUtils.getSingleBean(jsonstr, SerachBean.class);					
					List<XmjbList> xm_slist = ser.getJblist();
					List<NewsList> news_slist = new ArrayList<NewsList>();
					// All four sections follow one rule: an empty list turns off pull-to-load and
					// hides the section, and a non-empty one turns pull-to-load on and shows it.
					// For the yh list only the outer layout is toggled, not the list view.
					if(xm_slist.size() == 0){
						xm_ilistview.setPullLoadEnable(false);
						ly_xm.setVisibility(View.GONE);
						xm_ilistview.setVisibility(View.GONE);

					}else{
						xm_ilistview.setPullLoadEnable(true);
						ly_xm.setVisibility(View.VISIBLE);
						xm_ilistview.setVisibility(View.VISIBLE);
					}
					if(ser.getZjlist().size() == 0){
						zj_ilistview.setPullLoadEnable(false);
						ly_zj.setVisibility(View.GONE);
						zj_ilistview.setVisibility(View.GONE);

					}else{
						zj_ilistview.setPullLoadEnable(true);
						ly_zj.setVisibility(View.VISIBLE);
						zj_ilistview.setVisibility(View.VISIBLE);
					}
				
					if(ser.getYhlist().size() == 0){
						yh_ilistview.setPullLoadEnable(false);
						ly_yh.setVisibility(View.GONE);
					}else{
						yh_ilistview.setPullLoadEnable(true);
						ly_yh.setVisibility(View.VISIBLE);
					}
					if(ser.getNewlist().size() == 0){
						news_ilistview.setPullLoadEnable(false);
						ly_news.setVisibility(View.GONE);
						news_ilistview.setVisibility(View.GONE);
					}else{
						news_ilistview.setPullLoadEnable(true);
						ly_news.setVisibility(View.VISIBLE);
						news_ilistview.setVisibility(View.VISIBLE);
					}
					// Adapters and listeners are built only while xmadapter is still null, which
					// means on the first successful response; later responses only change the
					// visibility above. The other three adapters sit inside this check, so they
					// are created in the same pass.
					if(xmadapter == null){
						xmadapter = new XmjbAdapter(getActivity(), ser.getJblist());
						xm_ilistview.setAdapter(xmadapter);
						if(yhadapter == null){
							yhadapter = new YouhuiAdapter(getActivity(), ser.getYhlist(), "l");
							yh_ilistview.setAdapter(yhadapter);
						}
						if(zjadapter == null){
							zjadapter = new ZhuanjiaAdapter(getActivity(), ser.getZjlist(), "0", "no");
							zj_ilistview.setAdapter(zjadapter);
						}
						if(newsadapter == null){
							newsadapter = new XinwenAdapter(getActivity(), ser.getNewlist(), "");
							news_ilistview.setAdapter(newsadapter);
						}
						xm_ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Accepts positions 1 to size and reads the item at that same
								// position, so with three items positions 1, 2 and 3 open an item
								// and position 0 is ignored.
								if(parent != null && position > 0 && position < ser.getJblist().size() + 1){
									XmjbList xm = (XmjbList) parent.getItemAtPosition(position);
									bundle.putString("id", xm.getId());
									bundle.putString("title", xm.getName());
									// Type "1" opens Fragment_xmzd and any other type opens
									// Fragment_jbzd, each receiving the item's id and name as id
									// and title.
									if(xm.getType().equals("1")){
										initfragment(new Fragment_xmzd(), bundle);
									}else{
										initfragment(new Fragment_jbzd(), bundle);
									}
								}
							}
						});
						news_ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Unlike the other lists, this one reads the item at position - 1
								// and accepts positions 2 to size + 1; position 1 is the adapter's title row.
								if(parent != null && position > 1 && position < ser.getNewlist().size() + 2){
									NewsList nl = (NewsList) parent.getItemAtPosition(position - 1);
									bundle.putString("wzid", nl.getId());
									bundle.putString("head", "新闻动态");
									initfragment(new Fragment_Web(), bundle);
								}
							}
						});
						yh_ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								if(parent != null && position > 0 && position < ser.getJblist().size() + 1){
									YhNewList yh = (YhNewList) parent.getItemAtPosition(position);
									// The flag picks the target: "h" opens the article by id in
									// Fragment_Web, "t" hands the URL to the system with
									// ACTION_VIEW, and any other value loads the URL in
									// WebActivity.
									if(yh.getFlag().equals("h")){
										bundle.putString("wzid", yh.getId());
										bundle.putString("head", "最新优惠");
										initfragment(new Fragment_Web(), bundle);
									}else if(yh.getFlag().equals("t")){
										Intent intent = new Intent("android.intent.action.VIEW");
										intent.setData(Uri.parse(yh.getUrl()));
										startActivity(intent);
									}else{
										startActivity(new Intent(getActivity(), WebActivity.class)
												.putExtra("url", yh.getUrl())
												.putExtra("head", "最新优惠"));
									}
								}
							}
						});
						zj_ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Uses the same 1-to-size rule as the first list; the expert's id
								// goes in as zjid, together with an empty ksid.
								if(parent != null && position > 0 && position < ser.getZjlist().size() + 1){
									ZjList zj = (ZjList) parent.getItemAtPosition(position);
									bundle.putString("zjid", zj.getId());
									bundle.putString("ksid", "");
									initfragment(new Fragment_zj(), bundle);
								}
							}
						});
					}
					// The dialog is dismissed here and again in the catch, so it closes whether or
					// not the JSON maps onto SerachBean.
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

	@Override
	public void onResume() {
		// Page start and end are reported to both MobclickAgent and StatService under the same
		// page name, so onResume and onPause must stay paired.
		super.onResume();
		MobclickAgent.onPageStart("搜索页面");
		StatService.onPageStart(getActivity(), "搜索页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页面");
		StatService.onPageEnd(getActivity(), "搜索页面");
	}

	@Override
	protected boolean onBackPressed() {
		// Returns false for every back press.
		return false;
	}

	//复用已创建的根视图，先从旧父布局中移除
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		// The first call inflates the layout without attaching it to container. Later calls detach
		// the same view from its current parent and return it, because a view can have only one
		// parent and adding it again elsewhere would throw.
		if(rootView == null){
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		}else{
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void initfragment(IBaseFragment fragment, Bundle bundle){
		// Callers pass the shared bundle field here, so keys left by an earlier click remain
		// unless the new click overwrites them.
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces whatever sits in realtabcontent and records the change on the back stack, so
		// Back returns to this search page.
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}
}
