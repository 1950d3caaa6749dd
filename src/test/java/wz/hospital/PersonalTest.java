/*
 * Exercises personal-centre features that need data on the server: appointments, follows, pushed
 * messages, feedback, the about page and the update check with its download service. logIn signs
 * in through the SMS form and returns the stored mid, which later requests and the server.stored
 * checks are keyed on. Some state is set up outside the screens: follow sends the follow request
 * straight over HTTP, and the push test delivers the message as a broadcast. rows reads a list by
 * asking its adapter for each row's view, so rows are counted even when the list has not laid them
 * out.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.UpdateService;

public class PersonalTest extends AppTest {

	/** Logs in by SMS code from the personal centre (a new phone gets a new account); returns the mid. */
	private static String logIn(String tel) {
		BotmActivity main = infoTab();
		main.findViewById(R.id.setting_tx).performClick();
		Activity login = open(main);
		login.findViewById(R.id.dl_rb2).performClick();
		type(login, R.id.dl_tel, tel);
		tap(login, R.id.dl_yzm_btn);
		type(login, R.id.dl_yzm, server.smsCode(tel));
		tap(login, R.id.dl_button_dx);
		// Read through the Login activity's context; it stays "0" if the SMS login was refused.
		return PreferenceHelper.readString(login, "denglu", "mid", "0");
	}

	/** The texts of every row the list's adapter makes. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// A list without an adapter yields an empty result; each row view is built anew, since
		// getView gets a null convertView.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.addAll(texts(a.getView(i, null, lv)));
		}
		return out;
	}

	/**
	 * Fills the home screen's booking form; department is the spinner position chosen.
	 */
	private static void book(BotmActivity main, String name, int department) {
		type(main, R.id.include_yy_name, name);
		type(main, R.id.include_yy_tel, "13911112222");
		((Spinner) main.findViewById(R.id.include_yy_spinner)).setSelection(department);
		tap(main, R.id.include_yy_time);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month; the positive button writes the picked date into the
		// form, and the short settle lets the dialog close before submitting.
		d.updateDate(2030, 4, 9);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals("预约成功，我们会尽快与您联系", tap(main, R.id.include_yy_submit));
	}

	@Test
	public void myAppointmentsListTheUsersBookingsNewestFirst() {
		BotmActivity main = infoTab();
		((AdapterView<?>) main.findViewById(R.id.setting_grid)).performItemClick(null, 1, 1);
		ShadowToast.reset();
		open(main);
		// While logged out, building the appointments screen shows the please-log-in toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		logIn("13900000201");
		main = infoTab();
		((AdapterView<?>) main.findViewById(R.id.setting_grid)).performItemClick(null, 1, 1);
		Activity none = open(main);
		// A freshly created account has no bookings, so the list yields no rows.
		assertEquals(0, rows((ListView) none.findViewById(R.id.yuyue_listview)).size());

		main = start();
		book(main, "赵一", 3);
		book(main, "赵二", 5);
		main.findViewById(R.id.tab_rb_5).performClick();
		settle();
		((AdapterView<?>) main.findViewById(R.id.setting_grid)).performItemClick(null, 1, 1);
		Activity mine = open(main);
		List<String> shown = rows((ListView) mine.findViewById(R.id.yuyue_listview));
		// The second booking must be listed before the first, and the phone typed by book must be
		// shown.
		assertTrue(shown.toString(), shown.indexOf("赵二") >= 0 && shown.indexOf("赵二") < shown.indexOf("赵一"));
		assertTrue(shown.contains("13911112222"));
	}

	/**
	 * Sends a follow of the given type and item id for uid straight to the server; it requires
	 * HTTP 200 and closes the body.
	 */
	private static void follow(String uid, String type, String id) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://wap.hospital.example/plus/wap/loadapp.php?ac=updateguangzhu&uid="
				+ uid + "&type=" + type + "&id=" + id).openConnection();
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void myFollowsShowTheThreeKindsAndUnfollowOnLongPress() throws Exception {
		BotmActivity main = infoTab();
		ShadowToast.reset();
		((AdapterView<?>) main.findViewById(R.id.userinfo_listview1)).performItemClick(null, 1, 1);
		settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		String mid = logIn("13900000202");
		follow(mid, "1", "301");
		follow(mid, "3", "401");
		follow(mid, "4", "1101");
		main = infoTab();
		((AdapterView<?>) main.findViewById(R.id.userinfo_listview1)).performItemClick(null, 1, 1);
		settle();
		ListView lv = (ListView) main.findViewById(R.id.include_jbrg_ilistview);
		// The list first shows the type-1 follow, item 301.
		assertTrue(rows(lv).contains("皮秒激光祛斑"));
		// Entries line up by index: tab jbrb2 shows the type-3 follow named "陈静", jbrb3 the type-4
		// news item, jbrb1 the type-1 item.
		int[] tabs = {R.id.include_jbrb2, R.id.include_jbrb3, R.id.include_jbrb1};
		String[] names = {"陈静", "皮肤科引进新一代皮秒激光设备", "皮秒激光祛斑"};
		String[] keys = {"|3|401", "|4|1101", "|1|301"};
		for (int i = 0; i < 3; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			assertTrue(rows(lv).toString(), rows(lv).contains(names[i]));
			// Long-pressing position 1 asks for confirmation; its neutral button unfollows,
			// removes the row and deletes the server's record.
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("取消关注", ask.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
			ShadowToast.reset();
			ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			settle();
			assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
			assertFalse(rows(lv).contains(names[i]));
			// The server's follow store holds each follow as mid, type and id joined by "|", so
			// removal is checked by that string being absent.
			assertFalse(server.stored("follows").contains(mid + keys[i]));
		}
	}

	private static MotionEvent touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	@Test
	public void pushedMessageIsMarkedListedOpenedAndDeletedBySliding() {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits delivery to the app's own receivers; the title, url and
		// content extras become the stored message.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("title", "体检提醒").putExtra("url", "http://wap.hospital.example/a/1101.html")
				.putExtra("content", "您预约的体检在明天上午"));
		settle();
		BotmActivity main = infoTab();
		ListView lv1 = (ListView) main.findViewById(R.id.userinfo_listview1);
		// Row 0 of the first list is the message entry; setting_item_text2 is its unread mark,
		// shown after the push and hidden once the box is opened.
		View mark = lv1.getAdapter().getView(0, null, lv1).findViewById(R.id.setting_item_text2);
		assertEquals(View.VISIBLE, mark.getVisibility());
		lv1.performItemClick(null, 0, 0);
		Activity box = open(main);
		assertEquals(View.GONE, lv1.getAdapter().getView(0, null, lv1).findViewById(R.id.setting_item_text2).getVisibility());

		ListView lv = (ListView) box.findViewById(R.id.include_listview);
		assertTrue(texts(lv).contains("您预约的体检在明天上午"));
		// Tapping the message starts WebActivity with the message's url.
		shadowOf(lv).performItemClick(0);
		Intent web = shadowOf(box).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.hospital.example/a/1101.html", web.getStringExtra("url"));

		View row = lv.getChildAt(0);
		// The swipe starts 10 px inside the right edge at the row's middle, moves left in five 60
		// px steps and lifts 300 px left, which must leave the row scrolled open to reveal holder.
		float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 10;
		lv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		for (int i = 1; i <= 5; i++) {
			lv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - i * 60, y));
		}
		lv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 300, y));
		settle(500);
		assertTrue(row.getScrollX() > 0);
		// Tapping the revealed holder deletes the message, leaving the adapter with no rows.
		row.findViewById(R.id.holder).performClick();
		settle();
		assertEquals(0, lv.getAdapter().getCount());
		// A new box built now shows xiaoxi_ly, since no message is left.
		box = Robolectric.buildActivity(box.getClass()).setup().get();
		assertEquals(View.VISIBLE, box.findViewById(R.id.xiaoxi_ly).getVisibility());
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndKeptByTheServer() {
		BotmActivity main = infoTab();
		((AdapterView<?>) main.findViewById(R.id.userinfo_listview2)).performItemClick(null, 0, 0);
		Activity fk = open(main);
		// Empty feedback is refused; the sent text is stored by the server together with the
		// app_name string.
		assertEquals("请输入详细信息", tap(fk, R.id.send));
		type(fk, R.id.fankui_edt, "挂号流程很方便");
		assertEquals("提交成功，谢谢您的反馈。", tap(fk, R.id.send));
		assertTrue(server.stored("feedback").contains("\"content\":\"挂号流程很方便\",\"appname\":\"" + fk.getString(R.string.app_name) + "\""));
	}

	@Test
	public void aboutUsShowsTheHospitalsIntroduction() {
		BotmActivity main = infoTab();
		((AdapterView<?>) main.findViewById(R.id.userinfo_listview2)).performItemClick(null, 1, 1);
		settle();
		// The about row opens a web fragment for "52301" and sets the title.
		Fragment_Web about = (Fragment_Web) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals("52301", about.getArguments().getString("wzid"));
		assertEquals("关于我们", ((TextView) main.findViewById(R.id.title_text)).getText().toString());

		main = start();
		main.findViewById(R.id.title_text).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_listid);
		// Popup row 10 opens a separate activity whose header and body text show the introduction.
		shadowOf(menu).performItemClick(10);
		Activity yd = open(main);
		assertEquals("关于我们", ((TextView) yd.findViewById(R.id.head_titleName)).getText().toString());
		assertTrue(((TextView) yd.findViewById(R.id.guanyu_content)).getText().toString().contains("示例健康中心是一家集医疗、预防、保健为一体"));
	}

	@Test
	public void updateCheckAnswersTheSameAndANewerVersion() throws Exception {
		BotmActivity main = infoTab();
		AdapterView<?> lv2 = (AdapterView<?>) main.findViewById(R.id.userinfo_listview2);
		ShadowToast.reset();
		lv2.performItemClick(null, 2, 2);
		settle();
		// With the installed version unchanged the check answers with the already-latest toast.
		assertEquals("最新版本", ShadowToast.getTextOfLatestToast());

		PackageInfo installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
		// Lowering the installed versionName to "0.9" makes the same check offer an update in a
		// dialog.
		installed.versionName = "0.9";
		shadowOf(main.getPackageManager()).installPackage(installed);
		assertEquals("0.9", main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName);
		lv2.performItemClick(null, 2, 2);
		settle();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Declining closes the dialog and starts no service.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(100);
		assertFalse(ask.isShowing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		lv2.performItemClick(null, 2, 2);
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		// Accepting starts UpdateService with the package URL as the "url" extra;
		// getNextStartedService only records the intent, so the service is built and started by
		// hand below.
		Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("http://www.hospital.example/app/hospital.apk", svc.getStringExtra("url"));
		UpdateService s = Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1).get();
		File apk = new File(s.getFilesDir(), "hospital.apk");
		// Polls up to 50 times, 100 ms each, until the download reaches 200 KiB, 204800 bytes.
		for (int i = 0; i < 50 && apk.length() < 200 * 1024; i++) {
			settle(100);
		}
		assertEquals(200 * 1024, apk.length());
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download also posts a notification with id 0x1001.
		assertNotNull(shadowOf(nm).getNotification(0x1001));
	}
}
