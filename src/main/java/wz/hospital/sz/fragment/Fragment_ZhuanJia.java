/*
 * Shows a paged list of experts loaded over HTTP, filtered by a department spinner. The root view
 * is inflated once and reused, and findViews wires the widgets each time the view is created. On
 * creation it maps the incoming "ksid" argument to a spinner row, and it fetches page 1 only when
 * the view is new. Choosing a department resets paging and refetches. Load-more fetches the next
 * page. getZj parses each response into Zhuanjia and either replaces or extends the adapter.
 * Tapping a row opens Fragment_zj on the back stack.
 */
package wz.hospital.sz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.Zhuanjia;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

public class Fragment_ZhuanJia extends IBaseFragment{
	private View rootView;
	/**
	 * True only when getPersistentView has just inflated a new root view; it gates the first fetch
	 * in findViews and the creation of the progress dialog in getZj.
	 */
	private boolean v_flag = false;

	private Spinner sp_ks,sp_fl,sp_time;
	private ZhuanjiaAdapter adapter;
	/**
	 * Page last requested, starting at 1; load-more raises it before the request and onFailure
	 * lowers it again.
	 */
	private int page = 1;
	private TextView head;
	private LiteHttpClient client;
	private IListView ilistview; 
	/**
	 * Department id sent as the keshiid parameter; an empty string requests no department filter.
	 */
	private String keshiid = "";
	private String flag = "";
	private View youhui_list_head;
	private ImageButton left;
	private ProgressDialog pd;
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
	 * Keeps one root view for the fragment's lifetime so the list and its adapter survive view
	 * recreation; on reuse the view is detached from its old parent first, because a view that
	 * still has a parent cannot be added to the new container.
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
	@SuppressLint("NewApi")
	@Override
	public void findViews() {
		
		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		// The user id comes from the "denglu" preferences under "mid", falling back to "0", and is
		// sent with every list request.
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		youhui_list_head=getView().findViewById(R.id.youhui_list_head);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		sp_ks = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp_fl = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp_time = (Spinner) getView().findViewById(R.id.include_spinner3);
		EventBus.getDefault().post(new FirstEvent("专家团队"));
		sp_fl.setVisibility(View.GONE);
 		left.setOnClickListener(this);

		// Only load-more paging is used; pull-to-refresh is switched off and its callback below
		// does nothing.
		ilistview.stopRefreshData();
		ilistview.stopLoadMore();
		ilistview.setPullLoadEnable(true);
		ilistview.setPullRefreshEnable(false);
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// Spinner.setDropDownWidth exists only from API 16, so older devices keep the default
		// dropdown width.
		if(SystemTool.getSDKVersion()>=16){
			sp_ks.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
			sp_time.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
		}
		if(getArguments()!=null){
			keshiid = getArguments().getString("ksid");
		}
		// Inverse of the listener's mapping: ids "2" to "12" select row id minus 1 (so "5" selects
		// row 4), "1085" selects row 12, and anything else, including the empty default, selects
		// row 0.
		if(keshiid.equals("2")){
			sp_ks.setSelection(1, true);
		}else if(keshiid.equals("3")){
			sp_ks.setSelection(2, true);
		}else if(keshiid.equals("4")){
			sp_ks.setSelection(3, true);
		}else if(keshiid.equals("5")){
			sp_ks.setSelection(4, true);
		}else if(keshiid.equals("6")){
			sp_ks.setSelection(5, true);
		}else if(keshiid.equals("7")){
			sp_ks.setSelection(6, true);
		}else if(keshiid.equals("8")){
			sp_ks.setSelection(7, true);
		}else if(keshiid.equals("9")){
			sp_ks.setSelection(8, true);
		}else if(keshiid.equals("10")){
			sp_ks.setSelection(9, true);
		}else if(keshiid.equals("11")){
			sp_ks.setSelection(10, true);
		}else if(keshiid.equals("12")){
			sp_ks.setSelection(11, true);
		}else if(keshiid.equals("1085")){
			sp_ks.setSelection(12, true);
		}else{
			sp_ks.setSelection(0, true);
		}
		// A reused view still holds the adapter with the pages already loaded, so only a new view
		// triggers the first fetch.
		if(v_flag){
			getZj(keshiid,page);
		}
		sp_ks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 means no department filter (empty keshiid), row 12 sends "1085", and every
				// other row sends position+1, so row 3 sends "4".
				switch(position){
				case 0:keshiid = "";break;
				case 12:keshiid = "1085";break;
				default:keshiid = (position+1)+"";break;
				}
				// A new department starts paging over, and page 1 in getZj replaces the list
				// rather than appending to it.
				page = 1;
				getZj(keshiid,1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				keshiid = "";
			}
		});
		ilistview.setOnRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {

			}
			
			@Override
			public void onLoadMore() {
				// Pre-increment so the field already names the page being requested; with page 3
				// loaded, this requests page 4.
				getZj(keshiid,++page);
			}
		});
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces this list with the expert detail, passing the expert id and current
				// department, and adds the transaction to the back stack so Back returns here.
				if(parent!=null){
					ZjList zj = (ZjList) parent.getItemAtPosition(position);
					
					Bundle bundle = new Bundle();
					Fragment_zj fragment = new Fragment_zj();
					bundle.putString("zjid", zj.getId());
					bundle.putString("ksid", keshiid);
					fragment.setArguments(bundle);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.realtabcontent, fragment);
					ft.addToBackStack("tag");
					ft.commit();
				}
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.head_BtnLeft:getActivity().finish();break;
		}
	}
	/**
	 * Sends a GET with ac, mid, keshiid and page and applies the result in the callback; each call
	 * makes a new executor, but all of them share the client built in findViews.
	 */
	private void getZj(String ksid,final int pageNum){
		if(v_flag){
			pd = ViewInject.getProgress(getActivity());
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		 Request req = new Request("http://wap.hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		 req.addUrlParam("ac","zhuanjia");
		 req.addUrlParam("mid",mid);
		 req.addUrlParam("keshiid",ksid);
		 req.addUrlParam("page",pageNum+"");
		 asyncExcutor.execute(req, new HttpResponseHandler() {
				@Override
				public void onSuccess(Response response, HttpStatus httpStatus,NameValuePair[] headers) {
					String jsonstr = response.getDataParser().getData().toString();
					try{
							Zhuanjia zj = GsonUtils.getSingleBean(jsonstr, Zhuanjia.class);
							List<ZjList> list_zj = zj.getZjlist();
							
							// An empty page disables load-more until a non-empty page arrives.
							if(list_zj.size() == 0){
								ilistview.setPullLoadEnable(false);
							}else{
								ilistview.setPullLoadEnable(true);
							}
							// Page 1 always gets a new adapter, so it replaces any earlier list;
							// every later page is appended to the existing adapter through
							// updateView.
							if(adapter == null && pageNum ==1){
								adapter = new ZhuanjiaAdapter(getActivity(), list_zj,"0","no");
								ilistview.setAdapter(adapter);
							}else if(pageNum != 1){
								adapter.updateView(list_zj);
							}else{
								adapter = new ZhuanjiaAdapter(getActivity(), list_zj,"0","no");
								ilistview.setAdapter(adapter);
							}

						pd.dismiss();
					}catch(Exception e){
						e.printStackTrace();
						pd.dismiss();
					}
				}
				@Override
				public void onFailure(Response response, HttpException e) {
					pd.dismiss();
					// Undoes the increment from onLoadMore so the next load-more asks for the same
					// page again.
					if (pageNum > 1) page--;
				}
			});

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("专家列表页面"); //统计页面
		StatService.onPageStart(getActivity(),"专家列表页面"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专家列表页面"); 
		StatService.onPageEnd(getActivity(),"专家列表页面"); //统计页面
	}
}
