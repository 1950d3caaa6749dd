/*
 * Frontia's Weixin share activity, with handleIntent delegating unchanged to the inherited
 * handling.
 */
package wz.hospital.sz.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntry extends FrontiaWeixinShareActivity {

	/*
	 * 分享解析到应用程序时调用
	 */
	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}
