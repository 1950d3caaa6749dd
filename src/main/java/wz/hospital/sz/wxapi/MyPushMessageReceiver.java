/*
 * Broadcast receiver that copies the title, url and content extras into a PushBean, saves it
 * through LiteOrm into the database named "push" and raises the static new-message flag.
 */
package wz.hospital.sz.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.litesuits.orm.LiteOrm;

import wz.hospital.sz.bean.PushBean;

/**
 * 推送消息：存入 "push" 库，MyXiaoxi 列出；xiaoxi 标记有新消息
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	/**
	 * A process-wide static, set true here and never reset in this class; its value is lost when
	 * the process ends.
	 */
	public static boolean xiaoxi;

	@Override
	public void onReceive(Context context, Intent intent) {
		PushBean pb = new PushBean();
		pb.setTitle(intent.getStringExtra("title"));
		pb.setUrl(intent.getStringExtra("url"));
		pb.setContent(intent.getStringExtra("content"));
		// A new LiteOrm instance is opened for each broadcast, and the save runs on the thread
		// that calls onReceive.
		LiteOrm.newInstance(context, "push").save(pb);
		xiaoxi = true;
	}
}
