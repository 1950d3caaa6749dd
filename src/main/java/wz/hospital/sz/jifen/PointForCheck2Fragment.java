/*
 * Shows a second paged grid of products from the same endpoint, using the same layout and adapter
 * type as the first tab. Unlike the first tab, it starts loading straight away in
 * onActivityCreated instead of waiting for a broadcast. It also sends the page under curr and
 * reads the yiduichanping array. As in the first tab, getjson builds the POST body from
 * PointForCheckActivity's static uid and mileage, and uploadMethod parses the reply into postlist,
 * with the three flags choosing between creating the adapter, appending, and clearing before a
 * refill.
 */
package wz.hospital.sz.jifen;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshBase;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshGridView;

public class PointForCheck2Fragment extends Fragment {
	private View view;
	private GridView mGridView;
	private PointfcfraAdapter adapter;

	static final int MENU_SET_MODE = 0;

	private PullToRefreshGridView mPullRefreshGridView;
	private LinkedList<String> mListItems;
	private ArrayAdapter<String> mAdapter;
	private HttpUtils http;
	/**
	 * Backs the adapter and the click listener, so grid positions index straight into it.
	 */
	private ArrayList<PointForProduct> postlist = new ArrayList<PointForProduct>();
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	/**
	 * Last page requested. A pull-up increments it before sending, and a failed load-more
	 * decrements it again.
	 */
	private int s_page = 1;
	private String url = "http://www.points.example/plus/appjifen/loadjifen.php?ac=getPC";
	private PointForCheckFra2Receiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the first tab's layout, so findViews looks up the same view ids.
		view = inflater.inflate(R.layout.fragment_pointforcheck1, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs before the request because the callbacks use lin, progress and loading_tv.
		findViews();
		getjson(s_page, true, false, false);
		initData();
	}
	private void getjson(int page, final boolean isfirst,
			final boolean isloadmore, final boolean isupdate) {
		http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", PointForCheckActivity.uid);
		params.addBodyParameter("jifen", PointForCheckActivity.mileage);
		params.addBodyParameter("curr", page + "");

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
							// A reply without this key throws JSONException and is handled like a
							// network failure.
							JSONArray listarr = json.getJSONArray("yiduichanping");
							int jsoncount = listarr.length();
							// A pull-down clears the list before appending and re-enables pull-up,
							// which an earlier short page may have turned off.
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

							// Load more and update call notifyDataSetChanged on the adapter made
							// here, so they depend on a first load having succeeded.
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
								// An empty page adds nothing, so only the refresh indicator is
								// stopped.
								if(jsoncount != 0)adapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
							} else if (isupdate) {
								adapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
								// Only page 1 is loaded after a refresh, so the next pull-up
								// requests page 2.
								s_page = 1;
							}

							// a short page means there is nothing more to load
							if (jsoncount < 6) {

								// For example, 3 items is fewer than 6, so pull-up is disabled
								// until the next pull-down sets the mode back to BOTH.
								mPullRefreshGridView
								.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							} 

						} catch (JSONException e) { 
							if (isfirst) {

								loadingfail();
							} else if (isloadmore) {
								mPullRefreshGridView.onRefreshComplete();
								// Rolls back the increment from onPullUpToRefresh so that a retry
								// asks for the same page.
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
	 * Replaces the spinner with a tap-to-retry message. The tap repeats a first-load request for
	 * the current s_page.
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
				// With s_page at 2 this requests page 3 and stores 3 before the reply arrives.
				getjson(++s_page, false, true, false);

			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(getActivity(), PointForTextActivity.class);
				// The position indexes postlist directly because the adapter shows that same list.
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
		super.onDestroy();
	}
	/**
	 * Responds only to the PointForCheck2Activity action, issuing a first-load request for the
	 * current s_page.
	 */
	public class PointForCheckFra2Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.PointForCheck2Activity")) {
				Log.i("mylog", "pp1");
				getjson(s_page, true, false, false);
			}
		}
	}
}
