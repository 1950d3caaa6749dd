/*
 * Shows a paged list of offers loaded from a web service, filtered by a department spinner and a
 * category spinner, and opens a chosen offer in a nested web fragment, an outside viewer or
 * WebActivity. The fields page, keshiid and flag hold the current query. Every spinner change
 * resets page to 1 and reloads, and each load-more request asks for the next page. findViews wires
 * this up and starts the first load. getPersistentView keeps one inflated root view so the list
 * survives view recreation. The response handler picks between building a new adapter and
 * appending to the current one.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
 * 优惠b
 * 
 */
@SuppressLint("NewApi")
public class Fragment_youhui_b extends IBaseFragment {

	private View rootView;
	/**
	 * True only when getPersistentView has just inflated a new root view, so the progress dialog
	 * appears on a first load but not when a kept view is reused.
	 */
	private boolean v_flag = false;
	private ProgressDialog pd;
	private ImageButton tel_btn, left;
	private IListView ilistview;
	private LiteHttpClient client;
	private YouhuiAdapter adapter;
	/**
	 * One-based page number of the last requested page; onLoadMore raises it and onFailure rolls
	 * it back.
	 */
	private int page = 1;
	private Bundle bundle;
	private String[] texts;
	private View include_btn, include_botm;
	private TextView head;
	/**
	 * Department id sent as the keshiid parameter; the empty string means no department filter.
	 */
	private String keshiid = "";
	/**
	 * Category sent as the flag parameter: "", "h" or "t" from sp_fl positions 0 to 2.
	 */
	private String flag = "";
	private Spinner sp_ks, sp_fl, sp_time;

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.youhui_list);
	}

	@Override
	public void findViews() {
		bundle = new Bundle();
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm = getView().findViewById(R.id.include_botm);
		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		sp_ks = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp_fl = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp_time = (Spinner) getView().findViewById(R.id.include_spinner3);
		// Pull-to-refresh is turned off and only load-more stays active, because paging forward is
		// the only way this list grows.
		ilistview.stopRefreshData();
		ilistview.setPullRefreshEnable(false);
		ilistview.setPullLoadEnable(true);
		tel_btn.setOnClickListener(this);
		if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			sp_ks.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
			sp_fl.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
			sp_time.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
		}

		client = LiteHttpClient.newApacheHttpClient(getActivity());
		texts = getResources().getStringArray(R.array.keshi);
		// With no arguments keshiid stays "", so the first request is unfiltered and the
		// department spinner falls to position 0.
		if (getArguments() != null) {
			keshiid = getArguments().getString("ksid");
		}
		getYouhui(page, keshiid, flag);

		// Maps an incoming id back to its spinner row, the reverse of the listener below: "2" to
		// "12" sit at row id-1, and "1085" sits at row 12.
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
		} else if (keshiid.equals("1085")) {
			sp_ks.setSelection(12, true);
		} else {
			sp_ks.setSelection(0, true);
		}
		sp_fl.setSelection(0, true);

		ilistview.setOnRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The next page is requested at once, and stopLoadMore ends the footer animation
				// before the response arrives.
				page++;
				getYouhui(page, keshiid, flag);
				ilistview.stopLoadMore();
			}
		});

		sp_ks.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row 0 clears the filter and row 12 maps to "1085". Every other row sends
				// position+1, so row 3 sends "4".
				switch (position) {
				case 0:

					keshiid = "";
					break;
				case 12:
					keshiid = "1085";
					break;

				default:
					keshiid = String.valueOf(position + 1);
					break;
				}

				// A new filter restarts paging, so page 1 replaces the adapter rather than
				// appending to it.
				page = 1;
				getYouhui(page, keshiid, flag);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				keshiid = "";
			}
		});

		sp_fl.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows beyond 2 leave flag unchanged but still reload page 1.
				switch (position) {
				case 0:
					flag = "";
					break;
				case 1:
					flag = "h";
					break;
				case 2:
					flag = "t";
					break;
				}

				page = 1;
				getYouhui(page, keshiid, flag);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				flag = "";
			}

		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
			break;
		}
	}

	/**
	 * Sends one GET for the given page and filters. On success the list view is updated and item
	 * clicks are rebound; on failure the page counter is stepped back so the next load-more asks
	 * for the same page again.
	 */
	private void getYouhui(final int pageNum, String ksid, String flagValue) {

		// Tests the page field rather than pageNum; every caller passes page, so the two are
		// equal.
		if (page == 1) {
			if (v_flag) {
				pd = ViewInject.getProgress(getActivity());
			}
		} else {
			pd.dismiss();
		}

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request(
				"http://wap.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "youhui");
		req.addUrlParam("page", pageNum + "");
		req.addUrlParam("keshiid", ksid);
		req.addUrlParam("flag", flagValue);

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response res, HttpStatus s, NameValuePair[] h) {
				String jsonstr = res.getDataParser().getData().toString();
				try {
					Youhui youhui = GsonUtils.getSingleBean(jsonstr,
							Youhui.class);
					List<YhNewList> list_yh = youhui.getNewlist();
					// An empty page shows the two include views and disables load-more, so
					// scrolling cannot keep requesting pages past the end.
					if (list_yh.size() == 0) {
						include_btn.setVisibility(View.VISIBLE);
						include_botm.setVisibility(View.VISIBLE);
						ilistview.setPullLoadEnable(false);
					} else {
						include_btn.setVisibility(View.GONE);
						include_botm.setVisibility(View.GONE);
						ilistview.setPullLoadEnable(true);
					}
					// Page 1 always builds a fresh adapter, which drops earlier rows, and both
					// branches do the same thing. Later pages are passed to updateView on the
					// current adapter.
					if (adapter == null && pageNum == 1) {
						adapter = new YouhuiAdapter(getActivity(), list_yh,
								"l");
						ilistview.setAdapter(adapter);
					} else if (pageNum != 1) {
						adapter.updateView(list_yh);
					} else {
						adapter = new YouhuiAdapter(getActivity(), list_yh,
								"l");
						ilistview.setAdapter(adapter);
					}

					ilistview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (parent != null) {
								YhNewList yh = (YhNewList) parent
										.getItemAtPosition(position);
								// The item's flag picks the target. "活动" opens Fragment_Web in
								// this container with the item id. "淘宝" hands the URL to any app
								// that can view it. Any other value opens WebActivity with the
								// URL.
								if (yh.getFlag().equals("活动")) {
									// The same bundle field is reused for every click, so the keys
									// are overwritten each time.
									bundle.putString("wzid", yh.getId());
									bundle.putString("head", "最新优惠");
									initfragment(new Fragment_Web(), bundle);
								} else if (yh.getFlag().equals("淘宝")) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(yh.getUrl()));
									startActivity(intent);
								} else {
									startActivity(new Intent(getActivity(),
											WebActivity.class).putExtra("url",
											yh.getUrl()).putExtra("head", "最新优惠"));
								}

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
			public void onFailure(Response res, HttpException e) {
				pd.dismiss();
				// Only pages after the first are rolled back, so page never drops below 1.
				if (pageNum > 1) page--;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking in both analytics services and posts a FirstEvent to the default
		// EventBus on every resume. onPause ends the same named page.
		MobclickAgent.onPageStart("优惠页面");
		StatService.onPageStart(getActivity(), "优惠页面");
		EventBus.getDefault().post(new FirstEvent("b最新优惠"));

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠页面");
		StatService.onPageEnd(getActivity(), "优惠页面");
	}

	@Override
	protected boolean onBackPressed() {
		// Returns false and does nothing else.
		return false;
	}

	/**
	 * Inflates the layout only once. Later calls detach the kept view from its old parent so it
	 * can be attached again, since a view cannot have two parents.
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

	/**
	 * Replaces the content of realtabcontent with the new fragment and adds the change to the back
	 * stack, so Back returns to this list.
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
