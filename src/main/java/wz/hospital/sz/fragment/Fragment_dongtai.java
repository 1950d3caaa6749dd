/*
 * Shows a paged news list fetched over HTTP, with numbering that starts at page 2. The root view
 * is inflated once and reused. findViews hides the spinners and gallery widgets, registers click
 * handlers and calls getNews for the first page. getNews parses the response into News, then
 * replaces the adapter on page 2 or appends later pages. It also re-registers the row click
 * handler, which opens Fragment_Web through initfragment. getImgs fills a gallery from the same
 * endpoint: it mirrors the selected position on three dot images and opens the Web activity on a
 * tap. onResume and onPause pair the page analytics calls, and onResume also posts a FirstEvent
 * each time.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.Web;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.News_listAdapter;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;
import wz.hospital.sz.view.Mygallery;

public class Fragment_dongtai extends IBaseFragment {
	private View rootView;
	/**
	 * True only when getPersistentView has just inflated a new root view; getNews creates the
	 * progress dialog only in that case.
	 */
	private boolean v_flag = false;

	private Spinner sp1,sp2,sp3;
	private News_listAdapter adapter;
	/**
	 * Paging for this list starts at 2, not 1: the first request asks for page 2, and 2 is treated
	 * as the first page in getNews.
	 */
	private int page = 2;
	private TextView head;
	private View include_btn, include_botm;
	private ImageButton tel_btn,left;
	private LiteHttpClient client;
	private IListView ilistview; 
	private String keshiid = "";
	private String flag = "";
	private View youhui_list_head, ly_img;
	/**
	 * One Bundle is created per findViews call and refilled with wzid and head on every row click
	 * before being handed to initfragment.
	 */
	private Bundle bundle;
	private Mygallery mygallery;
	private ImageView img1, img2,img3;
	
	private ProgressDialog	pd;
	private String mid;
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getPersistentView(inflater,container, savedInstanceState,R.layout.youhui_list);
	}

	/**
	 * Keeps one root view for the fragment's lifetime; on reuse it is detached from its old
	 * parent, because a view that already has a parent cannot be added to the new container.
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void findViews() {
		
		bundle = new Bundle();
		// The user id comes from the "denglu" preferences under "mid", falling back to "0", and is
		// sent with every news request.
		mid=PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm = getView().findViewById(R.id.include_botm);
		ly_img = getView().findViewById(R.id.head_lyimg);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		sp1 = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp2 = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp3 = (Spinner) getView().findViewById(R.id.include_spinner3);
		mygallery = (Mygallery) getView().findViewById(R.id.bk_gallery);
		img1 = (ImageView) getView().findViewById(R.id.bkfimgid1);
		img2 = (ImageView) getView().findViewById(R.id.bkfimgid2);
		img3 = (ImageView) getView().findViewById(R.id.bkfimgid3);

		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		youhui_list_head=getView().findViewById(R.id.youhui_list_head);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		// The gallery, its dots and the image header start hidden; the image header is shown again
		// right after the first request is sent.
		head.setText("新闻动态");
		left.setVisibility(View.VISIBLE);
		sp3.setVisibility(View.GONE);
		mygallery.setVisibility(View.GONE);
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		ly_img.setVisibility(View.GONE);

		left.setOnClickListener(this);
		tel_btn.setOnClickListener(this);

		ilistview.stopRefreshData();
		// Load-more is the only paging gesture wired up; the onRefresh callback below is empty.
		ilistview.setPullLoadEnable(true);
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		getNews(page);
		ly_img.setVisibility(View.VISIBLE);
		sp1.setVisibility(View.GONE);
		sp2.setVisibility(View.GONE);
		ilistview.setOnRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {

			}
			
			@Override
			public void onLoadMore() {
				// Pre-increment so the request carries the new page number; onFailure lowers it
				// again if the request fails.
				getNews(++page);
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Only the phone button is handled; it shows the dialog built by ViewInject.getDialogView.
		case R.id.include_btn_tel:ViewInject.getDialogView(getActivity());break;
		}
	}
	/**
	 * Uses its own HTTP client and sends only ac, with no page or mid. The litpic of every
	 * returned news item becomes one gallery image, in list order, so a gallery position indexes
	 * the same item in getNewlist.
	 */
	private void getImgs() {
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		 Request req = new Request("http://wap.hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		 req.addUrlParam("ac","xinwendongtai");
		 asyncExcutor.execute(req, new HttpResponseHandler() {
				@Override
				public void onSuccess(Response response, HttpStatus httpStatus,NameValuePair[] headers) {
					String jsonstr = response.getDataParser().getData().toString();
					try{
						final News news = GsonUtils.getSingleBean(jsonstr, News.class);
						List<String> imgurls = new ArrayList<String>();
						for(int i = 0;i<news.getNewlist().size();i++){
							imgurls.add(news.getNewlist().get(i).getLitpic());
						}
						ImageAdapter imageAdapter = new ImageAdapter(imgurls, getActivity(),"2");
						mygallery.setAdapter(imageAdapter);
						mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								// Three dots indicate position modulo 3: position 4 lights the
								// second dot, and position 5 lights the third.
								if (position % 3 == 0) {
									img1.setImageResource(R.drawable.ic_dot_focused);
									img2.setImageResource(R.drawable.ic_dot_normal);
									img3.setImageResource(R.drawable.ic_dot_normal);
								} else if (position % 3 == 1) {
									img2.setImageResource(R.drawable.ic_dot_focused);
									img1.setImageResource(R.drawable.ic_dot_normal);
									img3.setImageResource(R.drawable.ic_dot_normal);
								} else {
									img3.setImageResource(R.drawable.ic_dot_focused);
									img1.setImageResource(R.drawable.ic_dot_normal);
									img2.setImageResource(R.drawable.ic_dot_normal);
								}
							}
							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {
							}
						});
						mygallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), Web.class);
									// The tapped item's title and id go to the Web activity as
									// "head" and "wzid".
									intent.putExtra("head", news.getNewlist().get(position).getTitle());
									intent.putExtra("wzid", news.getNewlist().get(position).getId());
									startActivity(intent);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Response response, HttpException e) {
				}
			});	
	}
	
	private void getNews(final int pageNum) {
		// On the first page (page field still 2) a progress dialog is created, but only for a
		// newly inflated view; later pages close whatever dialog is held instead of opening one.
		if(page == 2){
			if(v_flag){
				pd = ViewInject.getProgress(getActivity());
			}
		}else{
			pd.dismiss();
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		 Request req = new Request("http://wap.hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		 req.addUrlParam("ac","xinwendongtai");
		 req.addUrlParam("page",pageNum+"");
		 req.addUrlParam("mid",mid);
		 asyncExcutor.execute(req, new HttpResponseHandler() {
				@Override
				public void onSuccess(Response response, HttpStatus httpStatus,NameValuePair[] headers) {
					String jsonstr = response.getDataParser().getData().toString();
					try{
							final News news = GsonUtils.getSingleBean(jsonstr, News.class);
							List<NewsList> list_nw = news.getNewlist();
							// An empty page shows include_btn and include_botm and disables
							// load-more; a non-empty page hides both and re-enables it.
							if(list_nw.size() == 0){
								include_btn.setVisibility(View.VISIBLE);
								include_botm.setVisibility(View.VISIBLE);
								ilistview.setPullLoadEnable(false);
							}else{
								include_btn.setVisibility(View.GONE);
								include_botm.setVisibility(View.GONE);
								ilistview.setPullLoadEnable(true);
							}
							// Page 2 always gets a new adapter, replacing any earlier list; every
							// other page is appended through updateView.
							if(adapter == null && pageNum == 2 ){
								adapter = new News_listAdapter(getActivity(), list_nw,"0","no");
								ilistview.setAdapter(adapter);
							}else if(pageNum != 2){
								adapter.updateView(list_nw);
							}else {
								adapter = new News_listAdapter(getActivity(), list_nw,"0","no");
								ilistview.setAdapter(adapter);
							}
							
							// The click handler is reinstalled after each successful page, so it
							// always reads the item from the adapter now attached.
							ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(parent!=null){
										NewsList nl = (NewsList) parent.getItemAtPosition(position);
			
										bundle.putString("wzid", nl.getId());
										bundle.putString("head", "科室动态");
										initfragment( new Fragment_Web(),bundle);
									}
								}
							});
						pd.dismiss();
					}catch(Exception e){
						e.printStackTrace();
						pd.dismiss();
					}
				}
				@Override
				public void onFailure(Response response, HttpException e) {
					pd.dismiss();
					// Page 2 is the first page, so only later pages are rolled back, letting the
					// next load-more retry the page that failed.
					if (pageNum > 2) page--;
				}
			});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新闻动态页面"); //统计页面
		StatService.onPageStart(getActivity(),"新闻动态页面"); //统计页面
		// The title event is posted on every resume, including when returning to this fragment
		// from the back stack.
		EventBus.getDefault().post(new FirstEvent("科室动态"));
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻动态页面"); 
		StatService.onPageEnd(getActivity(),"新闻动态页面"); //统计页面
	}
	
	/**
	 * Replaces the content of realtabcontent with the given fragment and adds the transaction to
	 * the back stack, so Back returns to this list.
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
