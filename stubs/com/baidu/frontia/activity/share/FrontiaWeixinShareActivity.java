// Stand-in for Baidu Frontia's WeChat share-reply activity. No share ever goes to WeChat here, so
// an intent never carries a reply: handleIntent handles nothing.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
	}

	/** Returns whether the intent held a share reply. */
	protected boolean handleIntent() {
		return false;
	}
}
