/*
 * Shows the logged-in user's followed items in one shared IListView, with three radio tabs
 * switching between categories. Each tab change fetches that category from the server and binds a
 * matching adapter. Long-pressing a row offers to unfollow: the item is removed from the list at
 * once and a removal request goes out in the background. A tap opens a detail fragment chosen by
 * the current category in tp. The root view is cached across view re-creation, and c_flag, set
 * when the view is inflated or reused, decides whether the initial load in findViews runs.
 */
package wz.hospital.sz.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import wz.hospital.R;
import wz.hospital.sz.adapter.News_listAdapter;
import wz.hospital.sz.adapter.Xmjb_guanzhu_Adapter;
import wz.hospital.sz.adapter.ZhuanjiaAdapter;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.News_Gz;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.bean.Xmjb_Gz;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.Zhuanjia;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.NoScrollListView;

/**
 * 我的关注
 */
@SuppressLint("NewApi")
public class Fragment_Guanzhu extends IBaseFragment {
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private ViewPager vp;
	private TextView head;
	private ImageButton left;
	private NoScrollListView nolistview;
	private View view_head;
	private News_listAdapter newsadapter;
	private ZhuanjiaAdapter zjadapter;
	private Xmjb_guanzhu_Adapter xmadapter;
	private LiteHttpClient client;
	private ProgressDialog pd;
	private IListView ilistview;
	/**
	 * Member id read from the "denglu" preferences; "0" means not logged in, and isdl then blocks
	 * every list request.
	 */
	private String mid;
	private View rootView;
	private boolean v_flag = false;
	/**
	 * True after a fresh inflate or any tab change; false when a cached root view is reused, so
	 * findViews then skips its initial fetch.
	 */
	private boolean c_flag = false;
	/**
	 * Sent as the page parameter; nothing in this class changes it from 1.
	 */
	private int page = 1;
	/**
	 * Category code of the list on screen: "5" projects/diseases, "3" experts, "4" news. The item
	 * click listener reads it to decide how to cast a row.
	 */
	private String tp = "5";

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the cached root view when one exists instead of inflating a new one.
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.include_jbrg);
	}

	@Override
	public void findViews() {
		view_head=getView().findViewById(R.id.include_jbrg_head);
		head = (TextView) getView().findViewById(R.id.head_titleName);
		left = (ImageButton)getView().findViewById(R.id.head_BtnLeft);
		rg = (RadioGroup) getView().findViewById(R.id.include_jbrg);
		rb1 = (RadioButton) getView().findViewById(R.id.include_jbrb1);
		rb2 = (RadioButton) getView().findViewById(R.id.include_jbrb2);
		rb3 = (RadioButton) getView().findViewById(R.id.include_jbrb3);
		vp = (ViewPager) getView().findViewById(R.id.include_jdrg_vp);
		// Falls back to "0" when no id is saved, which isdl treats as logged out.
		mid=PreferenceHelper.readString(getActivity(), "denglu", "mid","0");
		nolistview=(NoScrollListView) getView().findViewById(R.id.include_jbrg_listview);
                ilistview=(IListView) getView().findViewById(R.id.include_jbrg_ilistview);
		nolistview.setVisibility(View.GONE);
		vp.setVisibility(View.GONE);
		ilistview.setVisibility(View.VISIBLE);
		rb1.setText("项目疾病");
		rb2.setText("专家");
		rb3.setText("新闻动态");
		rb1.setTextColor(Color.WHITE);
		rb2.setTextColor(Color.WHITE);
		rb3.setTextColor(Color.WHITE);
		rb1.setBackgroundResource(R.drawable.rb_selector_gz);
		rb2.setBackgroundResource(R.drawable.rb_selector_gz);
		rb3.setBackgroundResource(R.drawable.rb_selector_gz);
		head.setText("我的关注");
		left.setVisibility(View.VISIBLE);
		nolistview.setVisibility(View.VISIBLE);
		ilistview.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		// Paging and pull-to-refresh are switched off, so a single request fills the list.
		ilistview.stopLoadMore();
		ilistview.setPullLoadEnable(false);
		ilistview.setPullRefreshEnable(false);
		ilistview.stopRefreshData();
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		// First tab load on open; isdl drops it when c_flag is false, that is, when the root view
		// was reused.
		isdl(mid,"5");
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Forces a fetch on every tab change, even when the view was reused.
				c_flag = true;
				switch (checkedId) {
				case R.id.include_jbrb1:
					// tp is updated before the request so later item clicks cast rows to the new
					// category's type.
					tp = "5";
					isdl(mid,"5");
					break;
				case R.id.include_jbrb2:
					tp = "3";
					isdl(mid,"3");
					break;
				case R.id.include_jbrb3:
					tp = "4";
					isdl(mid,"4");
					break;
				default:
					break;
				}
			}
		});
		
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
			
		}
	}
	/**
	 * Shows a login toast when mid is "0"; otherwise fetches only while c_flag is true.
	 */
	private void isdl(String mid,String type) {
		if (mid.equals("0")) {
			ViewInject.toast("请先登录");
		} else {
			if (c_flag) {
				getGuanzhu(mid,type,page);
				
			}
		}
	}

	/**
	 * Sends a GET with ac=myguangzhu plus uid, type and page, showing a progress dialog until
	 * success, a parse error or a failure. The type picks the parser: "5" uses Xmjb_Gz, "3" uses
	 * Zhuanjia, and any other value uses News_Gz.
	 */
	private void getGuanzhu(String id,final String type,final int page) {
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request(
				"http://wap.hospital.example/plus/wap/loadapp.php").setMethod(
						HttpMethod.Get);
		req.addUrlParam("ac", "myguangzhu");
		req.addUrlParam("uid", id);
		req.addUrlParam("type", type);
		req.addUrlParam("page", page+"");
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					if (type.equals("5")) {
						final Xmjb_Gz xm = GsonUtils.getSingleBean(jsonstr, Xmjb_Gz.class);
						xmadapter=new Xmjb_guanzhu_Adapter(getActivity(), xm.getJblist());
						// An empty list hides the view without setting the new adapter.
						if (xm.getJblist().size() == 0) {
							ilistview.setVisibility(View.GONE);
						} else {
							ilistview.setVisibility(View.VISIBLE);
							ilistview.setAdapter(xmadapter);
							ilistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										final int position, long id) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity(),
											R.style.AppTheme_TimeDialog);
									builder.setCancelable(true);
									builder.setNeutralButton("取消关注",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Long-click positions are one ahead of list
													// indexes, so position 3 maps to element 2. The
													// unfollow request uses the item's own type field
													// rather than the tab type.
													guanzhu_quxiao(xm.getJblist().get(position-1).getId(), mid, position,xm.getJblist().get(position-1).getType());
													
													// The row is removed locally before the server
													// answers, and the adapter is refreshed with the
													// shortened list. If the request fails, the only
													// sign is a toast, or nothing on a network error.
													xm.getJblist().remove(position-1);
													xmadapter.removeView(xm.getJblist());
												}
											});
									builder.create();
									builder.show();
									return true;
								}
							});
						}
					} else if(type.equals("3")){
						final Zhuanjia zj = GsonUtils.getSingleBean(jsonstr,Zhuanjia.class);
						zjadapter=new ZhuanjiaAdapter(getActivity(), zj.getZjlist(), "1", "yes");
						
						if (zj.getZjlist().size() == 0) {
							ilistview.setVisibility(View.GONE);
						} else {
							ilistview.setVisibility(View.VISIBLE);
							ilistview.setAdapter(zjadapter);
							ilistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										final int position, long id) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity(),
											R.style.AppTheme_TimeDialog);
									builder.setCancelable(true);
									builder.setNeutralButton("取消关注",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Experts follow the same pattern but send the tab
													// type "3".
													guanzhu_quxiao(zj.getZjlist().get(position-1).getId(), mid, position,type);
													zj.getZjlist().remove(position-1);
													zjadapter.removeView(zj.getZjlist());
												}
											});
									builder.create();
									builder.show();
									return true;
								}
							});
						}
					
					} else {
						final News_Gz gz = GsonUtils.getSingleBean(jsonstr,News_Gz.class);
						newsadapter=new News_listAdapter(getActivity(), gz.getXwlist(), "1", "yes");
						if (gz.getXwlist().size() == 0) {
							ilistview.setVisibility(View.GONE);
						} else {
							ilistview.setVisibility(View.VISIBLE);
							ilistview.setAdapter(newsadapter);
							
						}
						// For news, the long-click listener is attached even when the list is
						// empty and hidden.
						ilistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									final int position, long id) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity(),
										R.style.AppTheme_TimeDialog);
								builder.setCancelable(true);
								builder.setNeutralButton("取消关注",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												guanzhu_quxiao(gz.getXwlist().get(position-1).getId(), mid, position,type);
												gz.getXwlist().remove(position-1);
												newsadapter.removeView(gz.getXwlist());
											}
										});
								builder.create();
								builder.show();
								return true;
							}
						});
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
			
			@Override
			public void onFailure(Response resp, HttpException exception) {
				pd.dismiss();
			}
		});
		// Replaced on every fetch. It reads tp at click time, not the type of this request.
		ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				// News rows open the web fragment, keyed by wzid.
				if (tp.equals("4")) {
					if (parent != null) {
						NewsList ng = (NewsList) parent
								.getItemAtPosition(position);
						bundle.putString("head", "我的关注");
						bundle.putString("wzid", ng.getId());
						initfragment(new Fragment_Web(),bundle);
					}
					
				} else if(tp.equals("5")){
					if (parent != null) {
						XmjbList xm = (XmjbList) parent.getItemAtPosition(position);
						bundle.putString("id", xm.getId());
						bundle.putString("title", xm.getName());
						// A project/disease row with type "1" opens Fragment_xmzd; any other type
						// opens Fragment_jbzd.
						if (xm.getType().equals("1")) {
							initfragment(new Fragment_xmzd(), bundle);
						} else {
							initfragment(new Fragment_jbzd(), bundle);
						}
					}

				}else{
					if (parent != null) {
						final ZjList zj = (ZjList) parent.getItemAtPosition(position);
						bundle.putString("zjid", zj.getId());
						// Opens the expert with an empty department id.
						bundle.putString("ksid", "");
						initfragment(new Fragment_zj(), bundle);
					}
					
				}
			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each start here is paired with the matching end in onPause, so the analytics timing
		// covers only the visible period.
		MobclickAgent.onPageStart("我的关注页面"); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
		StatService.onPageStart(getActivity(), "我的关注页面");
		// Posts an event tagged with this page's label to other EventBus subscribers.
		EventBus.getDefault().post(new FirstEvent("b我的关注"));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的关注页面");
		MobclickAgent.onPause(getActivity());
		StatService.onPageEnd(getActivity(), "我的关注页面");
	}
	/**
	 * Inflates the layout once and keeps it in rootView. On later calls it detaches the cached
	 * view from its previous parent, because a view can have only one parent. It also resets both
	 * flags, so a reused view skips the automatic fetch.
	 */
	public View getPersistentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layout) {
		if (rootView == null) {
			v_flag = true;
			c_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			c_flag = false;
			v_flag = false;
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		return rootView;
	}
	/**
	 * Replaces the realtabcontent container and adds the change to the back stack, so Back returns
	 * here. The cached root view keeps the list that was shown.
	 */
	private void initfragment(IBaseFragment fragment,Bundle bundle) {
		fragment.setArguments(bundle);
		 FragmentManager fm = getFragmentManager();
		 FragmentTransaction ft = fm.beginTransaction();
		 ft.replace(R.id.realtabcontent, fragment);
		 ft.addToBackStack("tag");
		 ft.commit();
	}
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	/**
	 * Sends a GET with ac=removeguangzhu for one item. A status of "1" toasts success and "0"
	 * toasts failure; other statuses, parse errors and network failures show nothing.
	 */
	private void guanzhu_quxiao(String id,String uid,final int pos,String type) {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
				.newInstance(client);
		Request req = new Request(
				"http://wap.hospital.example/plus/wap/loadapp.php").setMethod(
						HttpMethod.Get);
		req.addUrlParam("ac", "removeguangzhu");
		req.addUrlParam("id", id);
		req.addUrlParam("type", type);
		req.addUrlParam("uid", uid);
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					YuyueBean yy=GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					if (yy.getStatus().equals("1")) {
						ViewInject.toast("取消成功");
						
					} else if(yy.getStatus().equals("0")) {
						ViewInject.toast("取消失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFailure(Response resp, HttpException exception) {
			}
		});
	}
	
}
