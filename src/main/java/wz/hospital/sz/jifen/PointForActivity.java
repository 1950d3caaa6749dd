/*
 * Shows two paged carousels of point-priced products, each filled by POST requests to the same
 * endpoint with a page number; the first reads the "xiangmu" array and the second the "shiwu"
 * array. onCreate binds the views, then initData sends the first page request for each carousel
 * and registers pull-up listeners that ask for the next page, then two buttons are wired to other
 * screens. Each carousel has its own list, adapter, page counter, loading overlay and failure
 * handler, but both replace and use the one shared http field. Each response becomes one carousel
 * page holding up to three products.
 */
package wz.hospital.sz.jifen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshBase;
import wz.hospital.sz.pulltorefresh.library.PullToRefreshViewPager;

/**
 * 积分有礼
 */
public class PointForActivity extends Activity {
	private PullToRefreshViewPager mPullToRefreshViewPager;
	private LinearLayout lin, lin1;
	private ProgressBar progress,progress1;
	private TextView loading_tv,loading_tv1;
	private HttpUtils http;
	private ViewPager viewpage,viewpage1;
	private PointForViewpageAapter adapter;
	private PointForViewpageAapter adapter1;
	/**
	 * Each element is one carousel page built from one response, so the size equals the number of
	 * pages loaded so far.
	 */
	private List<PointForProduct_viewpage> list = new ArrayList<PointForProduct_viewpage>();
	private List<PointForProduct_viewpage> list1 = new ArrayList<PointForProduct_viewpage>();
	private String url = "http://www.hospital.example/plus/appjifen/loadjifen.php?ac=list";
	/**
	 * Number of the last page requested for the first carousel; it is raised before a pull-up
	 * request and lowered again if that request fails.
	 */
	private int s_page = 1;
	private int s_page1 = 1;
	private Button btn1,btn2;
	private PullToRefreshViewPager mPullToRefreshViewPager1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointfor);
		// findViews must run first because initData and setListeners use the views it looks up.
		findViews();
		initData();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		// Only defers to the superclass; requests still in flight are not cancelled here.
		super.onDestroy();
	}

	private void setListeners() {
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PointForActivity.this, PointForRulesActivity.class);
				startActivity(i);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PointForActivity.this, PointForCheckActivity.class);
				// With CLEAR_TOP, an existing PointForCheckActivity in the task is brought forward
				// and the activities above it are finished.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

	private void initData() {
		mPullToRefreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
			@Override
			public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
				// Pre-increment so the counter names the page being requested, e.g. after the
				// first load s_page is 1 and the first pull asks for page 2.
				getjson(++s_page, false, true, false);
			}
		});
		// The callback reads viewpage, which is only assigned on the next line, so that assignment
		// has to happen before the response is delivered.
		getjson(s_page, true, false, false); // 数据请求
		viewpage = mPullToRefreshViewPager.getRefreshableView();
		

		mPullToRefreshViewPager1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
			@Override
			public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
				getjson1(++s_page1, false, true, false);
			}
		});
		getjson1(s_page1, true, false, false); // 数据请求
		viewpage1 = mPullToRefreshViewPager1.getRefreshableView();
	}

	/**
	 * 通过网络请求数据
	 * 
	 * @param page
	 */
	private void getjson(int page, final boolean isfirst, final boolean isloadmore, final boolean isupdate) {
		// Replaces the shared client that getjson1 also assigns, so http always holds the most
		// recent one.
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The page number is sent as the string form parameter "curr".
		params.addBodyParameter("curr", page + "");
		uploadMethod(params, url, isfirst, isloadmore, isupdate);
	}

	public void uploadMethod(RequestParams params, String uploadHost, final boolean isfirst,
			final boolean isloadmore, final boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The loading overlay is hidden as soon as any response arrives, before
					// parsing, so a response without the expected array leaves it hidden unless
					// the first-load failure path shows it again with the retry text.
					lin.setVisibility(View.GONE);
					// Malformed JSON or a missing "xiangmu" array throws JSONException, which goes
					// to the failure handling below.
					JSONObject obj = new JSONObject(responseInfo.result);
					JSONArray products = obj.getJSONArray("xiangmu");
					int jsoncount = products.length();
					// An empty array is taken as no more data: the pull animation ends and pulling
					// is turned off.
					if (jsoncount != 0) {
						// A refresh turns pulling back on and empties the list so the new page
						// replaces the old pages instead of being added after them.
						if (isupdate) {
							mPullToRefreshViewPager
									.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
							// 刷新时先清空
							for (int i = list.size() - 1; i >= 0; i--) {
								list.remove(i);
							}
						}
						// One page object per response; the switch has slots only for indices 0 to
						// 2, so with five items the last two are parsed but not stored.
						PointForProduct_viewpage pv = new PointForProduct_viewpage();
						for (int i = 0; i < jsoncount; i++) {
							JSONObject item = products.getJSONObject(i);
							String id = item.getString("id");
							String name = item.getString("title");
							String point = item.getString("jifen");
							String litpic = item.getString("litpic");
							PointForProduct p = new PointForProduct(name, id, point, litpic);
							switch (i) {
							case 0:
								pv.setP1(p);
								break;
							case 1:
								pv.setP2(p);
								break;
							case 2:
								pv.setP3(p);
							}
						}
						// Appended exactly once per non-empty response.
						list.add(pv);
						if (isfirst) {
							try {
								// If building the adapter throws NullPointerException, the list
								// and page counter are reset and the first page is requested
								// again; the return skips setAdapter.
								adapter = new PointForViewpageAapter(PointForActivity.this, list);
							} catch (NullPointerException e) {
								list.clear();
								s_page = 1;
								getjson(s_page, true, false, false);
								return;
							}
							viewpage.setAdapter(adapter);
						} else if (isloadmore) {
							// 每次加载完刷新条数
							if (jsoncount != 0) {
								adapter.notifyDataSetChanged();
							}
							// Ends the pull-up animation so the user can pull again.
							mPullToRefreshViewPager.onRefreshComplete();
							// 置为最后一条
							viewpage.setCurrentItem(list.size() - 1);
						} else if (isupdate) {
							adapter.notifyDataSetChanged();
							mPullToRefreshViewPager.onRefreshComplete();
							// After a refresh only page 1's content is in the list, so the counter
							// starts over from 1.
							s_page = 1;
						}
						// Fewer than three items marks the last page, e.g. two items disable
						// pulling; with exactly three, pulling stays on and a later empty response
						// turns it off.
						if (jsoncount < 3) {
							mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
						}

					} else {
						mPullToRefreshViewPager.onRefreshComplete();
						mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} catch (JSONException e) {
					// On first load the retry overlay is shown; on load-more the counter is
					// lowered so the next pull asks for the same page again, e.g. a failed request
					// for page 3 puts s_page back to 2.
					if (isfirst) {
						loadingfail(); // 加载失败布局
					} else if (isloadmore) {
						mPullToRefreshViewPager.onRefreshComplete();
						s_page--;
					} else if (isupdate) {
						mPullToRefreshViewPager.onRefreshComplete();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures get the same per-mode recovery as parse failures above.
				if (isfirst) {
					loadingfail();
				} else if (isloadmore) {
					mPullToRefreshViewPager.onRefreshComplete();
					s_page--;
				} else if (isupdate) {
					mPullToRefreshViewPager.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Hides the spinner and turns the overlay into a retry button; each tap shows the spinner
	 * again and repeats the first-load request with the current s_page.
	 */
	private void loadingfail() {
		progress.setVisibility(View.GONE);
		lin.setVisibility(View.VISIBLE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() { // 重新加载监听

					@Override
					public void onClick(View v) {
						progress.setVisibility(View.VISIBLE);
						loading_tv.setText("加载中...");
						// Passes isfirst as true so a successful retry builds and sets the
						// adapter.
						getjson(s_page, true, false, false);
					}
				});
	}
	
	/**
	 * Same as getjson but for the second carousel; it sends the page number both as "curr" and as
	 * "curr2".
	 */
	private void getjson1(int page,final boolean isfirst,final boolean isloadmore,final boolean isupdate) {
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("curr", page+"");
		params.addBodyParameter("curr2", page+"");
		
		uploadMethod1(params, url, isfirst, isloadmore, isupdate);
	}

	/**
	 * Mirrors uploadMethod field for field, using list1, adapter1, s_page1, lin1 and the second
	 * pager, and reading the "shiwu" array.
	 */
	public void uploadMethod1(RequestParams params, String uploadHost, final boolean isfirst, final boolean isloadmore, final boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Hidden before parsing; loadingfail1 shows it again only when the first load
					// fails.
					lin1.setVisibility(View.GONE);
					JSONObject obj = new JSONObject(responseInfo.result);
					JSONArray products = obj.getJSONArray("shiwu");
					int jsoncount = products.length();
					if (jsoncount != 0) {
						if (isupdate) {
							mPullToRefreshViewPager1.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
							// 刷新时先清空
							for (int i = list1.size() - 1; i >= 0; i--) {
								list1.remove(i);
							}
						}
						PointForProduct_viewpage pv = new PointForProduct_viewpage();
						for (int i = 0; i < jsoncount; i++) {
							JSONObject item = products.getJSONObject(i);
							String id = item.getString("id");
							String name = item.getString("title");
							String point = item.getString("jifen");
							String litpic = item.getString("litpic");
							PointForProduct p = new PointForProduct(name, id, point, litpic);
							switch (i) {
							case 0:
								pv.setP1(p);
								break;
							case 1:
								pv.setP2(p);
								break;
							case 2:
								pv.setP3(p);
							}
						}
						// One page per non-empty response, as in the first carousel.
						list1.add(pv);
						if (isfirst) {
							try {
								// A NullPointerException here resets list1 and s_page1 and
								// requests the first page again.
								adapter1 = new PointForViewpageAapter(PointForActivity.this, list1);
							} catch (NullPointerException e) {
								list1.clear();
								s_page1 = 1;
								getjson1(s_page1, true, false, false);
								return;
							}
							viewpage1.setAdapter(adapter1);
						} else if (isloadmore) {
							// 每次加载完刷新条数
							if (jsoncount != 0) {
								adapter1.notifyDataSetChanged();
							}
							mPullToRefreshViewPager1.onRefreshComplete();
							// 置为最后一条
							viewpage1.setCurrentItem(list1.size() - 1);
						} else if (isupdate) {
							adapter1.notifyDataSetChanged();
							mPullToRefreshViewPager1.onRefreshComplete();
							// The list now holds only the refreshed page, so the counter returns
							// to 1.
							s_page1 = 1;
						}
						// Fewer than three items marks the end of the second carousel's data.
						if (jsoncount < 3) {
							mPullToRefreshViewPager1.setMode(PullToRefreshBase.Mode.DISABLED);
						}

					} else {
						mPullToRefreshViewPager1.onRefreshComplete();
						mPullToRefreshViewPager1.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} catch (JSONException e) {
					// Rolling s_page1 back on a failed load-more keeps the next pull on the same
					// page.
					if (isfirst) {
						loadingfail1(); // 加载失败布局
					} else if (isloadmore) {
						mPullToRefreshViewPager1.onRefreshComplete();
						s_page1--;
					} else if (isupdate) {
						mPullToRefreshViewPager1.onRefreshComplete();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (isfirst) {
					loadingfail1();
				} else if (isloadmore) {
					mPullToRefreshViewPager1.onRefreshComplete();
					s_page1--;
				} else if (isupdate) {
					mPullToRefreshViewPager1.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Same retry overlay as loadingfail, using the second carousel's views and page counter.
	 */
	private void loadingfail1() {
		progress1.setVisibility(View.GONE);
		lin1.setVisibility(View.VISIBLE);
		loading_tv1.setText("网络不给力，请点击重新加载");
		lin1.setOnClickListener(new View.OnClickListener() { // 重新加载监听

					@Override
					public void onClick(View v) {
						progress1.setVisibility(View.VISIBLE);
						loading_tv1.setText("加载中...");
						getjson1(s_page1, true, false, false);
					}
				});
	}

	/**
	 * Both pagers start in PULL_UP_TO_REFRESH; the response handlers later switch them to DISABLED
	 * when data runs out.
	 */
	private void findViews() {
		mPullToRefreshViewPager = (PullToRefreshViewPager) findViewById(R.id.pointfor_viewpager1);
		mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lin = (LinearLayout) findViewById(R.id.loading);
		progress = (ProgressBar) findViewById(R.id.loading_progress);
		loading_tv = (TextView) findViewById(R.id.loading_tv);
		
		mPullToRefreshViewPager1 = (PullToRefreshViewPager) findViewById(R.id.pointfor_viewpager2);
		mPullToRefreshViewPager1.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lin1 = (LinearLayout) findViewById(R.id.loading1);
		progress1 = (ProgressBar) findViewById(R.id.loading_progress1);
		loading_tv1 = (TextView) findViewById(R.id.loading_tv1);
		
		btn1 = (Button) findViewById(R.id.pointfor_btn1);
		btn2 = (Button) findViewById(R.id.pointfor_btn2);
	}
}
