/*
 * Shows a paged list of case items fetched over HTTP, filtered by an id chosen in the first
 * spinner. The filter comes first from the "ksid" argument and later from spinner selections.
 * Either source triggers getAnli, which requests one page and builds or updates the list adapter
 * from the parsed News. Pull-to-load-more asks for the next page through the shared page field.
 * Tapping a row opens Fragment_Web in the same container, and the inflated view is cached so
 * returning from there reuses it.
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

import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.adapter.AnliAdapter;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.SystemTool;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;

@SuppressLint("NewApi")
public class Fragment_Anli extends IBaseFragment {
	private View rootView; // 缓存Fragment view
	private ImageButton left;
	private AnliAdapter adapter;
	private TextView head;
	private LiteHttpClient client;
	private Spinner sp1, sp2, sp3;
	private IListView ilistview;
	private View include_btn, include_botm, head_ly;
	private ProgressDialog pd;
	/**
	 * True only when getPersistentView has just inflated a new tree; getAnli shows the progress
	 * dialog for page 1 only in that case.
	 */
	private boolean v_flag = false;
	/**
	 * Page last requested: load-more raises it, a filter change resets it to 1, and a failed later
	 * page lowers it again.
	 */
	private int page = 1;
	/**
	 * Sent as the keshiid parameter; an empty string stands for spinner position 0.
	 */
	private String keshiid = "", flag = "";
	/**
	 * Reused for every row click, so each click overwrites the same keys before it is handed to
	 * the new fragment.
	 */
	private Bundle bundle;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Inflates youhui_list on the first call only; later calls hand back the cached tree.
		return getPersistentView(inflater, container, bundle,
				R.layout.youhui_list);
	}

	@Override
	public void findViews() {
		bundle = new Bundle();
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm = getView().findViewById(R.id.include_botm);
		head_ly = getView().findViewById(R.id.youhui_list_head);
		sp1 = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp2 = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp3 = (Spinner) getView().findViewById(R.id.include_spinner3);
		ilistview = (IListView) getView().findViewById(R.id.include_Ilistview);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		head.setText("案例");
		left.setVisibility(View.VISIBLE);
		sp2.setVisibility(View.GONE);
		left.setOnClickListener(this);
		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(true);
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// Spinner.setDropDownWidth needs API 16, so older devices keep the default dropdown width.
		if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			sp1.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
			sp3.setDropDownWidth(DensityUtils.getScreenW(getActivity()));
		}
		if (getArguments() != null) {
			keshiid = getArguments().getString("ksid");
		}
		// Maps the id to a spinner position: "2" to "12" go to id minus one, "1085" goes to 12,
		// and anything else to 0. For example, "5" selects position 4.
		if (keshiid.equals("2")) {
			sp1.setSelection(1, true);
		} else if (keshiid.equals("3")) {
			sp1.setSelection(2, true);
		} else if (keshiid.equals("4")) {
			sp1.setSelection(3, true);
		} else if (keshiid.equals("5")) {
			sp1.setSelection(4, true);
		} else if (keshiid.equals("6")) {
			sp1.setSelection(5, true);
		} else if (keshiid.equals("7")) {
			sp1.setSelection(6, true);
		} else if (keshiid.equals("8")) {
			sp1.setSelection(7, true);
		} else if (keshiid.equals("9")) {
			sp1.setSelection(8, true);
		} else if (keshiid.equals("10")) {
			sp1.setSelection(9, true);
		} else if (keshiid.equals("11")) {
			sp1.setSelection(10, true);
		} else if (keshiid.equals("12")) {
			sp1.setSelection(11, true);
		} else if (keshiid.equals("1085")) {
			sp1.setSelection(12, true);
		} else {
			sp1.setSelection(0, true);
		}

		// First page load for the initial filter; the listeners below are attached after it.
		getAnli(page, keshiid);
		ilistview.setOnRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Pre-increment, so the first pull after page 1 requests page 2.
				getAnli(++page, keshiid);
			}
		});

		sp1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Inverse of the mapping above: position 0 gives "", 12 gives "1085", and any
				// other position p gives p+1, so position 4 gives "5".
				switch (pos) {
				case 0:
					keshiid = "";
					break;
				case 12:
					keshiid = "1085";
					break;
				default:
					keshiid = String.valueOf(pos + 1);
					break;
				}
				// A new filter starts again from page 1.
				page = 1;
				getAnli(1, keshiid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Clears the filter without reloading; the next load-more uses the unfiltered id.
				keshiid = "";
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Issues an async GET with ac=anli, the page number and the filter id, then updates the list
	 * and dismisses the dialog in the callbacks.
	 */
	private void getAnli(final int pageNum, String ksid) {
		// Branches on the page field rather than pageNum; a filter change resets it to 1 first.
		if (page == 1) {
			if (v_flag) {
				// Only a freshly inflated view gets a new progress dialog; a reused view keeps
				// whatever pd already holds.
				pd = ViewInject.getProgress(getActivity());
			}
		} else {
			// Later pages show no dialog and only dismiss the existing one.
			pd.dismiss();
		}
		// A new executor per request, wrapping the one client created in findViews.
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic-site.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "anli");
		req.addUrlParam("page", pageNum + "");
		req.addUrlParam("keshiid", ksid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					News news = GsonUtils.getSingleBean(jsonstr, News.class);
					List<NewsList> list_nw = news.getNewlist();
					// An empty page turns off pull-to-load and shows the two include views; any
					// rows turn loading back on and hide them.
					if (list_nw.size() == 0) {
						ilistview.setPullLoadEnable(false);
						include_btn.setVisibility(View.VISIBLE);
						include_botm.setVisibility(View.VISIBLE);
					} else {
						ilistview.setPullLoadEnable(true);
						include_btn.setVisibility(View.GONE);
						include_botm.setVisibility(View.GONE);
					}
					// The first page-1 response creates the adapter. Later pages are passed to
					// updateView. A page-1 response with an adapter already present (a filter
					// change) replaces the adapter so the old rows go away.
					if (adapter == null && pageNum == 1) {
						adapter = new AnliAdapter(getActivity(), list_nw);
						ilistview.setAdapter(adapter);
					} else if (pageNum != 1) {
						adapter.updateView(list_nw);
					} else { // 申请优惠时 切换第一个列表时用这个。不然上面已经new 一个了
						adapter = new AnliAdapter(getActivity(), list_nw);
						ilistview.setAdapter(adapter);
					}
					// Reattached after every response; the tapped row is read back as a NewsList
					// through the adapter.
					ilistview
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (parent != null) {
										NewsList nl = (NewsList) parent
												.getItemAtPosition(position);
										// Forwards the row id as "wzid" and copies "head" from
										// this fragment's own arguments.
										bundle.putString("wzid", nl.getId());
										bundle.putString(
												"head",
												getArguments().getString("head"));
										initfragment(new Fragment_Web(), bundle);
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
				// Rolls the counter back so the next load-more asks again for the same page. For
				// example, if page 3 fails, page drops to 2 and the next pull requests 3.
				if (pageNum > 1) page--;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("案例页面"); // 统计页面
		StatService.onPageStart(getActivity(), "案例页面");// 百度移动分析
		// Announces this page to EventBus subscribers on every resume.
		EventBus.getDefault().post(new FirstEvent("b成功案例"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics sessions opened in onResume, using the same page name.
		MobclickAgent.onPageEnd("案例页面");
		StatService.onPageEnd(getActivity(), "案例页面");// 百度移动分析
	}

	@Override
	protected boolean onBackPressed() {
		// Always reports the back press as not handled here.
		return false;
	}

	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutResId) {
		// The first call inflates the layout and raises v_flag. Later calls detach the cached root
		// from its old parent, because a View can only have one parent and the container adds it
		// again.
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layoutResId, container, false);
			return rootView;
		}
		v_flag = false;
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Puts the bundle into the target's arguments and swaps it into realtabcontent. It is added to
	 * the back stack so Back returns to this list.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.realtabcontent, fragment);
		fragmentTransaction.addToBackStack("tag");
		fragmentTransaction.commit();
	}
}
