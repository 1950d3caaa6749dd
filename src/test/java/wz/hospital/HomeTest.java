/*
 * Walks the main screen and checks what each banner, list row, grid cell, button and popup opens.
 * Moves inside BotmActivity are checked through the shown fragment and its arguments. Jumps to
 * other activities are read as intents from Robolectric's queue of started activities.
 * Appointments go through the shared quick form or YuyueActivity and are checked against the JSON
 * array the test server stores. Most steps tap and settle before asserting, and back() returns to
 * the home fragment so one activity serves several steps.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.Web;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.Dialog_share;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.fragment.Fragment_Anli;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_ZhuanJia;
import wz.hospital.sz.fragment.Fragment_home;
import wz.hospital.sz.fragment.Fragment_jbzd;
import wz.hospital.sz.fragment.Fragment_news;
import wz.hospital.sz.fragment.Fragment_pindao;
import wz.hospital.sz.fragment.Fragment_xmzd;
import wz.hospital.sz.fragment.Fragment_youhui_b;
import wz.hospital.sz.fragment.Fragment_zj;
import wz.hospital.sz.tool.PreferenceHelper;

public class HomeTest extends AppTest {

	/**
	 * Clicks with a null view and passes the position as the id too, then settles.
	 */
	private static void tapItem(Activity a, int id, int position) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		v.performItemClick(null, position, position);
		settle();
	}

	private static void back(BotmActivity a) {
		a.onBackPressed();
		settle();
	}

	/**
	 * Robolectric hands out each started intent once, so each expected start is read right after
	 * the tap that caused it.
	 */
	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the date field and confirms the given date in the picker it opens. */
	private static void pickDate(Activity a, int field, int year, int month, int day) {
		tap(a, field);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so fill's 2030, 4, 9 is stored as 2030-5-9.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
	}

	/** Fills the quick appointment form on screen a. */
	private static void fill(Activity a, String name, String tel, int department) {
		((EditText) a.findViewById(R.id.include_yy_name)).setText(name);
		((EditText) a.findViewById(R.id.include_yy_tel)).setText(tel);
		((Spinner) a.findViewById(R.id.include_yy_spinner)).setSelection(department);
		pickDate(a, R.id.include_yy_time, 2030, 4, 9);
	}

	private static JsonObject lastAppointment() {
		// The last element is taken as the booking just made.
		JsonArray all = JsonParser.parseString(server.stored("appointments")).getAsJsonArray();
		return all.get(all.size() - 1).getAsJsonObject();
	}

	private static String article(Activity a) {
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.web_lyid)).getChildAt(0);
		// Articles are rendered with loadDataWithBaseURL into the first child of web_lyid, so the
		// HTML is read back from that call and not from a URL.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void homeShowsTheServersBannersNewsOffersAndExperts() {
		BotmActivity main = start();
		assertTrue(shown(main) instanceof Fragment_home);
		// banner_vg holds one child per banner, five here.
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.banner_vg)).getChildCount());
		List<String> t = texts(main.findViewById(R.id.realtabcontent));
		assertTrue(t.contains("● 皮肤科引进新一代皮秒激光设备"));
		assertTrue(t.containsAll(Arrays.asList("皮秒祛斑首次体验价", "双眼皮手术夏季优惠", "口腔洁牙套餐")));
		// The 妇科 offer must be absent from the home texts although the other three offers are
		// listed.
		assertFalse(t.contains("妇科检查套餐立减"));
		assertTrue(t.containsAll(Arrays.asList("陈静", "刘洋")));
		ViewPager experts = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(6, experts.getAdapter().getCount());
		// The first expert card's line reads month and day, then 星期 with one character, then the
		// rest, each part separated by two spaces.
		String shift = ((TextView) experts.getChildAt(0).findViewById(R.id.zhuanjia_item_text1)).getText().toString();
		assertTrue(shift, shift.matches("\\d+月\\d+日  星期.  .+"));
	}

	@Test
	public void bannerTapOpensWhatItsTypeSays() {
		BotmActivity main = start();
		// Banner 0 opens an article by wzid, banner 1 opens Fragment_jbzd and banner 2 opens
		// Fragment_xmzd, each by id; back() returns home between taps.
		tapItem(main, R.id.banner_gallery, 0);
		assertTrue(shown(main) instanceof Fragment_Web);
		assertEquals("1101", shown(main).getArguments().getString("wzid"));
		back(main);
		tapItem(main, R.id.banner_gallery, 1);
		assertTrue(shown(main) instanceof Fragment_jbzd);
		assertEquals("313", shown(main).getArguments().getString("id"));
		back(main);
		tapItem(main, R.id.banner_gallery, 2);
		assertTrue(shown(main) instanceof Fragment_xmzd);
		assertEquals("302", shown(main).getArguments().getString("id"));
		back(main);
		// Position 9 lies past the five banners counted on the home screen; the tap starts
		// WebActivity rather than showing a fragment.
		tapItem(main, R.id.banner_gallery, 4 + 5);
		Intent web = started(main);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.hospital.example/weixin/index.shtml", web.getStringExtra("url"));
		assertEquals("微信预约", web.getStringExtra("head"));
	}

	@Test
	public void offerTapGoesByItsFlag() {
		BotmActivity main = start();
		// Offer rows start at position 1 and go by their flag: 601 opens in place as an article,
		// 602 as a WebActivity page, 603 as an ACTION_VIEW to the shop, and the last row opens the
		// offers list.
		tapItem(main, R.id.home_listview2, 1);
		assertTrue(shown(main) instanceof Fragment_Web);
		assertEquals("601", shown(main).getArguments().getString("wzid"));
		assertTrue(article(main).contains("皮秒祛斑首次体验999元"));
		back(main);
		tapItem(main, R.id.home_listview2, 2);
		Intent i = started(main);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://wap.hospital.example/weidian/602.html", i.getStringExtra("url"));
		// No back() is needed, because the 602 tap started an activity and left the home fragment
		// showing.
		tapItem(main, R.id.home_listview2, 3);
		i = started(main);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://shop.example/item/603", i.getDataString());
		tapItem(main, R.id.home_listview2, 4);
		assertTrue(shown(main) instanceof Fragment_youhui_b);
	}

	@Test
	public void homeListsAndGridsLeadOn() {
		BotmActivity main = start();
		tapItem(main, R.id.home_listview1, 1);
		assertTrue(shown(main) instanceof Fragment_Web);
		assertEquals("1101", shown(main).getArguments().getString("wzid"));
		back(main);
		// Row 6 opens the news list instead of a single article.
		tapItem(main, R.id.home_listview1, 6);
		assertTrue(shown(main) instanceof Fragment_news);
		back(main);
		tapItem(main, R.id.home_grid, 1);
		assertTrue(shown(main) instanceof Fragment_pindao);
		// The grid passes its department as ksid, and position 1 carries 2.
		assertEquals("2", shown(main).getArguments().getString("ksid"));
		back(main);
		tap(main, R.id.home_more_zj);
		assertTrue(shown(main) instanceof Fragment_ZhuanJia);
		back(main);
		tapItem(main, R.id.home_gridview_three, 1);
		assertTrue(shown(main) instanceof Fragment_Anli);
		assertEquals("诊疗效果", shown(main).getArguments().getString("head"));
		back(main);
		tapItem(main, R.id.home_gridview_three, 2);
		// This cell starts an activity whose intent carries flag 1, instead of showing a fragment.
		assertEquals("1", started(main).getStringExtra("flag"));
		// Expert cards live in the ViewPager; child 0 is 陈静, id 401, whose booking button and name
		// lead to different places.
		View card = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0);
		card.findViewById(R.id.zhuanjia_item_yy).performClick();
		Intent i = started(main);
		assertEquals(PaiBanActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("陈静", i.getStringExtra("zjname"));
		card.findViewById(R.id.zhuanjia_item_name).performClick();
		settle();
		assertTrue(shown(main) instanceof Fragment_zj);
		assertEquals("401", shown(main).getArguments().getString("zjid"));
	}

	@Test
	public void callAndConsultButtons() {
		BotmActivity main = start();
		tap(main, R.id.include_btn_tel);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the area code and a dash; the call intent below dials the same digits
		// without them, tel:075520000000.
		assertEquals("咨询电话 0755-20000000", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle(100);
		Intent i = started(main);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:075520000000", i.getDataString());
		tap(main, R.id.include_mzixun2);
		// WebActivity loads the consult url itself and takes its title from the head.
		WebActivity consult = (WebActivity) open(main);
		assertEquals("在线咨询", ((TextView) consult.findViewById(R.id.head_titleName)).getText().toString());
		assertEquals("http://wap.hospital.example/zixun.html", shadowOf((WebView) consult.findViewById(R.id.webid)).getLastLoadedUrl());
		// head_BtnLeft finishes the page.
		tap(consult, R.id.head_BtnLeft);
		assertTrue(consult.isFinishing());
	}

	@Test
	public void appointmentIsRefusedWhenIncompleteAndStoredWhenComplete() {
		// Sets mid 1001, which the stored appointment must carry.
		PreferenceHelper.write(RuntimeEnvironment.getApplication(), "denglu", "mid", "1001");
		BotmActivity main = start();
		// A snapshot of the stored text, to prove that the refused attempts below send nothing.
		String before = server.stored("appointments");
		fill(main, "张三", "", 3);
		tap(main, R.id.include_yy_submit);
		assertEquals("请输入预约完整信息", ShadowToast.getTextOfLatestToast());
		// Spinner position 0 counts as no department, so a form that is otherwise full is still
		// refused.
		fill(main, "张三", "13900001111", 0);
		tap(main, R.id.include_yy_submit);
		assertEquals("请输入预约完整信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.stored("appointments"));

		((Spinner) main.findViewById(R.id.include_yy_spinner)).setSelection(3);
		// Only the department was changed; name, tel and date remain from the last fill.
		tap(main, R.id.include_yy_submit);
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		// A success clears the form.
		assertEquals("", ((EditText) main.findViewById(R.id.include_yy_name)).getText().toString());
		JsonObject a = lastAppointment();
		// One joined string checks five fields: 2030-5-9 comes from the picked 2030, 4, 9, 妇科 is
		// spinner position 3, and 1001 is the mid from preferences.
		assertEquals("张三|13900001111|2030-5-9|妇科|1001", a.get("name").getAsString() + "|" + a.get("tel").getAsString()
				+ "|" + a.get("yydate").getAsString() + "|" + a.get("keshi").getAsString() + "|" + a.get("mid").getAsString());
		tap(main, R.id.tab_rb_5);
		// Position 1 of the fifth tab's setting grid opens the member's appointment list, which
		// must show the new booking.
		tapItem(main, R.id.setting_grid, 1);
		Activity mine = open(main);
		assertTrue(texts(mine.findViewById(R.id.yuyue_listview)).containsAll(Arrays.asList("张三", "13900001111", "妇科")));
	}

	@Test
	public void yuyueActivityBooksAndCloses() {
		BotmActivity main = start();
		tap(main, R.id.include_mzixun1);
		YuyueActivity yy = (YuyueActivity) open(main);
		assertEquals("预约", ((TextView) yy.findViewById(R.id.yyheadid)).getText().toString());
		((EditText) yy.findViewById(R.id.yyetname)).setText("李四");
		((EditText) yy.findViewById(R.id.yyettel)).setText("13900002222");
		((Spinner) yy.findViewById(R.id.yySpinner)).setSelection(12);
		// Name, tel and department without a date are refused.
		tap(yy, R.id.yy_submit);
		assertEquals("请输入预约完整信息", ShadowToast.getTextOfLatestToast());
		pickDate(yy, R.id.yyettime, 2030, 0, 2);
		// Clicked without settle(), so the loading dialog can be seen while it is showing; after
		// settle() it is dismissed.
		yy.findViewById(R.id.yy_submit).performClick();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(texts(loading.getWindow().getDecorView()).contains("加载中…"));
		settle();
		assertFalse(loading.isShowing());
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		assertTrue(yy.isFinishing());
		assertEquals("李四", lastAppointment().get("name").getAsString());
		// Spinner position 12 is stored as 整形美容科.
		assertEquals("整形美容科", lastAppointment().get("keshi").getAsString());
	}

	@Test
	public void articleShowsBodyRelatedOffersBannerAndGrid() {
		BotmActivity main = start();
		tapItem(main, R.id.home_listview1, 1);
		assertTrue(shown(main) instanceof Fragment_Web);
		assertEquals("新闻动态", ((TextView) main.findViewById(R.id.head_titleName)).getText().toString());
		assertTrue(article(main).contains("<b>皮肤科引进新一代皮秒激光设备</b></p><p>新设备祛斑效果更好，恢复期更短。</p>"));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_vg)).getChildCount());
		// getCount here counts three rows plus two more views.
		assertEquals(3 + 2, ((ListView) main.findViewById(R.id.web_listview1)).getCount());
		assertEquals(6, ((AdapterView<?>) main.findViewById(R.id.web_gridview1)).getCount());
		// The article's quick form starts with the article's department, 皮肤科, already chosen.
		assertEquals("皮肤科", ((Spinner) main.findViewById(R.id.include_yy_spinner)).getSelectedItem());
		ListView related = (ListView) main.findViewById(R.id.web_listview2);
		NewsList first = (NewsList) related.getItemAtPosition(0);
		assertEquals("1107", first.getId());
		// Position 1 opens the article at item 0 of the related list, 1107.
		tapItem(main, R.id.web_listview2, 1);
		assertEquals("1107", shown(main).getArguments().getString("wzid"));
		assertTrue(article(main).contains(first.getTitle()));
		// web_next and web_last step to the neighbouring articles: next from 1107 shows the 体检科
		// article, and last comes back to 1107.
		tap(main, R.id.web_next);
		assertTrue(article(main).contains("体检科开展乳腺健康筛查周"));
		tap(main, R.id.web_last);
		assertTrue(article(main).contains(first.getTitle()));
		// an article that couldn't load has no neighbours and no departments yet
		offline();
		tapItem(main, R.id.web_listview2, 1);
		tap(main, R.id.web_next);
		assertEquals("请输入预约完整信息", tap(main, R.id.include_yy_submit));
	}

	@Test
	public void articleSharesItsTitleAndLink() {
		BotmActivity main = start();
		tapItem(main, R.id.home_listview1, 1);
		// The share button opens Dialog_share with the article's title as head and its page url.
		tap(main, R.id.head_Btnfx);
		Dialog_share share = (Dialog_share) open(main);
		assertEquals("皮肤科引进新一代皮秒激光设备", share.getIntent().getStringExtra("head"));
		assertEquals("http://wap.hospital.example/a/1101.html", share.getIntent().getStringExtra("url"));
		tapItem(share, R.id.diaolg_share_grid, 1);
		// Share item 1 logs a line starting with share errCode under the tag Test.
		assertTrue(ShadowLog.getLogsForTag("Test").get(0).msg.startsWith("share errCode "));
	}

	@Test
	public void sharedBottomPartsOpenSitesShareAndPages() {
		BotmActivity main = start();
		// Expected url and head for grid items 0 to 2, in grid order.
		String[][] sites = { { "http://wap.hospital.example/", "手机站" },
				{ "http://wap.hospital.example/weixin/index.shtml", "微信平台" }, { "http://weibo.com/examplehospital", "新浪微博" } };
		for (int i = 0; i < 3; i++) {
			tapItem(main, R.id.incudle_btn_grid, i);
			Intent web = started(main);
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(sites[i][0], web.getStringExtra("url"));
			assertEquals(sites[i][1], web.getStringExtra("head"));
		}
		tapItem(main, R.id.incudle_btn_grid, 3);
		// Item 3 starts an activity whose url extra is no, unlike the three web items.
		assertEquals("no", started(main).getStringExtra("url"));
		tap(main, R.id.include_btn_taobao);
		assertEquals(Intent.ACTION_VIEW, started(main).getAction());
		tap(main, R.id.include_three_text2);
		// include_three_text2 opens article 52301 in place.
		assertEquals("52301", shown(main).getArguments().getString("wzid"));
		assertTrue(article(main).contains("示例健康中心成立于2005年"));
		tap(main, R.id.include_three_text3);
		WebActivity guide = (WebActivity) open(main);
		assertEquals("就医指南", ((TextView) guide.findViewById(R.id.head_titleName)).getText().toString());
		assertEquals("http://wap.hospital.example/jiuzhenzhinan/index.shtml", shadowOf((WebView) guide.findViewById(R.id.webid)).getLastLoadedUrl());
	}

	@Test
	public void consultPopupCallsBooksAndConsults() {
		BotmActivity main = start();
		tap(main, R.id.main_zxbtn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) popup.getContentView().findViewById(R.id.include_pw_grid);
		// Grid item 0 is the number without its area code; tapping it opens the same call dialog
		// as the tel button.
		assertEquals("20000000", grid.getAdapter().getItem(0));
		grid.performItemClick(null, 0, 0);
		assertEquals("咨询电话 0755-20000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Items 1 and 2 start the booking screen and the consult page.
		grid.performItemClick(null, 1, 1);
		assertEquals(YuyueActivity.class.getName(), started(main).getComponent().getClassName());
		grid.performItemClick(null, 2, 2);
		assertEquals("http://wap.hospital.example/zixun.html", started(main).getStringExtra("url"));
	}

	/** Web, the article as an activity: only screens that no path reaches open it (NewsActivity, JbzdActivity). */
	@Test
	public void articleActivityShowsAndSharesTheArticle() {
		Web web = Robolectric.buildActivity(Web.class, new Intent().putExtra("wzid", "1101").putExtra("head", "新闻动态")).setup().get();
		settle();
		// Web takes the article from its wzid extra and renders it with loadDataWithBaseURL, as
		// Fragment_Web does.
		assertTrue(article(web).contains("<b>皮肤科引进新一代皮秒激光设备</b>"));
		tap(web, R.id.head_Btnfx);
		assertEquals("http://wap.hospital.example/a/1101.html", started(web).getStringExtra("url"));
		// After offline(), article 1102 fails to load, and web_last then leaves the activity open
		// instead of finishing it.
		offline();
		web = Robolectric.buildActivity(Web.class, new Intent().putExtra("wzid", "1102").putExtra("head", "新闻动态")).setup().get();
		settle();
		tap(web, R.id.web_last);
		assertFalse(web.isFinishing());
	}
}
