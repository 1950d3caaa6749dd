/*
 * Builds a personal-center screen that shows the signed-in user's name and avatar and routes taps
 * on a grid and two lists to other activities or fragments. onResume reads the stored member id,
 * so the click handlers and getInfo depend on it having run. With a non-empty id other than "0",
 * getInfo fetches the profile asynchronously and fills the header views from the parsed Userbean.
 * Otherwise the default avatar and a sign-in prompt are shown. Fragment targets are swapped into
 * the host container through initfragment and receive one shared Bundle as their arguments.
 */
package wz.hospital.sz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.JkMall;
import wz.hospital.sz.adapter.InfoAdapter;
import wz.hospital.sz.bean.Userbean;
import wz.hospital.sz.info.Fankui;
import wz.hospital.sz.info.InfoActivity;
import wz.hospital.sz.info.Login;
import wz.hospital.sz.info.MyXiaoxi;
import wz.hospital.sz.info.UserYuyue;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.UpaterApp;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;
import wz.hospital.sz.wxapi.MyPushMessageReceiver;

public class Fragment_info extends IBaseFragment {
	private View rootView;
	private ImageView tx;
	private NoScrollGridView gv;
	private TextView text_name,text_vs;
	private NoScrollListView lv1;
	private NoScrollListView lv2;
	/**
	 * Stored member id read in onResume; "0" (the preference default) and "" both mean no one is
	 * signed in.
	 */
	private String mid;
	private LiteHttpClient client;
	private InfoAdapter info_adapter1;
	private InfoAdapter info_adapter2;
	private String[] texts;
	private TypedArray imgs;
	private String[] lv1_texts;
	private String[] lv2_texts;
	private LinearLayout ly_click;
	private Bundle bundle;
	/**
	 * True only when getPersistentView has just inflated the layout, so the progress dialog
	 * appears on the first profile load but not when the cached view is reused.
	 */
	private boolean v_flag = false;
	private SimpleAdapter adapter;
	/**
	 * Backing rows for the grid, one map per gv_texts entry, keyed "text" and "img" to match the
	 * SimpleAdapter from-array.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ProgressDialog pd;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Returns the cached root view when one exists, so widget state survives the fragment
		// being recreated.
		return getPersistentView(inflater, container, bundle, R.layout.user_info);
	}

	@Override
	public void findViews() {
		 // One Bundle serves every fragment opened from this screen, so keys put by earlier taps
		 // remain in it for later ones.
		 bundle = new Bundle();
		tx = (ImageView) getView().findViewById(R.id.setting_tx);
		text_name = (TextView) getView().findViewById(R.id.setting_textinfo);
		gv = (NoScrollGridView) getView().findViewById(R.id.setting_grid);
		lv1 = (NoScrollListView) getView().findViewById(R.id.userinfo_listview1);
		lv2 = (NoScrollListView) getView().findViewById(R.id.userinfo_listview2);
		ly_click = (LinearLayout) getView().findViewById(R.id.user_info_lychick);
		text_vs = (TextView) getView().findViewById(R.id.setting_textinfo2);
		texts = getResources().getStringArray(R.array.gv_texts);
		// Icons are looked up by index, so gv_imgs is read in step with gv_texts.
		imgs =  getResources().obtainTypedArray(R.array.gv_imgs);
		lv1_texts = getResources().getStringArray(R.array.lv1_texts);
		lv2_texts= getResources().getStringArray(R.array.lv2_texts);
		info_adapter1 = new InfoAdapter(getActivity(), lv1_texts);
		info_adapter2 = new InfoAdapter(getActivity(), lv2_texts);
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		lv1.setAdapter(info_adapter1);
		lv2.setAdapter(info_adapter2);
		tx.setOnClickListener(this);
		ly_click.setOnClickListener(this);
		
		// Cleared first because findViews can run again on a reused view, and stale rows would
		// otherwise double the grid.
		list.clear();
		for (int i = 0; i < texts.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", texts[i]);
			// The second argument is the fallback when entry i holds no resource, so a missing
			// icon yields the value i rather than an exception.
			map.put("img", imgs.getResourceId(i, i));
			list.add(map);
		}
		adapter = new SimpleAdapter(getActivity(), list,
				R.layout.gridview_info_item, 
				new String[] {"img", "text", }, 
				new int[] {R.id.image_info_item, R.id.title_info_item, });
		gv.setAdapter(adapter);
		lv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order of lv1_texts; any row beyond index 1 does nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(getActivity(),MyXiaoxi.class));
					// Resets a static flag held by the push receiver once the message screen is
					// opened.
					MyPushMessageReceiver.xiaoxi = false;
					break;
				case 1:
					initfragment(new Fragment_Guanzhu(), bundle);
					break;
				default:
					break;
				}

			}
		});
		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				switch (position) {
				case 0:
					startActivity(new Intent(getActivity(),Fankui.class));
					break;
				case 1:
					// Fragment_Web receives its header text and content id through the shared
					// bundle.
					bundle.putString("head", "关于我们");
					bundle.putString("wzid", "52301");
					initfragment(new Fragment_Web(), bundle);
					break;
				case 2:
					UpaterApp.update(getActivity());
					break;
				default:
					break;
				}
			}
		});
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					startActivity(new Intent(getActivity(),WebActivity.class)
					.putExtra("head", "体检报告")
					.putExtra("url", "http://report.example/tijianbangding.php?from=singlemessage&isappinstalled=0"));
					break;
				case 1:
					startActivity(new Intent(getActivity(),UserYuyue.class));
					break;
				case 2:
					// An empty department id is passed, and the target fragment reads it from its
					// arguments.
					bundle.putString("ksid", "");
					initfragment(new Fragment_ZhuanJia(), bundle);
					break;
				case 3:
					startActivity(new Intent(getActivity(),JkMall.class));
					break;
				case 4:
					bundle.putString("ksid", "");
					initfragment(new Fragment_youhui_b(), bundle);
					break;
				case 5:
				    // Hands the shop address to whatever installed app handles ACTION_VIEW, rather
				    // than to the in-app WebActivity used by position 0.
				    Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_VIEW);
			        Uri content_url = Uri.parse( "https://shop.example/");
			        intent.setData(content_url);
			        startActivity(intent);
					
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
		case R.id.setting_tx:
			// Both the avatar and the header row take the same branch: send the user to Login when
			// signed out, otherwise open InfoActivity with the current id.
			if (mid.equals("0")||mid.equals("")) {
				startActivity(new Intent(getActivity(), Login.class));
			} else {
				startActivity(new Intent(getActivity(),InfoActivity.class).putExtra("mid", mid));
			}
			break;
		case R.id.user_info_lychick:
			if (mid.equals("0")||mid.equals("")) {
				startActivity(new Intent(getActivity(), Login.class));
			} else {
					startActivity(new Intent(getActivity(),InfoActivity.class).putExtra("mid", mid));
			}
			break;
		default:
			break;
		}
	}
	@SuppressWarnings("static-access")
	private void getInfo(String id){
		// The dialog is created only on fresh inflation; pd may still hold an earlier dialog,
		// which the handlers dismiss again harmlessly.
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		// A new executor per call shares the one client built in findViews.
		final HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://api.example/plus/wap/appdata.php")
		.setMethod(HttpMethod.Get); 
		req.addUrlParam("doa", "getuserinfo");
		req.addUrlParam("mid",id);

				asyncExcutor.execute(req, new HttpResponseHandler() {
					public void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						// The response body is taken as raw JSON text and mapped onto Userbean by
						// Gson.
						String jsonstr = res.getDataParser().getData().toString();
						try {
							Userbean ub = GsonUtils.getSingleBean(jsonstr, Userbean.class);
							text_name.setText("账户名："+ub.getNickname());
							ImageLoader.getInstance().displayImage(ub.getLitpic(),
									tx, LoadActivity.options);
							// The dialog is dismissed on success, on a parse error and on network
							// failure, so it cannot stay on screen once the request ends.
							if (pd != null) pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						if (pd != null) pd.dismiss();
					}					
					}
					// On failure the header keeps whatever it showed before.
					public void onFailure(Response res, HttpException e) {
						if (pd != null) pd.dismiss();
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Tells subscribers on the default bus which page is now visible.
		EventBus.getDefault().post(new FirstEvent("个人中心"));
		// Reread on every resume so that signing in or out elsewhere takes effect when the user
		// returns.
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		// Example: a stored "1234" hides the hint text and loads the profile, while "0" or ""
		// resets the avatar and the prompt.
		if ((!mid.equals("0"))&&(!mid.equals(""))) {
			text_vs.setVisibility(View.GONE);
			getInfo(mid);
		}else {
			tx.setImageResource(R.drawable.mrtx);
			text_name.setText("登录后可查看更多信息");
			text_vs.setVisibility(View.VISIBLE);
		}

		// Page tracking is opened here and closed in onPause, so each start has a matching end.
		MobclickAgent.onPageStart("个人中心页面"); 
		StatService.onPageStart(getActivity(), "个人中心页面"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心页面"); 
		StatService.onPageEnd(getActivity(), "个人中心页面"); 
	}
	@Override
	protected boolean onBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}

	// Inflates the layout once and reuses it afterwards; v_flag marks a fresh inflation
	public View getPersistentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout) {
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			// A reused view is still attached to its old parent and must be detached before it can
			// be returned for a new container.
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		// Adding to the back stack lets the back key restore this screen rather than leave the
		// host.
		ft.addToBackStack("tag");
		ft.commit();
	}
}
