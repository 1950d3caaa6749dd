/*
 * Shows one non-paged list of items, fetched once from the server with ac=yizhen, parsed into
 * GyhdBean and shown through an AnliAdapter. Tapping an item replaces the tab content with
 * Fragment_Web, passing the item id and this page's title. inflaterView keeps a single root view
 * across re-creations through getPersistentView, which also sets v_flag so the progress dialog
 * appears only for a newly inflated layout. findViews wires the widgets, hides the spinners, image
 * strip and list head, turns off both pull gestures and starts the request. onResume posts a
 * FirstEvent with the title and, with onPause, brackets page timing for two analytics agents.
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
import wz.hospital.sz.bean.GyhdBean;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.Mygallery;

public class Fragment_Gyhd extends IBaseFragment{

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
	 * True only right after getPersistentView inflated a new root view; getNews reads it to decide
	 * whether to create the progress dialog.
	 */
	private boolean v_flag = false;
	private LiteHttpClient client;
	private AnliAdapter adapter;
	private int page=1;
	private ImageButton left;
	private Bundle bundle;
	private String keshiid="",flag="";
	
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return getPersistentView(inflater, container, bundle, R.layout.youhui_list);
	}

	/**
	 * Inflates the layout on the first call only. Later calls detach the cached view from its
	 * previous parent, because a view that already has a parent cannot be added to another
	 * container, and clear v_flag to mark the view as reused.
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void findViews() {
		// Uses getView(), so this must run after the view from inflaterView is attached to the
		// fragment.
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
		
		head.setText("公益活动");
		left.setVisibility(View.VISIBLE);
		head_ly.setVisibility(View.GONE);
		left.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		// The list comes from one request, so any refresh state is stopped and neither
		// pull-to-refresh nor pull-to-load is offered.
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(false);
		ilistview.setPullRefreshEnable(false);
		
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		ly_img.setVisibility(View.GONE);
		sp1.setVisibility(View.GONE);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);
		getNews(page);
		
		/** 点击事件 */
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each tap builds a fresh Bundle, so the wzid and head passed to Fragment_Web
				// belong only to that item.
				if(parent!=null){
					NewsList nl=(NewsList) parent.getItemAtPosition(position);
						Bundle bundle=new Bundle();
						bundle.putString("wzid", nl.getId());
						bundle.putString("head", "公益活动");
						initfragment(new Fragment_Web(),bundle);
					}
				}
			});
	}
	
	/**
	 * Sets the arguments before the transaction. The new fragment replaces the tab container and
	 * the step goes on the back stack, so back restores this list, whose view getPersistentView
	 * then reuses.
	 */
	private void initfragment(IBaseFragment fragment,Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();  
		        FragmentTransaction ft = fm.beginTransaction();  
		        ft.replace(R.id.realtabcontent,fragment);  
		        ft.addToBackStack("tag");  
		        ft.commit();  
		    }
	
	
	private void getNews(int pageNum) {
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		/**公益列表*/
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "yizhen");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				
				// Parsing or binding failures are caught and printed, and the dialog is dismissed
				// on both paths.
				try {
					GyhdBean gy = GsonUtils.getSingleBean(jsonstr,GyhdBean.class);
					List<NewsList> list_nw = gy.getYzlist();
							// Each success builds a new adapter rather than appending, since this
							// list has a single page.
							adapter = new AnliAdapter(getActivity(), list_nw);
							ilistview.setAdapter(adapter);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					}
				}
			
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				// On failure the dialog is dismissed and the list keeps whatever it showed before.
				pd.dismiss();
				}});
		}

	@Override
	public void widgetClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("公益活动"); 
		StatService.onPageStart(getActivity(), "公益活动");
		// Posted on every resume, so the event fires again when returning from Fragment_Web.
		EventBus.getDefault().post(new FirstEvent("公益活动"));
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公益活动");
		StatService.onPageEnd(getActivity(), "公益活动");
	}
}
