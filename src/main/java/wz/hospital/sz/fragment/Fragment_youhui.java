/*
 * Shows a paged list of offers fetched over HTTP and filtered by a department spinner and a
 * category spinner. findViews wires the views, starts the first load and attaches listeners: a
 * spinner change resets the page to 1 and reloads, and load-more moves to the next page. getYouhui
 * sends a GET request built from the shared page, keshiid and flag fields, parses the JSON reply
 * and either replaces or extends the adapter. Tapping an item opens Fragment_Web, an external view
 * intent or WebActivity, depending on the item's flag.
 */
package wz.hospital.sz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.Youhui;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

/**
 * 优惠Fragment
 */
@SuppressLint("NewApi")
public class Fragment_youhui extends IBaseFragment {
	/**
	 * Cached root view, so that getPersistentView can reuse it when the fragment's view is
	 * recreated.
	 */
	private View rootView;// 优惠view
	private TextView head;
	private ImageButton left;
	private String[] texts;// 科室数组
	private Spinner sp_ks;
	private Spinner sp_fl;
	private Spinner sp_time;

	private ProgressDialog pd;
	private LiteHttpClient client;
	private IListView ilistview;

	private YouhuiAdapter adapter;
	private View include_btn;
	private View include_botm;
	private ImageButton tel_btn;
	private Bundle bundle;
	/**
	 * True only when getPersistentView has just inflated a new layout; getYouhui checks it to
	 * decide whether to create a progress dialog for a first-page load.
	 */
	private boolean v_flag = false;
	/**
	 * Page sent with each request: 1 replaces the list, a higher page appends to it, and onFailure
	 * rolls it back.
	 */
	private int page = 1;// 页数
	/**
	 * An empty string means no filter: the parameter is still sent, but with no value.
	 */
	private String keshiid = "";// 科室id
	private String flag = "";// 分类

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return getPersistentView(inflater, container, bundle,
				R.layout.youhui_list);
	}

	@SuppressLint("NewApi")
	@Override
	public void findViews() {
		// One Bundle is reused by every item click, so each click overwrites the arguments given
		// to Fragment_Web.
		bundle = new Bundle();
		// 没有内容时的布局
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm = getView().findViewById(R.id.include_botm);

		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		sp_ks = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp_fl = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp_time = (Spinner) getView().findViewById(R.id.include_spinner3);

		EventBus.getDefault().post(new FirstEvent("最新优惠"));

		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(true);
		// Only load-more paging is enabled; pull-to-refresh is turned off and its onRefresh
		// callback is empty.
		ilistview.setPullRefreshEnable(false);
		// 事件
		tel_btn.setOnClickListener(this);

		// Spinner.setDropDownWidth exists only from API 16, hence the version check.
		if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			// 调节下拉框宽度与屏幕宽度一致
			sp_ks.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
			sp_fl.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
			sp_time.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
		}

		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// 初始化科室
		texts = getResources().getStringArray(R.array.keshi);
		sp_ks.setSelection(0, true);
		sp_fl.setSelection(0, true);

		// First load: page 1 with both filters empty.
		getYouhui(page, keshiid, flag);

		ilistview.setOnRefreshListener(new IRefreshListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				page++;
				getYouhui(page, keshiid, flag);
				// Called as soon as the request starts, not when it finishes, because execute runs
				// asynchronously.
				ilistview.stopLoadMore();
			}
		});

		sp_ks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 0 clears the filter, position 12 maps to a fixed id, and any other
				// position p becomes p+1 (for example 3 becomes "4").
				switch (pos) {
				case 0:// 全部
					keshiid = "";
					break;
				case 12:
					keshiid = "1085";
					break;
				default:
					keshiid = String.valueOf(pos + 1);
					break;
				}

				// Resetting to page 1 makes the reply replace the adapter instead of appending to
				// the list.
				page = 1;
				getYouhui(page, keshiid, flag);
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
				// Positions above 2 leave flag unchanged but still trigger a reload.
				switch (pos) {
				case 0:
					flag = "";
					break;
				case 1:
					flag = "h";
					break;
				case 2:
					flag = "t";
					break;
				default:
					break;
				}
				page = 1;
				getYouhui(page, keshiid, flag);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				flag = "";
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 没有活动 拨打电话
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());

			break;

		default:
			break;
		}
	}

	private void getYouhui(final int pageNum, String keshiId, String flagValue) {
		// This tests the page field, not pageNum; every caller passes page, so the two match.
		if (page == 1) {

			if (v_flag) {
				pd = ViewInject.getProgress(getActivity());
			}
		} else {
			// On later pages an existing dialog is dismissed before the request is sent.
			pd.dismiss();
		}

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);

		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(
				HttpMethod.Get);
		// The list type, page number and both filters go into the query string of the GET request.
		req.addUrlParam("ac", "youhui");
		req.addUrlParam("page", pageNum + "");
		req.addUrlParam("keshiid", keshiId);
		req.addUrlParam("flag", flagValue);

		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] headers) {

				String jsonstr = resp.getDataParser().getData().toString();
				try {
					Youhui youhui = GsonUtils.getSingleBean(jsonstr,
							Youhui.class);
					List<YhNewList> list_yh = youhui.getNewlist();
					// An empty page shows the no-content views and disables load-more; a non-empty
					// page hides those views and enables it again.
					if (list_yh.size() == 0) {
						include_btn.setVisibility(View.VISIBLE);
						include_botm.setVisibility(View.VISIBLE);
						ilistview.setPullLoadEnable(false);
					} else {
						include_btn.setVisibility(View.GONE);
						include_botm.setVisibility(View.GONE);
						ilistview.setPullLoadEnable(true);
					}

					// Page 1 always builds and sets a new adapter (the first and last branches are
					// the same); any other page passes its items to updateView on the existing
					// adapter.
					if (adapter == null && pageNum == 1) {
						adapter = new YouhuiAdapter(getActivity(), list_yh, "l");
						ilistview.setAdapter(adapter);
					} else if (pageNum != 1) {
						adapter.updateView(list_yh);
					} else {
						adapter = new YouhuiAdapter(getActivity(), list_yh, "l");
						ilistview.setAdapter(adapter);
					}

					// The click listener is set again after every successful response; each tap
					// reads the clicked YhNewList from the adapter.
					ilistview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (parent != null) {
										YhNewList yh = (YhNewList) parent
												.getItemAtPosition(position);
										// An item flagged "活动" opens Fragment_Web with its id,
										// "淘宝" opens its URL through an ACTION_VIEW intent, and
										// any other flag opens WebActivity with the URL.
										if (yh.getFlag().equals("活动")) {
											bundle.putString("wzid", yh.getId());
											bundle.putString("head", "最新优惠");
											initfragment(new Fragment_Web(),
													bundle);
										} else if (yh.getFlag().equals("淘宝")) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri.parse(yh
													.getUrl()));
											startActivity(intent);
										} else {
											startActivity(new Intent(
													getActivity(),
													WebActivity.class).putExtra(
													"url", yh.getUrl())
													.putExtra("head", "最新优惠"));
										}

									}
								}
							});
					pd.dismiss();
				} catch (Exception e) {

					// The dialog is also dismissed here, so a parse error does not leave it
					// showing.
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response res, HttpException e) {
				pd.dismiss();
				// Rolls the page back so the next load-more asks again for the same page: if page
				// 3 fails, page returns to 2 and the next load-more requests 3.
				if (pageNum > 1) page--;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Page-start tracking here is matched by page-end tracking in onPause, in both analytics
		// services.
		MobclickAgent.onPageStart("优惠页面"); // 统计页面
		StatService.onPageStart(getActivity(), "优惠页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠页面");
		StatService.onPageEnd(getActivity(), "优惠页面");
	}

	@Override
	protected boolean onBackPressed() {
		// Returns false for the back-press hook, taking no action of its own.
		return false;
	}

	// 避免切换tab时fragment重新创建
	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutResId) {
		// The first call inflates the layout. Later calls detach the cached view from its old
		// parent first, because a view can have only one parent and it is about to be attached
		// again.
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

	// fragment跳转
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces the tab content container and adds the change to the back stack, so Back
		// returns to this list.
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}

}
