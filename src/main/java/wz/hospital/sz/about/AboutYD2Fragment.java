/*
 * Shows a swipeable gallery of images fetched from the server, without captions. onActivityCreated
 * binds the ViewPager and arrow buttons, starts an asynchronous GET with ac set to rongyu, and
 * attaches the arrow listeners. The success callback parses the response into Rongyu, collects
 * each entry's litpic URL and hands the list to addView, which builds one ImageView page per URL.
 * onResume and onPause bracket the page for Umeng and Baidu analytics.
 */
package wz.hospital.sz.about;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.adapter.PagerAdapter;
import wz.hospital.sz.adapter.Rongyu;
import wz.hospital.sz.fragment.MyPageAdapter;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.FixedSpeedScroller;

public class AboutYD2Fragment extends Fragment {
	private ViewPager viewpager;
	private View view;
	private ArrayList<Boolean> list_isset;
	private TextView text;
	private ArrayList<View> list;
	private ImageView img_left,img_right;
	private FixedSpeedScroller mScroller;
	private PagerAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the same layout as AboutYD1Fragment, so findViews uses that layout's view IDs.
		view =inflater.inflate(R.layout.fragment_aboutyd1, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews must run first: the getImgs callback sets an adapter on viewpager, and the
		// listeners need the arrow views.
		findViews();
		getImgs();
		setListeners();
	}

	private void setListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ViewPager clamps the target, so pressing left on page 0 keeps page 0.
				int curr=viewpager.getCurrentItem();
				viewpager.setCurrentItem(curr-1, true);
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curr=viewpager.getCurrentItem();
				// On the last page, for example index 4 of 5, a request for 5 is clamped back to
				// 4.
				viewpager.setCurrentItem(curr+1, true);
			}
		});
	}

	/**
	 * Page count equals URL count; an empty list gives an adapter with no pages.
	 */
	private void addView(List<String> imgs){
		ArrayList<View> pageViews = new ArrayList<View>();
		for (int i=0;i<imgs.size();i++) {
			ImageView v=new ImageView(getActivity());
			pageViews.add(v);
			// FIT_XY stretches each image to fill its page and ignores the aspect ratio.
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(imgs.get(i), v, LoadActivity.options);
		}
		MyPageAdapter myadapter=new MyPageAdapter(pageViews);
		viewpager.setAdapter(myadapter);
	}
	
	private void findViews() {
		viewpager=(ViewPager) view.findViewById(R.id.aboutyd_fra1_viewpager);
		img_left=(ImageView) view.findViewById(R.id.aboutyd_fra1_left);
		img_right=(ImageView) view.findViewById(R.id.aboutyd_fra1_right);
	}
	private void getImgs() {
		// Dismissed after addView, in the catch, and in onFailure.
		final ProgressDialog pd=ViewInject.getProgress(getActivity());
		LiteHttpClient client=LiteHttpClient.newApacheHttpClient(getActivity());
		HttpAsyncExecutor asyncExcutor=HttpAsyncExecutor.newInstance(client);
		Request req=new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "rongyu");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					// A parse error or a null list is caught below, so the dialog still closes and
					// no adapter is set.
					Rongyu ban=GsonUtils.getSingleBean(jsonstr, Rongyu.class);
					List<String> imgurls=new ArrayList<String>();
					// URLs keep the server's order, so page i shows the i-th entry.
					for (int i=0;i<ban.getRylist().size();i++) {
						imgurls.add(ban.getRylist().get(i).getLitpic());
					}
					addView(imgurls);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a page session in both analytics services; onPause closes it under the same name.
		MobclickAgent.onPageStart("医院荣誉页面");
	    StatService.onPageStart(getActivity(), "医院荣誉页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("医院荣誉页面");
	    StatService.onPageEnd(getActivity(), "医院荣誉页面");
	}
}
