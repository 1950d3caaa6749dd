// Stand-in for Baidu Frontia's social sign-in (Weibo, QQ, WeChat). The service is not available
// here: it signs nobody in and answers every request through the given listener's onFailure.
package com.baidu.frontia.api;

import android.app.Activity;
import android.content.Intent;

public class FrontiaAuthorization {
	static final int ERROR_NOT_AVAILABLE = -1;

	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE
	}

	public void authorize(Activity activity, String mediaType,
			FrontiaAuthorizationListener.AuthorizationListener listener) {
		listener.onFailure(ERROR_NOT_AVAILABLE, mediaType + " sign-in not available");
	}

	public void getUserInfo(String accessToken,
			FrontiaAuthorizationListener.UserInfoListener listener) {
		listener.onFailure(ERROR_NOT_AVAILABLE, "user info not available");
	}

	/** Nobody is ever signed in, so there is never anything left to clear. */
	public boolean clearAllAuthorizationInfos() {
		return true;
	}

	public boolean clearAuthorizationInfo(String mediaType) {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
