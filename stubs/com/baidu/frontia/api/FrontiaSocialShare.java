// Stand-in for Baidu Frontia's social share (QQ, WeChat, Weibo). The service is not available
// here: the settings have nothing to go to and every share answers the listener's onFailure.
package com.baidu.frontia.api;

import android.content.Context;

public class FrontiaSocialShare {

	public void setContext(Context context) {
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void setClientName(String mediaType, String clientName) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType,
			FrontiaSocialShareListener listener) {
		listener.onFailure(FrontiaAuthorization.ERROR_NOT_AVAILABLE, mediaType + " share not available");
	}
}
