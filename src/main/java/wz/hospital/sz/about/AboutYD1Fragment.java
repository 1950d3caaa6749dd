/*
 * Shows a swipeable gallery of images fetched from the server, with a caption that follows the
 * current page. onActivityCreated binds the views, reads the optional ksid argument and starts an
 * asynchronous GET. The success callback turns the parsed Ylhj list into image URLs and titles for
 * addView, and the left and right arrows step the ViewPager. onResume and onPause bracket the page
 * for two analytics services.
 */
package wz.hospital.sz.about;

import android.annotation.SuppressLint;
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
import wz.hospital.sz.bean.Ylhj;
import wz.hospital.sz.fragment.MyPageAdapter;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.ViewInject;

@SuppressLint("NewApi")
public class AboutYD1Fragment extends Fragment{
	
	/**
	 * Root view kept from onCreateView so findViews can look up its children once the activity
	 * exists.
	 */
	private View view;

	private ViewPager viewpager;
	private ImageView img_left,img_right;
	private TextView text;
	/**
	 * Sent as the keshiid URL parameter; keeps its initial value when the fragment has no
	 * arguments.
	 */
	private String ksid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fragment_aboutyd1, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before getImgs, because its callback writes into viewpager and text
		// through addView.
		findViews();
		if(getArguments()!=null){
			ksid=getArguments().getString("ksid");
		}
		
		getImgs();
		setListeners();
	}

	private void setListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ViewPager clamps the index, so on page 0 a request for page -1 leaves it on page
				// 0.
				int curr=viewpager.getCurrentItem();
				viewpager.setCurrentItem(curr-1, true);
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curr=viewpager.getCurrentItem();
				// With 3 pages on index 2, a request for page 3 is clamped and stays on 2.
				viewpager.setCurrentItem(curr+1, true);
			}
		});
	}


	/**
	 * Builds one ImageView page per URL; imgs and texts are parallel, so texts must be at least as
	 * long as imgs or onPageSelected goes out of range.
	 */
	private void addView(List<String> imgs, final List<String> texts){
		ArrayList<View> pageViews = new ArrayList<View>();
		for (int i=0;i<imgs.size();i++) {
			ImageView v=new ImageView(getActivity());
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(v);
			// Each image loads asynchronously into its view, using the display options shared
			// through LoadActivity.
			ImageLoader.getInstance().displayImage(imgs.get(i), v, LoadActivity.options);
		}
		MyPageAdapter myadapter=new MyPageAdapter(pageViews);
		viewpager.setAdapter(myadapter);
		// An empty list makes get(0) throw; the catch in onSuccess absorbs it and dismisses the
		// dialog.
		text.setText(texts.get(0));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int position) {
				// For example, swiping to page 2 shows texts.get(2) as the caption.
				text.setText(texts.get(position));
			}
		});
	}
	
	private void findViews() {
		viewpager=(ViewPager) view.findViewById(R.id.aboutyd_fra1_viewpager);
		img_left=(ImageView) view.findViewById(R.id.aboutyd_fra1_left);
		img_right=(ImageView) view.findViewById(R.id.aboutyd_fra1_right);
		text=(TextView) view.findViewById(R.id.aboutyd_fra1_tv);
	}
	private void getImgs() {
		// The dialog is dismissed after the pages are built, in the catch, and in onFailure.
		final ProgressDialog pd=ViewInject.getProgress(getActivity());
		LiteHttpClient client=LiteHttpClient.newApacheHttpClient(getActivity());
		HttpAsyncExecutor asyncExcutor=HttpAsyncExecutor.newInstance(client);
		Request req=new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "ylhj");
		req.addUrlParam("keshiid", ksid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					// A parse error or a null list throws inside the try, so no pages are built
					// and the dialog still closes.
					Ylhj ban=GsonUtils.getSingleBean(jsonstr, Ylhj.class);
					List<String> imgurls=new ArrayList<String>();
					List<String> texts=new ArrayList<String>();
					// Copies each entry's litpic and title in the same order, so page i and
					// caption i describe the same item.
					for (int i=0;i<ban.getYlhjlist().size();i++) {
						imgurls.add(ban.getYlhjlist().get(i).getLitpic());
						texts.add(ban.getYlhjlist().get(i).getTitle());
					}
					addView(imgurls,texts);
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
		// Page time is reported to both Umeng and Baidu under one name; onPause ends what this
		// starts.
		MobclickAgent.onPageStart("医院环境页面");
	    StatService.onPageStart(getActivity(), "医院环境页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("医院环境页面");
	    StatService.onPageEnd(getActivity(), "医院环境页面");
	}
}
