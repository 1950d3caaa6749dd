/*
 * Shows a Baidu map with a marker at a fixed coordinate, plus a button that flips between the map
 * and a scrolling panel. onActivityCreated binds the views. initMap then zooms the map, registers
 * a geocoder listener and asks for a reverse geocode of the fixed point, and the listener places
 * the marker and centres the map on the returned location. ismap records which panel is showing.
 * The MapView and GeoCoder are driven through the fragment's resume, pause and destroy callbacks.
 */
package wz.hospital.sz.about;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import wz.hospital.R;

@SuppressLint("NewApi")
@TargetApi(11)
public class AboutYD3Fragment extends Fragment {
	private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View view;
    private GeoCoder mSearch = null;
    private ImageView img;
    private TextView title;
    /**
     * True while the scroll view is shown and the map hidden; it starts false, so the first click
     * hides the map.
     */
    private boolean ismap =false;
    private ScrollView scrollview;
	@SuppressLint("NewApi")
	public AboutYD3Fragment() {
		super();
	}
	
	@Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.fragment_aboutyd3, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		initMap();
		setListeners();
	}

	private void setListeners() {
		// Toggles between the map and the route description
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click flips ismap and swaps the button background, the title text and which
				// of the two views is visible.
				if (ismap) {
					ismap =false;
					img.setBackgroundResource(R.drawable.aboutyd_dia1);
					title.setText("医院地图");
					mMapView.setVisibility(View.VISIBLE);
					scrollview.setVisibility(View.GONE);
				} else {
					ismap =true;
					img.setBackgroundResource(R.drawable.aboutyd_dia2);
					title.setText("乘车路线");
					mMapView.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Needs findViews to have run, since it reads mMapView.
	 */
	private void initMap() {
		mBaiduMap =mMapView.getMap();
        // Zoom level 18 is applied before any lookup result arrives, so the map keeps it even if
        // the lookup fails.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        mSearch = GeoCoder.newInstance();
        // The listener is registered before reverseGeoCode, so a handler is in place when the
        // result comes back.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {  
            @Override  
            public void onGetGeoCodeResult(GeoCodeResult res) {  
        		   
            }  
            @Override  
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {  
                // A null result or any error code shows a toast and returns, leaving no marker and
                // the map not recentred.
                if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(getActivity(), "抱歉，未能找到结果",  
                            Toast.LENGTH_LONG).show();  
                    return;  
                }  
                // Clearing first removes earlier overlays, so each result leaves a single marker.
                mBaiduMap.clear();  
                mBaiduMap.addOverlay(new MarkerOptions().position(res  
                        .getLocation()).icon(  
                        BitmapDescriptorFactory  
                                .fromResource(R.drawable.baidupoint)));  
                // Moves the map centre to the returned location.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory  
                        .newLatLng(res.getLocation()));  
            }  
        });  
        // LatLng takes latitude first, then longitude.
        LatLng ptCenter = new LatLng(22.552376, 113.952362);  
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()  
                .location(ptCenter));  
	}

	private void findViews() {
		mMapView = (MapView) view.findViewById(R.id.bmapView);  
        mBaiduMap = mMapView.getMap(); 
        title=(TextView) view.findViewById(R.id.aboutyd_fra3_tv);
        img=(ImageView) view.findViewById(R.id.aboutyd_fra3_img);
        scrollview=(ScrollView) view.findViewById(R.id.aboutyd_fra3_scro);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The MapView follows the fragment's lifecycle through these forwarded calls, here and in
		// onPause and onDestroy.
		mMapView.onResume();
		MobclickAgent.onPageStart("医院导航页面");
	    StatService.onPageStart(getActivity(), "医院导航页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd("医院导航页面");
	    StatService.onPageEnd(getActivity(), "医院导航页面");
	}
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
        // Releases the GeoCoder created in initMap and then the map view; both fields are set in
        // onActivityCreated, so this relies on that having run.
        mSearch.destroy();
        mMapView.onDestroy();
    } 
	
}
