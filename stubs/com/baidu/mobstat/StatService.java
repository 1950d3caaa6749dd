// Stand-in for Baidu mobile statistics' StatService: takes the calls and does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
