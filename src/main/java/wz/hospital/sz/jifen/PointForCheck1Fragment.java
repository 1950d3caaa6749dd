/*
 * Shows a paged grid of products fetched from a points server, with pull-down to refresh and
 * pull-up to load more. Loading starts only when the host activity sends a broadcast. getjson
 * builds a POST body from PointForCheckActivity's static uid and mileage plus a page number, and
 * uploadMethod sends it and parses the reply into postlist. The flags isfirst, isloadmore and
 * isupdate choose the mode: first load creates the adapter, load more appends, and update clears
 * the list before refilling. s_page holds the last requested page and is rolled back when a
 * load-more fails.
 */
package wz.hospital.sz.jifen;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshBase;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshGridView;

public class PointForCheck1Fragment extends Fragment {
	private View view;
	private GridView mGridView;
	private PointfcfraAdapter adapter;

	static final int MENU_SET_MODE = 0;

	private PullToRefreshGridView mPullRefreshGridView;
	private HttpUtils http;
	/**
	 * Shared by the adapter and the item click listener, so grid positions index straight into it
	 * and entries must stay in display order.
	 */
	private ArrayList<PointForProduct> postlist = new ArrayList<PointForProduct>();
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	/**
	 * Last page requested. A pull-up increments it before sending, and a failed load-more
	 * decrements it: after a failed request for page 3 it returns to 2.
	 */
	private int s_page = 1;
	private String url = "http://www.points.example/plus/appjifen/loadjifen.php?ac=getPC"; 
	private PointForCheckFra1Receiver mReceiver;
	private String uid;
	private String mileager; 
	/**
	 * Inside the receiver this field is what is read; inside uploadMethod's callback the parameter
	 * of the same name hides it.
	 */
	private boolean isfirst = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pointforcheck1, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before initData, which reads mPullRefreshGridView.
		findViews();
		mReceiver = new PointForCheckFra1Receiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.example.PointForCheckActivity");
		// Balanced by the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(mReceiver, intentFilter);
		initData();
	}
	public class PointForCheckFra1Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.PointForCheckActivity")) {
				// the first broadcast triggers the initial load
				if(!isfirst){
					isfirst = true;
					getjson(s_page, true, false, false);
				}
			}
		}
	}


	private void getjson(int page, final boolean isfirst,
			final boolean isloadmore, final boolean isupdate) {
		http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", PointForCheckActivity.uid);
		params.addBodyParameter("jifen", PointForCheckActivity.mileage);
		// The page number goes under curr2; the second tab sends it under curr.
		params.addBodyParameter("curr2", page + "");

		uploadMethod(params, url, isfirst, isloadmore, isupdate);
	}

	public void uploadMethod(RequestParams params, String uploadHost,
			final boolean isfirst, final boolean isloadmore,
			final boolean isupdate) {

		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() { 
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) { 
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) { 
						try {
							lin.setVisibility(View.GONE);
							JSONObject json = new JSONObject(responseInfo.result);
							// A reply without this key throws JSONException, which sends control
							// to the failure branches in the catch block.
							JSONArray listarr = json.getJSONArray("keduichanping");
							int jsoncount = listarr.length();
							// A pull-down drops the old items before the new page is appended. It
							// also turns pull-up back on, because an earlier short page may have
							// switched it off.
							if (isupdate) {
								mPullRefreshGridView
								.setMode(PullToRefreshBase.Mode.BOTH);
								for (int i = postlist.size() - 1; i >= 0; i--) {
									postlist.remove(i);
								}
							}

							for (int i = 0; i < jsoncount; i++) {
								JSONObject jsonobj = listarr.getJSONObject(i);

								String name = jsonobj.getString("chanpin_name");
								String id = jsonobj.getString("chanpin_id");
								String point = jsonobj.getString("jifen");
								String litpic = jsonobj.getString("litpic");
								postlist.add(new PointForProduct(name, id, point,
										litpic));
							}
							
							// Load more and update reuse the adapter made in this branch, so they
							// depend on a first load having succeeded.
							if (isfirst) {

								try {

									adapter = new PointfcfraAdapter(getActivity(),
											postlist);
								} catch (NullPointerException e) {
									postlist.clear();
									s_page = 1;
									getjson(1, true, false, false); 
									return;
								}
								mGridView.setAdapter(adapter);
							} else if (isloadmore) {
								// An empty page adds nothing, so the notify is skipped, but the
								// refresh indicator is still stopped.
								if(jsoncount != 0)adapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
							} else if (isupdate) {
								adapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
								// After a refresh only page 1 is loaded, so the next pull-up asks
								// for page 2.
								s_page = 1;
							}

							// a short page means there is nothing more to load
							if (jsoncount < 6) {
								
								// For example, 4 returned items is fewer than 6, so pull-up is
								// turned off. A full page of 6 leaves the mode unchanged.
								mPullRefreshGridView
										.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							} 
							
						} catch (JSONException e) { 
							if (isfirst) {

								loadingfail();
							} else if (isloadmore) {
								mPullRefreshGridView.onRefreshComplete();
								// Undoes the increment from onPullUpToRefresh, so the next pull-up
								// asks for the same page again.
								s_page = s_page - 1;
							} else if (isupdate) {
								mPullRefreshGridView.onRefreshComplete();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isfirst) {

							loadingfail();
						} else if (isloadmore) {
							mPullRefreshGridView.onRefreshComplete();
							s_page = s_page - 1;
						} else if (isupdate) {
							mPullRefreshGridView.onRefreshComplete();
							
						}
					}

				});
	}

	/**
	 * Turns the loading panel into a retry button. A tap restores the spinner and repeats a
	 * first-load request for s_page, which builds a new adapter.
	 */
	private void loadingfail() {
		progress.setVisibility(View.GONE);
		lin.setVisibility(View.VISIBLE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				getjson(s_page, true, false, false);
			}
		});

	}

	private void initData() {

		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						getjson(1, false, false, true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pre-increment: with s_page at 1 this requests page 2 and leaves s_page
						// at 2 for the callback to roll back on failure.
						getjson(++s_page, false, true, false);

					}
				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(getActivity(), PointForTextActivity.class);
				// The position maps directly to postlist because the adapter was built on this
				// same list.
				i.putExtra("pid", postlist.get(position).getId());
				startActivity(i);
			}           
		});  

	}

	private void findViews() { 
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pointfor_frag1_grid);
		lin = (LinearLayout) view.findViewById(R.id.loading);
		progress = (ProgressBar) view.findViewById(R.id.loading_progress);
		loading_tv = (TextView) view.findViewById(R.id.loading_tv);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
