/*
 * Shows a paged, filterable list of items fetched over HTTP, with three spinners that pick a
 * department id, a category flag and a sort order. findViews wires up the views, fills the
 * spinners, sends the first request through getXmjb, and then attaches the load-more, item-click
 * and spinner listeners. getXmjb sends a GET with page, keshiid, flag and order, parses the JSON
 * into Xmjb, and then either builds a new XmjbAdapter or appends to the current one. The shared
 * field v_flag decides whether a progress dialog is shown and whether a response replaces or
 * extends the list. Tapping an item opens one of two detail fragments in place and adds the
 * transaction to the back stack.
 */
package wz.hospital.sz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import wz.hospital.sz.adapter.XmjbAdapter;
import wz.hospital.sz.bean.Xmjb;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshScrollView;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

/**
 * 疾病项目列表
 */
public class Fragment_xmjb extends IBaseFragment {

	/**
	 * One Bundle is created per findViews and reused for every tap, so each tap overwrites "id"
	 * and "title" in the same object passed as arguments to the new fragment.
	 */
	private Bundle bundle;
	private ImageButton zxButton, tel_btn;
	private PullToRefreshScrollView scrollview;
	private IListView ilistview;
	private TextView head;
	private ImageButton left,shareButton;
	private View include_btn, include_botm;
	private ProgressDialog pd;
	/**
	 * Set true on first inflate, by load-more and by any non-default spinner pick; only
	 * getPersistentView resets it to false, when the cached view is reused.
	 */
	private boolean v_flag = false;
	private LiteHttpClient client;
	private Spinner sp_ks, sp_fl, sp_time;
	private View rootView;
	private int mLastY;
	
	private XmjbAdapter adapter;
	/**
	 * 1-based page index: incremented before load-more, reset to 1 on a filter change, and
	 * decremented when loading a page above 1 fails.
	 */
	private int page = 1;
	/**
	 * An empty keshiid or flag is sent as an empty parameter and selects all; order is "0" for the
	 * default sort and "1" otherwise.
	 */
	private String keshiid = "";
	private String order = "0";
	private String flag = "";
	private boolean scrflag=true;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return getPersistentView(inflater, container, savedInstanceState, R.layout.youhui_list);
    }

	@Override
	public void findViews() {

		bundle = new Bundle();
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm = getView().findViewById(R.id.include_botm);
		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		
		sp_ks = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp_fl = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp_time = (Spinner) getView().findViewById(R.id.include_spinner3);

		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		// Pull-to-load stays off until a successful response with a non-empty list turns it on.
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(false);
		ilistview.setPullRefreshEnable(false);
		tel_btn.setOnClickListener(this);
		
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		
		// initSpinner selects position 0 with animation, and the request below starts before the listeners
		// are attached; any listener callbacks from these selections reach the handlers only once
		// they are set.
		initSpinner(sp_fl, R.array.yibao);
		initSpinner(sp_ks, R.array.youhui_ks);
		initSpinner(sp_time, R.array.yuyuepx);
		//疾病项目页面更新
				getXmjb(page, keshiid, flag, order);
		
		// Restores the department spinner from keshiid, the inverse of the sp_ks listener: ids
		// "2".."12" map to position id-1 (e.g. "5" -> 4, which the listener maps back to 4+1 =
		// "5"), and "1085" maps to 12. On a fresh fragment keshiid is still "", so the else branch
		// selects 0.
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
		}else{ // 全部
			sp_ks.setSelection(0, true);
		}
		
		ilistview.setOnRefreshListener(new IRefreshListener() {
			// 下拉刷新事件
			@Override
			public void onRefresh() {
			}

			// 上拉刷新事件
			@Override
			public void onLoadMore() {
				// With v_flag set and page moved from 1 to 2, the response is appended rather than
				// replacing the list.
				v_flag = true;
				page++;
				getXmjb(page, keshiid, flag, order);
			}

		});
		
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				if(parent!=null){
					// A type of "1" opens Fragment_xmzd; any other value opens Fragment_jbzd.
					XmjbList xm = (XmjbList) parent.getItemAtPosition(position);
					bundle.putString("id", xm.getId());
					bundle.putString("title", xm.getName());
					//判断是项目还是分类
					if(xm.getType().equals("1")){
						//需跳转到项目显示界面
						
						initfragment(new Fragment_xmzd(), bundle);
					}else{
						//需跳转到疾病分类界面
						
						initfragment(new Fragment_jbzd(), bundle);
					}
				}
			}
		});
		
		//为科室ID的选择添加选择功能
		  sp_ks.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			   
		   @Override
		   public void onItemSelected(AdapterView<?> parent, View view, int pos,
		     long id)
		   {
		    // Position 0 clears the filter without setting v_flag, so it reloads only if v_flag is
		    // already true; any other position reloads page 1. For example, pos 3 gives keshiid
		    // "4".
		    switch (pos){
		    case 0:
		    	keshiid =  "";
		     break;
		    case 12:
		    	keshiid =  "1085";
		    	v_flag = true;
		     break;
		    default: 
		    	v_flag = true;
		    	keshiid= String.valueOf(pos+1);
		    }
		    
		    if(v_flag){
			    page = 1;
			    getXmjb(page, keshiid, flag, order);
		    }
		   }
		   
		   @Override
		   public void onNothingSelected(AdapterView<?> parent)
		   {
		    keshiid =  "";
		   }
		  });
		  
		  sp_fl.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view,int pos, long id){
				  // Positions 1 to 5 map to the letters y, c, t, s and z and force a reload.
				  // Position 0 clears flag. Any position above 5 leaves flag as it was.
				  switch (pos) {
				  case 0:
					  flag=  "";
					  break;
				  case 1:
					  flag=  "y";
					  v_flag = true;
					  break;
				  case 2:
					  flag=  "c";
					  v_flag = true;
					  break;
				  case 3:
					  flag=  "t";
					  v_flag = true;
					  break;	
				  case 4:
					  flag=  "s";
					  v_flag = true;
					  break;
				  case 5:
					  flag=  "z";
					  v_flag = true;
					  break;					  
				  default: 
					  break;
				  }
				  
				  if(v_flag){
					  page = 1;
					  getXmjb(page, keshiid, flag, order);
				  }
			  }
			  
			  @Override
			  public void onNothingSelected(AdapterView<?> parent){
			  
			  }
		  });
		  
		  sp_time.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View v, int pos, long id){
				  // Position 0 sets order "0" and, like the other spinners, reloads only if v_flag is
				  // already set; every other position sends order "1" and reloads from page 1.
				  if(pos == 0){
					  order = "0";
				  }else {
					  order = "1";
					  v_flag = true;
				  }
				  if(v_flag){
					  page = 1;
					  getXmjb(page, keshiid, flag, order);
				  }
			  }
			  
			  @Override
			  public void onNothingSelected(AdapterView<?> parent){
			  }
		  });
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.include_btn_tel:// 联系电话
			ViewInject.getDialogView(getActivity());
			break;
		default:
			break;
		}

	}
	
	/**
	 * The progress dialog is created only when v_flag is true, so a reused view reloads silently.
	 */
	private void getXmjb(int pageNum, String ksid,String fl,String order){
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(
				HttpMethod.Get);
		
		req.addUrlParam("ac", "xm");
		req.addUrlParam("page", pageNum+"");
		req.addUrlParam("keshiid", ksid);
		req.addUrlParam("flag", fl);
		req.addUrlParam("order", order);
		
		
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				
				
				// The raw response body as text, which is then parsed by Gson into Xmjb.
				String jsonstr=resp.getDataParser().getData().toString();
				
				try {
					
					//json解析
					Xmjb xm = GsonUtils.getSingleBean(jsonstr, Xmjb.class);
					
					List<XmjbList> xmjb_list=xm.getNewlist();
					
					// An empty page shows the hint text and call button and disables load-more, so
					// paging stops at the first empty page.
					if(xmjb_list.size()==0){
						//将提示文字 和 拨打电话的按钮 显示出来
						include_btn.setVisibility(View.VISIBLE);
						include_botm.setVisibility(View.VISIBLE);
						ilistview.setPullLoadEnable(false);
					}else{
						include_btn.setVisibility(View.GONE);
						include_botm.setVisibility(View.GONE);
						ilistview.setPullLoadEnable(true);
					}
					
					// First load with no adapter builds one; page > 1 with v_flag appends; page 1
					// with v_flag replaces the adapter so filter results replace the old list. If
					// v_flag is false and an adapter already exists, the list is left unchanged.
					if (adapter == null && pageNum == 1) {
						//加载数据
						adapter = new XmjbAdapter(getActivity(),xmjb_list);
						ilistview.setAdapter(adapter);
					} else {
						if (pageNum != 1
								&& v_flag) {
							//加载更多
							adapter.updateView(xmjb_list);
							
							Log.i("bb", "---------1222222222222"+v_flag);
						} else if (v_flag) {
							//加载新数据
							adapter = new XmjbAdapter(getActivity(), xmjb_list);
							ilistview.setAdapter(adapter);
							
							Log.i("bb", "---------");
						}
					}
					
					pd.dismiss();
				
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
		}
			
			
			@Override
			public void onFailure(Response response, HttpException exception) {
				pd.dismiss();
				// Rolls the counter back so the next load-more asks for the same page again: if
				// page 3 fails, page returns to 2, and the next onLoadMore requests 3.
				if (pageNum > 1) page--;
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void initSpinner(Spinner sp, int resid){
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter
				.createFromResource(this.getActivity(),resid , android.R.layout.simple_spinner_item);
		aradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			sp.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
		}
		sp.setAdapter(aradapter); 
		sp.setSelection(0, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause for both analytics SDKs to pair start and
		// end; the EventBus post carries this screen's title to any subscriber of FirstEvent.
		MobclickAgent.onPageStart("疾病项目页面");
		StatService.onPageStart(getActivity(),"疾病项目页面");
		EventBus.getDefault().post(new FirstEvent("疾病项目"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("疾病项目页面");
		StatService.onPageEnd(getActivity(),"疾病项目页面");
	}
	
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	
	 /**
	  * Keeps one inflated root across view recreations. On reuse the view is detached from its old
	  * parent first, because a View with a parent cannot be added to another container. Setting
	  * v_flag false on reuse means the first request in findViews neither shows a dialog nor
	  * replaces the existing adapter.
	  */
	 public View getPersistentView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState, int layout){
		 if(rootView == null){
			 v_flag = true;
			 rootView = inflater.inflate(layout, container, false);
		 }else{
			 v_flag = false;
			 ((ViewGroup) rootView.getParent()).removeView(rootView);
		 }
		 
		 return rootView;
	 }
	 
	 /**
	  * Replaces the realtabcontent container and adds the transaction to the back stack, so Back
	  * returns here and getPersistentView hands back the same root view.
	  */
	 private void initfragment(IBaseFragment fragment, Bundle bundle)
	 {
		 fragment.setArguments(bundle);
		 
		 FragmentManager fm = this.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			ft.replace(R.id.realtabcontent, fragment);
			ft.addToBackStack("tag"); // 加入返回栈中
			ft.commit();
	 }
	
	
}
