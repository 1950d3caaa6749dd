/*
 * Presents a four-cell grid of share targets and, on a tap, shares a link through Baidu Frontia's
 * social share to QQ, WeChat friends, Sina Weibo or WeChat Moments. onCreate() builds the grid
 * from the parallel imgs and texts arrays and registers client ids for the media types. It then
 * fills one share content object from the "url" and "head" intent extras, and every grid tap
 * reuses that object. The lifecycle callbacks report the page to Umeng and Baidu Mobstat.
 */
package wz.hospital.sz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;

public class Dialog_share extends Activity {
	GridView gv;
	/**
	 * imgs and texts are read by the same index and must keep the same length and order. Grid
	 * position i also selects case i in the click listener, so all three must change together.
	 */
	int[] imgs = { R.drawable.logo_qq, R.drawable.logo_wechat,
			R.drawable.logo_sinaweibo, R.drawable.logo_wechatmoments };
	String[] texts = { "QQ分享", "微信好友", "微博分享", "微信朋友圈" };
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);

		gv = (GridView) findViewById(R.id.diaolg_share_grid);

		// Each map uses the keys "img" and "text", which the SimpleAdapter below binds to
		// R.id.fx_imgitem and R.id.fx_titleitem.
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", imgs[i]);
			item.put("text", texts[i]);
			list.add(item);
		}

		SimpleAdapter top_adapter = new SimpleAdapter(this, list,
				R.layout.fx_item, new String[] { "img", "text" }, new int[] {
						R.id.fx_imgitem, R.id.fx_titleitem });
		gv.setAdapter(top_adapter);


		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO
				.toString(), "YOUR_SINAWEIBO_APP_KEY");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE
				.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND
				.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientName(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(), "示例健康中心");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN
				.toString(), "YOUR_WEIXIN_APP_ID");
		
		String url=getIntent().getStringExtra("url");
		String title=getIntent().getStringExtra("head");
		// The launching intent must carry a "url" string. The value "no" shares a fixed title,
		// text and app-download link; any other value is used as the link, with the "head" extra
		// as the text.
		if(url.equals("no")==true){
			mImageContent.setTitle("示例健康中心");
			mImageContent.setContent("看中医，到示例健康中心");
			mImageContent.setLinkUrl("http://a.app.qq.com/o/simple.jsp?pkgname=wz.hospital");
		}else{
			mImageContent.setTitle("示例健康中心");
			mImageContent.setContent(title);
			mImageContent.setLinkUrl(url);
		}
	 
		
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions 0 to 3 follow the grid order: QQ friend, WeChat friend, Sina Weibo,
				// WeChat Moments. Each share gets its own ShareListener.
				switch (position) {
				case 0:
					mSocialShare.share(mImageContent,
							FrontiaAuthorization.MediaType.QQFRIEND.toString(),
							new ShareListener());
					break;
				case 1:
					mSocialShare.share(
							mImageContent,
							FrontiaAuthorization.MediaType.WEIXIN_FRIEND
									.toString(), new ShareListener());
					break;
				case 2:
					mSocialShare
							.share(mImageContent,
									FrontiaAuthorization.MediaType.SINAWEIBO
											.toString(), new ShareListener());

					break;
				case 3:
					mSocialShare
							.share(mImageContent,
									FrontiaAuthorization.MediaType.WEIXIN_TIMELINE
											.toString(), new ShareListener());
					break;
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("分享页面");
		MobclickAgent.onResume(this); 
		StatService.onPageStart(this, "分享页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分享页面");
		MobclickAgent.onPause(this);  
		StatService.onPageEnd(this, "分享页面");
	}
	 
	/**
	 * Logs each share outcome under the tag "Test"; failures log only errCode, not errMsg.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
 		}
 		@Override
 		public void onCancel() {
 			Log.d("Test", "cancel ");
 		}
	}

}
