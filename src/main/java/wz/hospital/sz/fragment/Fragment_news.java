/*
 * Shows a paged news list under an image carousel, both filled from the same HTTP endpoint with
 * the same "ac" query parameter. findViews wires the views, sizes the carousel, requests list page
 * 2 and then makes a separate carousel request; each load-more advances the shared page counter
 * and requests the next page. Each success handler parses the JSON into News, fills the list
 * adapter or the carousel, and installs click listeners. Those listeners put the item id and a
 * title into the shared bundle and open Fragment_Web through a back-stacked replace.
 * getPersistentView keeps one root view across view rebuilds and sets v_flag, which decides
 * whether the first list load shows a progress dialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.News_listAdapter;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView2;
import wz.hospital.sz.view.IRefreshListener;
import wz.hospital.sz.view.Mygallery;

public class Fragment_news extends IBaseFragment {

	private LiteHttpClient client;
	private IListView2 ilistview;
	private String mid;
	private ProgressDialog pd;
	private TextView head;
	private ImageButton left, tel_btn;
	private News_listAdapter adapter;
	/**
	 * The first page requested is 2, not 1. getNews treats 2 as the initial load, onLoadMore
	 * pre-increments this value, and a failed load above 2 steps it back so that the same page is
	 * asked for again.
	 */
	private int page = 2;
	private View include_btn, include_botm;
	private TextView bktitle;

	private Mygallery mygallery;
	private ImageView img1, img2, img3, img4, img5;
	private Spinner sp1, sp2, sp3;
	private String keshiid = "", flag = "";
	private RelativeLayout head_ryid;
	private View ly_img, headly;
	private View rootView;
	/**
	 * One bundle is shared by both click listeners; each click overwrites "wzid" and "head" before
	 * the bundle becomes the arguments of a new Fragment_Web.
	 */
	private Bundle bundle;
	/**
	 * Set to true only when getPersistentView inflates a fresh root view; getNews reads it to
	 * create the progress dialog for page 2.
	 */
	private boolean v_flag = false;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return getPersistentView(inflater, container, bundle,
				R.layout.yh_list2);
	}

	@Override
	public void findViews() {
		bundle = new Bundle();
		// The member id defaults to "0" when nothing is stored, and it is sent with every list
		// request.
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");

		ly_img = getView().findViewById(R.id.head_lyimg);
		include_btn = getView().findViewById(R.id.include_btn);
		include_botm = getView().findViewById(R.id.include_botm);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		sp1 = (Spinner) getView().findViewById(R.id.include_spinner1);
		sp2 = (Spinner) getView().findViewById(R.id.include_spinner2);
		sp3 = (Spinner) getView().findViewById(R.id.include_spinner3);
		headly = getView().findViewById(R.id.youhui_list_head);
		head_ryid = (RelativeLayout) getView().findViewById(R.id.head_ryid);
		mygallery = (Mygallery) getView().findViewById(R.id.bk_gallery);
		bktitle = (TextView) getView().findViewById(R.id.bktitle);
		img1 = (ImageView) getView().findViewById(R.id.bkfimgid1);
		img2 = (ImageView) getView().findViewById(R.id.bkfimgid2);
		img3 = (ImageView) getView().findViewById(R.id.bkfimgid3);
		img4 = (ImageView) getView().findViewById(R.id.bkfimgid4);
		img5 = (ImageView) getView().findViewById(R.id.bkfimgid5);
		ilistview = (IListView2) getView().findViewById(
				R.id.include_Ilistview);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton) getView().findViewById(R.id.head_BtnLeft);
		
		// Posts the page title on the default EventBus for any subscriber of FirstEvent.
		EventBus.getDefault().post(new FirstEvent("新闻动态"));
		
		headly.setVisibility(View.VISIBLE);
		img5.setVisibility(View.VISIBLE);
		img4.setVisibility(View.VISIBLE);

		left.setOnClickListener(this);
		tel_btn.setOnClickListener(this);

		ilistview.stopRefreshData();
		ilistview.setPullLoadEnable(true);
		// gallery is full screen width with a 2:1 aspect ratio
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DensityUtils.getScreenW(getActivity()),
				DensityUtils.getScreenW(getActivity()) / 2);
		mygallery.setLayoutParams(layoutParams);
		// Stored in a field because every getNews call reuses it, so it must be created before the
		// first getNews call below; getImgs builds its own client instead.
		client = LiteHttpClient.newApacheHttpClient(getActivity());

		getNews(page);

		ly_img.setVisibility(View.VISIBLE);
		head_ryid.setVisibility(View.GONE);
		sp1.setVisibility(View.GONE);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);

		getImgs();

		// onRefresh is empty, so pulling down does not reload; only load-more fetches data.
		ilistview.setOnRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Pre-increment means page 2 becomes 3 and page 3 is requested, with the field and
				// the argument holding the same value.
				getNews(++page);
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		// Only the phone button has a case; the left button also routes clicks here but falls
		// through without any action.
		switch (v.getId()) {
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
			break;
		}
	}

	private void getImgs() {
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		// No page or mid parameter is sent, so this request returns the carousel's own item list.
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xinwendongtai");
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					final News news = GsonUtils.getSingleBean(jsonstr,
							News.class);
					List<String> imgurls = new ArrayList<String>();
					// A title longer than 10 characters is cut to its first 10 plus "...", so a
					// 14-character title shows 10 characters and the ellipsis. An empty list makes
					// get(0) throw, and the catch below leaves the carousel unfilled.
					String firstTitle = news.getNewlist().get(0).getTitle();
					bktitle.setText(firstTitle.length() > 10 ? firstTitle
							.substring(0, 10) + "..." : firstTitle);

					// One image URL per item, in list order, so gallery index and list index line
					// up.
					for (int i = 0; i < news.getNewlist().size(); i++) {
						imgurls.add(news.getNewlist().get(i).getLitpic());
					}

					ImageAdapter imageAdapter = new ImageAdapter(imgurls,
							getActivity(), "2");
					mygallery.setAdapter(imageAdapter);
					mygallery
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									// position % 5 folds the gallery position onto five items and
									// five indicator dots; position 7 maps to item 2 and focuses
									// img3. The title is truncated here in the same way as the
									// first title.
									if (news.getNewlist().get(position % 5)
											.getTitle().length() > 10) {
										bktitle.setText(news.getNewlist()
												.get(position % 5).getTitle()
												.substring(0, 10)
												+ "...");
									} else {
										bktitle.setText(news.getNewlist()
												.get(position % 5).getTitle());
									}
									// Exactly one dot is set focused and the other four normal, so
									// the previous highlight is always cleared.
									if (position % 5 == 0) {
										img1.setImageResource(R.drawable.ic_dot_focused);
										img2.setImageResource(R.drawable.ic_dot_normal);
										img3.setImageResource(R.drawable.ic_dot_normal);
										img4.setImageResource(R.drawable.ic_dot_normal);
										img5.setImageResource(R.drawable.ic_dot_normal);
									} else if (position % 5 == 1) {
										img2.setImageResource(R.drawable.ic_dot_focused);
										img1.setImageResource(R.drawable.ic_dot_normal);
										img3.setImageResource(R.drawable.ic_dot_normal);
										img4.setImageResource(R.drawable.ic_dot_normal);
										img5.setImageResource(R.drawable.ic_dot_normal);
									} else if (position % 5 == 2) {
										img3.setImageResource(R.drawable.ic_dot_focused);
										img1.setImageResource(R.drawable.ic_dot_normal);
										img2.setImageResource(R.drawable.ic_dot_normal);
										img4.setImageResource(R.drawable.ic_dot_normal);
										img5.setImageResource(R.drawable.ic_dot_normal);
									} else if (position % 5 == 3) {
										img4.setImageResource(R.drawable.ic_dot_focused);
										img1.setImageResource(R.drawable.ic_dot_normal);
										img2.setImageResource(R.drawable.ic_dot_normal);
										img3.setImageResource(R.drawable.ic_dot_normal);
										img5.setImageResource(R.drawable.ic_dot_normal);
									} else {
										img5.setImageResource(R.drawable.ic_dot_focused);
										img1.setImageResource(R.drawable.ic_dot_normal);
										img2.setImageResource(R.drawable.ic_dot_normal);
										img4.setImageResource(R.drawable.ic_dot_normal);
										img3.setImageResource(R.drawable.ic_dot_normal);
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
					mygallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Uses the same % 5 mapping as the selection listener, so a click
							// opens the item whose title is shown.
							bundle.putString("wzid", news.getNewlist()
									.get(position % 5).getId());
							bundle.putString("head", "新闻动态");
							
							initfragment(new Fragment_Web(), bundle);
						}
					});

				} catch (Exception e) {
					// Parse or index errors are only printed; the carousel keeps whatever state it
					// had.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Response arg0, HttpException arg1) {
			}
		});

	}

	private void getNews(int pageNum) {
		// Tests the page field, not pageNum; the two are equal at each call here. A dialog is
		// created only on a first-built view, and any later page closes an open dialog before its
		// request.
		if (page == 2) {
			if(v_flag){
			pd = ViewInject.getProgress(getActivity());
			}
		} else {
			pd.dismiss();
		}
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xinwendongtai");
		req.addUrlParam("page", pageNum+"");
		req.addUrlParam("mid", mid);
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					News news = GsonUtils.getSingleBean(jsonstr, News.class);
					List<NewsList> list_nw = news.getNewlist();
					// An empty page shows the include_btn and include_botm views and stops
					// load-more; a non-empty page hides them and re-enables it.
					if (list_nw.size() == 0) {
						include_btn.setVisibility(View.VISIBLE);
						include_botm.setVisibility(View.VISIBLE);
						ilistview.setPullLoadEnable(false);
					} else {
						include_btn.setVisibility(View.GONE);
						include_botm.setVisibility(View.GONE);
						ilistview.setPullLoadEnable(true);
					}

					// Page 2 always gets a fresh adapter, in both branches, replacing any earlier
					// rows. Later pages hand their rows to updateView on the existing adapter.
					if (adapter == null && pageNum == 2) {
						adapter = new News_listAdapter(getActivity(), list_nw,
								"0", "no");
						ilistview.setAdapter(adapter);
					} else {
						if (pageNum != 2) {
							adapter.updateView(list_nw);
						} else {
							adapter = new News_listAdapter(getActivity(),
									list_nw, "0", "no");
							ilistview.setAdapter(adapter);
						}
					}
					// Reinstalled after each successful load. The item is read from the parent, so
					// it follows whichever adapter is currently set.
					ilistview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The clicked row's id and the title go into the shared bundle
									// before the detail fragment is opened.
									if (parent != null) {
										NewsList nl = (NewsList) parent
												.getItemAtPosition(position);
										bundle.putString("wzid", nl.getId());
										bundle.putString("head", "新闻动态");
										
										initfragment(new Fragment_Web(), bundle);
									}
								}
							});
					pd.dismiss();
				} catch (Exception e) {
					// A parse failure still closes the dialog so that it does not stay on screen.
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
				// Rolls the counter back on failure: if page 3 fails, page returns to 2 and the
				// next load-more asks for 3 again. Page 2 is never decremented.
				if (pageNum > 2) page--;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing in both analytics libraries under one page name; onPause must end it
		// with the same name.
		MobclickAgent.onPageStart("新闻动态页面");
		StatService.onPageStart(getActivity(), "新闻动态页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻动态页面");
		StatService.onPageEnd(getActivity(), "新闻动态页面");
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}
	
	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		// The first call inflates the layout and marks the view as new; later calls return the
		// same view, so the list and carousel keep their state.
		if (rootView == null) {
			// Inflate the layout for this fragment
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			// Do not inflate the layout again.
			// The returned View of onCreateView will be added into the fragment.
			// However it is not allowed to be added twice even if the parent is
			// same.
			// So we must remove rootView from the existing parent view group
			// (it will be added back).
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}
	
	/**
	 * Replaces the tab content container with the given fragment, with the bundle attached as its
	 * arguments before the commit.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment);
        //注意：加入回退栈是为了按回退键退回上一个fragment
        ft.addToBackStack("tag");
        ft.commit();
    }
	
	
}
