/*
 * Shows a paged list of items fetched over HTTP, filtered by three spinners (department id, a flag
 * code and an order), and opens a detail fragment when an item is tapped. findViews wires the
 * views, fills the spinners, preselects the department from the "ksid" argument and requests page
 * 1. Spinner and load-more callbacks update the shared keshiid, flag, order and page fields and
 * call getXmjb, whose async handler either builds a new XmjbAdapter or appends to the current one.
 * The v_flag field, set in getPersistentView and by user actions, decides whether a request shows
 * a progress dialog, whether spinner changes reload, and whether results replace or append.
 */
package wz.hospital.sz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class Fragment_xmjb_b extends IBaseFragment {
	// 再次视图标志
	private View rootView;
	// 显示等待
	private ProgressDialog pd;
	// 头部按钮
	private ImageButton left, fx, zxButton, tel_btn;
	// 头部文本
	private TextView head;
	private View include_btn,include_botm;
	/**
	 * True on the first inflation and after any user filter or load-more action; false when a
	 * cached rootView is reused. getXmjb and the spinner listeners read it.
	 */
	private boolean v_flag = false;
	private IListView ilistview;
	private int mLastY;
	private PullToRefreshScrollView scrollview;
	// 项目集合
	private XmjbAdapter adapter;
	/**
	 * Current page number. onLoadMore increments it before requesting, filter changes reset it to
	 * 1, and a failed request for a later page steps it back.
	 */
	private int page = 1;
	
	// 科室Id
	private String keshiid = "";
	//筛选条件
	private String order = "0";
	// 收费标准
	private String flag = "";
	
	private Spinner sp_ks, sp_fl, sp_time;
	// 与fragment传递参数
	private Bundle bundle;
	// third party 
	private LiteHttpClient client;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and cached in rootView, so later view creations return the
		// same view tree.
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.youhui_list);
	}

	@Override
	public void findViews() {
		bundle = new Bundle();
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm =  getView().findViewById(R.id.include_botm);
		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		sp_ks = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp_fl = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp_time = (Spinner) getView().findViewById(R.id.include_spinner3);

		left.setVisibility(View.VISIBLE);	
		left.setOnClickListener(this);
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(false);
		ilistview.setPullRefreshEnable(false);
		tel_btn.setOnClickListener(this);
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// Each spinner starts at position 0 from initSpinner before the department selection below
		// is applied.
		initSpinner(sp_fl, R.array.yibao);
		initSpinner(sp_ks, R.array.youhui_ks);
		initSpinner(sp_time, R.array.yuyuepx);
		if (getArguments() != null) {
			// Without arguments keshiid keeps its empty default, which falls through to position 0
			// below.
			keshiid = getArguments().getString("ksid");
		}
		getXmjb(page, keshiid, flag, order);
		// 设置选中的科室
		if (keshiid.equals("2")) {
			sp_ks.setSelection(1, true);
		} else if (keshiid.equals("3")) {
			sp_ks.setSelection(2, true);
		} else if (keshiid.equals("4")) {
			sp_ks.setSelection(3, true);
		} else if (keshiid.equals("5")) {
			sp_ks.setSelection(4, true);
		} else if (keshiid.equals("6")) {
			sp_ks.setSelection(5, true);
		} else if (keshiid.equals("7")) {
			sp_ks.setSelection(6, true);
		} else if (keshiid.equals("8")) {
			sp_ks.setSelection(7, true);
		} else if (keshiid.equals("9")) {
			sp_ks.setSelection(8, true);
		} else if (keshiid.equals("10")) {
			sp_ks.setSelection(9, true);
		} else if (keshiid.equals("11")) {
			sp_ks.setSelection(10, true);
		} else if (keshiid.equals("12")) {
			sp_ks.setSelection(11, true);
		}else if (keshiid.equals("1085")){
			sp_ks.setSelection(12, true);
		}else {
			sp_ks.setSelection(0, true);
		}
		ilistview.setOnRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// 加载更多
				v_flag = true;
				// Pre-increment so the request asks for the next page; onFailure decrements page
				// again so a retry asks for the same page.
				getXmjb(++page, keshiid, flag, order);
			}
		});
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent != null) {
					// 转播页面
					XmjbList xm = (XmjbList) parent.getItemAtPosition(position);
					// The same bundle instance is reused for every click, so its id and title are
					// overwritten each time.
					bundle.putString("id", xm.getId());
					bundle.putString("title", xm.getName());
					// Type "1" opens Fragment_xmzd; any other type opens Fragment_jbzd.
					if (xm.getType().equals("1")) {
						initfragment(new Fragment_xmzd(), bundle);
					} else {
						initfragment(new Fragment_jbzd(), bundle);
					}
				}
			}
		});

		sp_ks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 0 clears the department filter without setting v_flag, so it reloads
				// only if v_flag is already true. Position 12 sends "1085", and every other
				// position sends pos + 1, so position 4 sends "5".
				switch (pos) {
				case 0:
					keshiid = "";
					break;
				
				case 12:
					keshiid = "1085";
					v_flag = true;
					break;

				default:
					v_flag = true;
					keshiid = String.valueOf(pos + 1);
					break;
				}
				if (v_flag) {
					page = 1;
					getXmjb(1, keshiid, flag, order);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				keshiid = "";
			}
		});
		sp_fl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Positions 0 to 5 map to "", "y", "c", "t", "s" and "z". Any other position
				// leaves flag unchanged. As with the department spinner, position 0 does not set
				// v_flag.
				switch (pos) {
				case 0:
					flag = "";
					break;
				case 1:
					flag = "y";
					v_flag = true;
					break;
				case 2:
					flag = "c";
					v_flag = true;
					break;
				case 3:
					flag = "t";
					v_flag = true;
					break;
				case 4:
					flag = "s";
					v_flag = true;
					break;
				case 5:
					flag = "z";
					v_flag = true;
					break;
				}
				if (v_flag) {
					page = 1;
					getXmjb(1, keshiid, flag, order);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The order spinner only acts once v_flag is true. Position 0 sends order "0" and
				// any other position "1"; either reloads page 1.
				if (v_flag) {
					if (pos == 0) {
						order = "0";
					} else {
						order = "1";
						v_flag = true;	
					}
					page = 1;
					getXmjb(1, keshiid, flag, order);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	// 点击事件
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.include_btn_tel:
			// The phone button only opens the dialog built by ViewInject; no request is made here.
			ViewInject.getDialogView(getActivity());
			break;
		}
	}

	// 获取数据
	private void getXmjb(final int pageNum, String ksid, String fl, String order) {
		// 进度条
		if (v_flag) {
			// The progress dialog is only created when v_flag is true. Both callbacks below
			// dismiss the dialog held in pd.
			pd = ViewInject.getProgress(getActivity());
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.app-host.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xm");
		// All four filters are sent as URL query parameters on a GET request; an empty keshiid or
		// flag is still added as a parameter.
		req.addUrlParam("page", pageNum + "");
		req.addUrlParam("keshiid", ksid);
		req.addUrlParam("flag", fl);
		req.addUrlParam("order", order);
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response res, HttpStatus status,
					NameValuePair[] param) {
				String jsonstr = res.getDataParser().getData().toString();
				try {
					Xmjb xm = GsonUtils.getSingleBean(jsonstr, Xmjb.class);
					List<XmjbList> xmjb_list = xm.getNewlist();						
					// An empty page shows the two include views and turns off pull-to-load. A
					// non-empty page hides them and turns it back on, so loading stops after the
					// first empty page.
					if (xmjb_list.size() == 0) {
						include_btn.setVisibility(View.VISIBLE);
						include_botm.setVisibility(View.VISIBLE);
						ilistview.setPullLoadEnable(false);
					} else {
						include_btn.setVisibility(View.GONE);
						include_botm.setVisibility(View.GONE);
						ilistview.setPullLoadEnable(true);
					}
					// The first page with no adapter yet creates one. A later page with v_flag set
					// is appended through updateView. Page 1 with an existing adapter replaces it
					// only when v_flag is true; otherwise the old list stays on screen.
					if (adapter == null && pageNum == 1) {
						adapter = new XmjbAdapter(getActivity(), xmjb_list);
						ilistview.setAdapter(adapter);
					} else {
						if (pageNum != 1 && v_flag) {
							adapter.updateView(xmjb_list);
						} else {
							if (v_flag) {
								adapter = new XmjbAdapter(getActivity(), xmjb_list);
								ilistview.setAdapter(adapter);
							}
						}
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response res, HttpException ex) {
				pd.dismiss();
				// Undoes the increment from onLoadMore so the failed page can be requested again;
				// page 1 is never decremented.
				if (pageNum > 1) page--;
			}
		});
	}

	// 众多spinner的适配器
	@SuppressLint("NewApi")
	private void initSpinner(Spinner sp, int resid) {
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter
				.createFromResource(getActivity(), resid,
						android.R.layout.simple_spinner_item);
		aradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// setDropDownWidth exists only from Jelly Bean on, so on older versions the drop-down
		// keeps its default width. Newer versions widen it to the full screen width.
		if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			sp.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
		}
		sp.setAdapter(aradapter);
		// Passing true animates the move to the first entry.
		sp.setSelection(0, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics page-start calls use the same page name as the end calls in onPause, so
		// each visit is counted as one timed page. The EventBus post announces this page to any
		// subscriber of FirstEvent.
		MobclickAgent.onPageStart("疾病项目页面");
		StatService.onPageStart(getActivity(), "疾病项目页面");
		EventBus.getDefault().post(new FirstEvent("b疾病项目"));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("疾病项目页面");
		StatService.onPageEnd(getActivity(), "疾病项目页面");
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		// On reuse the cached view is detached from its old parent first, since a view that still
		// has a parent cannot be added to a new container.
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);

		} else {
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);

		}
		return rootView;
	}

	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The detail fragment replaces whatever is in realtabcontent. Adding the transaction to
		// the back stack lets Back return to this list.
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}
}
