/*
 * Shows a paged list of items from the server, requested with ac=tszl and a page number. Page 1
 * sets up an AnliAdapter, and each pull-up load appends the next page through updateView. The page
 * counter is advanced before a load-more request and rolled back if that request fails, and an
 * empty page turns off further loading. A ksid argument picks a position on the hidden department
 * spinner. The back button finishes the hosting activity, the phone button opens a dialog, and
 * tapping an item replaces the tab content with Fragment_Web.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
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

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.adapter.AnliAdapter;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.TszlBean;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;
import wz.hospital.sz.view.Mygallery;

public class Fragment_Tszl extends IBaseFragment{

	private IListView ilistview;
	private ImageButton tel_btn;
	private Spinner sp1, sp2, sp3;
	private TextView head;
	private View head_ly;
	private View ly_img;
	
	private ImageView img1,img2,img3;
	private Mygallery mygallery;
	
	private ProgressDialog pd;
	private View rootView;
	/**
	 * Set by getPersistentView: true only when the layout was newly inflated, which is when
	 * getNews creates the first-page progress dialog.
	 */
	private boolean v_flag = false;
	private LiteHttpClient client;
	private AnliAdapter adapter;
	/**
	 * Number of the last page requested; it grows through load-more and shrinks by one when such a
	 * request fails.
	 */
	private int page=1;
	private ImageButton left;
	/**
	 * Created once in findViews and reused for every item tap; each tap overwrites wzid and head
	 * before the bundle goes to Fragment_Web as arguments.
	 */
	private Bundle bundle;
	private String keshiid="",flag="";
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return getPersistentView(inflater, container, bundle, R.layout.youhui_list);
	}
	@Override
	public void findViews() {
		bundle=new Bundle();
		ly_img = getView().findViewById(R.id.head_lyimg);
		head_ly = getView().findViewById(R.id.youhui_list_head);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		sp1 = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp2 = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp3 = (Spinner) getView().findViewById(R.id.include_spinner3);
		mygallery =(Mygallery) getView().findViewById(R.id.bk_gallery);
		img1 = (ImageView) getView().findViewById(R.id.bkfimgid1);
		img2 = (ImageView) getView().findViewById(R.id.bkfimgid2);
		img3 = (ImageView) getView().findViewById(R.id.bkfimgid3);
		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		
		// Posted once per findViews call, when the views are set up, not on each resume.
		EventBus.getDefault().post(new FirstEvent("特色诊疗"));
		
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(true);
		
		// keshiid keeps its empty default when there are no arguments. The chain below maps ids 2
		// to 12 to spinner positions 1 to 11, 1085 to position 12 and anything else to 0, so "5"
		// selects position 4.
		if(getArguments()!=null){
			keshiid = getArguments().getString("ksid");
		}
		/**初始化科室Spinner*/
		if(keshiid.equals("2")){ sp1.setSelection(1,true);
		}else if(keshiid.equals("3")){ sp1.setSelection(2,true);
		}else if(keshiid.equals("4")){ sp1.setSelection(3,true);
		}else if(keshiid.equals("5")){sp1.setSelection(4,true);
		}else if(keshiid.equals("6")){sp1.setSelection(5,true);
		}else if(keshiid.equals("7")){sp1.setSelection(6,true);
		}else if(keshiid.equals("8")){sp1.setSelection(7,true);
		}else if(keshiid.equals("9")){sp1.setSelection(8,true);
		}else if(keshiid.equals("10")){sp1.setSelection(9,true);
		}else if(keshiid.equals("11")){sp1.setSelection(10,true);
		}else if(keshiid.equals("12")){sp1.setSelection(11,true);
		}else if(keshiid.equals("1085")){sp1.setSelection(12,true);
		}else {sp1.setSelection(0,true);}
		
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		ly_img.setVisibility(View.GONE);
		sp1.setVisibility(View.GONE);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);
		getNews(page,keshiid);
		
		
		/**上拉加载下一页*/
		ilistview.setOnRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
				
			}
			@Override
			public void onLoadMore() {
				// Pre-increment: with page at 1 this requests page 2, and page already reads 2
				// before the response arrives, so onFailure can step it back.
				getNews(++page,keshiid);
			}
		});
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.head_BtnLeft:
			// Finishes the whole activity rather than popping the fragment back stack.
			getActivity().finish();
			break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
			break;

		default:
			break;
		}
	}
	
	private void getNews(int pageNum,String ksid) {
		// Checks the field page, which equals pageNum because every call passes page. On page 1
		// the dialog is created only for a new view; for later pages any dialog still showing is
		// dismissed and none is shown.
		if(page==1){
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		}else {
			pd.dismiss();
		}
		
		/**特色诊疗*/
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "tszl");
		req.addUrlParam("page",pageNum+"");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				
				try {
					TszlBean news = GsonUtils.getSingleBean(jsonstr,TszlBean.class);
					List<NewsList> list_nw = news.getTszllist();
					// An empty page means nothing more to load, so pull-up is turned off; any
					// non-empty page turns it back on.
					if(list_nw.size()==0){
						ilistview.setPullLoadEnable(false);
					}else {
						ilistview.setPullLoadEnable(true);
					}
					// Page 1 with no adapter creates one, and any later page appends to the
					// existing adapter. Page 1 with an adapter already present replaces it,
					// dropping earlier pages.
					if (adapter==null && pageNum==1) {
						adapter = new AnliAdapter(getActivity(), list_nw);
						ilistview.setAdapter(adapter);
					} else if (pageNum!=1) {
						adapter.updateView(list_nw); /** 加载下一页数据 */
					} else {
						adapter = new AnliAdapter(getActivity(), list_nw);
						ilistview.setAdapter(adapter);
					}
					// Set again after every successful response; each new listener replaces the
					// previous one.
					ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							if(parent!=null){
								NewsList nl=(NewsList) parent.getItemAtPosition(position);
									bundle.putString("wzid", nl.getId());
									bundle.putString("head", "特色诊疗");
									initfragment(new Fragment_Web(),bundle);
								}
							}
				});
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					}
				}
			
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
				// Rolls back the pre-increment from onLoadMore so the next pull asks for the same
				// page. For example, a failed page 3 leaves page at 2, and the retry requests 3
				// again. Page 1 is never decremented.
				if (pageNum > 1) page--;
				}});
		}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("特色诊疗页面"); 
		StatService.onPageStart(getActivity(), "特色诊疗页面");
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("特色诊疗页面");
		StatService.onPageEnd(getActivity(), "特色诊疗页面");
	}
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		// Same persistent-view scheme as in Fragment_Gyhd: inflate once, then detach and reuse the
		// cached root, with v_flag telling which case happened.
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}
	private void initfragment(IBaseFragment fragment,Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();  
		        FragmentTransaction ft = fm.beginTransaction();  
		        ft.replace(R.id.realtabcontent,fragment);  
		        ft.addToBackStack("tag");  
		        ft.commit();  
		    }
}
