/*
 * Checks the list screens reached from the title's popup menu, the drawer and the tabs: news,
 * department news, cases, special treatments, charity events and offers. Both the fragment and the
 * activity form are covered where they exist. Every list has a pull header at position 0 and a
 * load-more footer, so ids() reads positions 1 to count - 2 and a tap at position n opens data row
 * n. Load-more appends a page until nothing new arrives; then the footer hides and the call bar
 * appears. noDialogLeft() follows each first load, to check that every loading dialog shown has
 * been dismissed.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.Web;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.AnliActivity;
import wz.hospital.sz.activity.GyhdActivity;
import wz.hospital.sz.activity.NewsActivity;
import wz.hospital.sz.activity.TszlActivity;
import wz.hospital.sz.activity.YouhuiActivity;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.fragment.Fragment_Anli;
import wz.hospital.sz.fragment.Fragment_Gyhd;
import wz.hospital.sz.fragment.Fragment_Tszl;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_dongtai;
import wz.hospital.sz.fragment.Fragment_news;
import wz.hospital.sz.fragment.Fragment_youhui;
import wz.hospital.sz.fragment.Fragment_youhui_b;

public class ListsTest extends AppTest {

	/** The start, then a row of the title's popup menu. */
	private static BotmActivity menu(int row) {
		// Each menu row starts a new BotmActivity, and it is that new activity, not main, that is
		// returned.
		BotmActivity main = start();
		main.findViewById(R.id.title_text).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu list is reached through Robolectric's latest popup window, because it is not
		// among the activity's views.
		shadowOf((ListView) popup.getContentView().findViewById(R.id.menu_listid)).performItemClick(row);
		return (BotmActivity) open(main);
	}

	private static ListView list(View root) {
		return (ListView) root.findViewById(R.id.include_Ilistview);
	}

	/** The ids of the list's rows (between its pull header and load-more footer). */
	private static String ids(ListView l) {
		StringBuilder s = new StringBuilder();
		// Starts at 1 and stops before count - 1, skipping header and footer; an empty list gives
		// the empty string.
		for (int i = 1; i < l.getCount() - 1; i++) {
			Object o = l.getItemAtPosition(i);
			// Rows must be NewsList or YhNewList; any other item fails the cast to YhNewList.
			s.append(s.length() == 0 ? "" : ",").append(o instanceof NewsList ? ((NewsList) o).getId() : ((YhNewList) o).getId());
		}
		return s.toString();
	}

	private static void more(ListView l) {
		l.findViewById(R.id.load_more).performClick();
		settle();
	}

	/** Picks a row as a user does: the spinner reports it once, on its next layout. */
	private static void select(View root, int spinner, int pos) {
		((Spinner) root.findViewById(spinner)).setSelection(pos, false);
		settle();
	}

	/** Taps a row and returns the arguments of the article it pushed. */
	private static Bundle tapToArticle(BotmActivity main, int row) {
		// row is a list position, so row 1 is the first data row.
		shadowOf(list(shown(main).getView())).performItemClick(row);
		settle();
		assertTrue(shown(main) instanceof Fragment_Web);
		return shown(main).getArguments();
	}

	private static void noDialogLeft() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Every dialog shown so far must be dismissed, not only the latest one.
			assertTrue("a loading dialog stays open", !d.isShowing());
		}
	}

	@Test
	public void newsShowsTheFirstPageInItsGalleryAndPagesTheRest() {
		BotmActivity main = menu(1);
		View v = shown(main).getView();
		assertTrue(shown(main) instanceof Fragment_news);
		// The gallery title is cut to its first ten characters followed by ...
		assertEquals("皮肤科引进新一代皮秒...", ((TextView) v.findViewById(R.id.bktitle)).getText().toString());
		AdapterView<?> gallery = (AdapterView<?>) v.findViewById(R.id.bk_gallery);
		// Selecting gallery item 2 changes the title and focuses the third dot, bkfimgid3.
		gallery.setSelection(2);
		settle();
		assertEquals("夏季高温谨防中暑，内...", ((TextView) v.findViewById(R.id.bktitle)).getText().toString());
		ImageView dot3 = (ImageView) v.findViewById(R.id.bkfimgid3);
		assertEquals(R.drawable.ic_dot_focused, shadowOf(dot3.getDrawable()).getCreatedFromResId());
		ListView l = list(v);
		// The list starts at 1106, while gallery item 2 opens 1103 below.
		assertEquals("1106,1107,1108,1109,1110", ids(l));
		noDialogLeft();
		shadowOf(gallery).performItemClick(2);
		settle();
		assertEquals("1103", shown(main).getArguments().getString("wzid"));
		main.onBackPressed();
		settle();
		// After returning from the gallery article, position 2 opens the second row, 1107, with
		// head 新闻动态.
		assertEquals("1107", tapToArticle(main, 2).getString("wzid"));
		assertEquals("新闻动态", shown(main).getArguments().getString("head"));
	}

	@Test
	public void loadMoreStopsAtTheLastPageAndOffersTheCall() {
		BotmActivity main = menu(1);
		View v = shown(main).getView();
		ListView l = list(v);
		more(l);
		// The second page adds only 1111 and 1112, and a third request adds nothing.
		assertEquals("1106,1107,1108,1109,1110,1111,1112", ids(l));
		more(l);
		assertEquals(7, l.getCount() - 2);
		// Once the end is reached, the footer hides, include_btn shows, and its tel button opens
		// the call dialog.
		assertEquals(View.GONE, l.findViewById(R.id.load_more).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.include_btn).getVisibility());
		v.findViewById(R.id.include_btn_tel).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("咨询电话 0755-20000000"));
	}

	@Test
	public void newsActivityFromTheArticleGridOpensTheTappedArticle() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Web.class).putExtra("wzid", "1101").putExtra("head", "新闻动态");
		Web web = Robolectric.buildActivity(Web.class, i).setup().get();
		settle();
		// Grid item 1 of the article opens NewsActivity; its first row opens a new BotmActivity
		// that shows article 1106.
		shadowOf((AdapterView<?>) web.findViewById(R.id.web_gridview1)).performItemClick(1);
		Activity news = open(web);
		assertTrue(news instanceof NewsActivity);
		assertEquals("1106,1107,1108,1109,1110", ids(list(news.getWindow().getDecorView())));
		shadowOf(list(news.getWindow().getDecorView())).performItemClick(1);
		BotmActivity article = (BotmActivity) open(news);
		assertTrue(shown(article) instanceof Fragment_Web);
		assertEquals("1106", shown(article).getArguments().getString("wzid"));
	}

	@Test
	public void departmentNewsListsAndOpensTheArticle() {
		BotmActivity main = menu(6);
		assertTrue(shown(main) instanceof Fragment_dongtai);
		ListView l = list(shown(main).getView());
		assertEquals("1106,1107,1108,1109,1110", ids(l));
		more(l);
		assertEquals(7, l.getCount() - 2);
		// Position 7 is the last of the seven rows, 1112, opened with head 科室动态.
		Bundle b = tapToArticle(main, 7);
		assertEquals("1112", b.getString("wzid"));
		assertEquals("科室动态", b.getString("head"));
	}

	@Test
	public void casesFilterByDepartmentAndOpenTheCase() {
		BotmActivity main = menu(4);
		assertTrue(shown(main) instanceof Fragment_Anli);
		View v = shown(main).getView();
		assertEquals("1201,1202,1203,1204,1205", ids(list(v)));
		noDialogLeft();
		// Spinner position 9 narrows the cases to three; load-more then adds nothing, and the call
		// bar shows.
		select(v, R.id.include_spinner1, 9); // 皮肤科
		assertEquals("1201,1205,1207", ids(list(v)));
		more(list(v));
		assertEquals("1201,1205,1207", ids(list(v)));
		assertEquals(View.VISIBLE, v.findViewById(R.id.include_btn).getVisibility());
		Bundle b = tapToArticle(main, 2);
		assertEquals("1205", b.getString("wzid"));
		assertEquals("成功案例", b.getString("head"));
	}

	@Test
	public void casesActivityFiltersAndOpensTheCase() {
		AnliActivity a = Robolectric.buildActivity(AnliActivity.class).setup().get();
		settle();
		View v = a.getWindow().getDecorView();
		assertEquals("1201,1202,1203,1204,1205", ids(list(v)));
		more(list(v));
		// The activity's second page adds three more, 1206 to 1208.
		assertEquals("1201,1202,1203,1204,1205,1206,1207,1208", ids(list(v)));
		select(v, R.id.include_spinner1, 9); // 皮肤科, sent as the old id 25
		assertEquals("1201,1205,1207", ids(list(v)));
		noDialogLeft();
		// Position 3 is the third filtered row, 1207.
		shadowOf(list(v)).performItemClick(3);
		BotmActivity article = (BotmActivity) open(a);
		assertEquals("1207", shown(article).getArguments().getString("wzid"));
	}

	@Test
	public void specialTreatmentsPageAndOpenTheArticle() {
		BotmActivity main = menu(3);
		assertTrue(shown(main) instanceof Fragment_Tszl);
		ListView l = list(shown(main).getView());
		assertEquals("1301,1302,1303,1304,1305", ids(l));
		more(l);
		more(l);
		// The second page holds only 1306 and the third holds none, which hides the footer.
		assertEquals("1301,1302,1303,1304,1305,1306", ids(l));
		assertEquals(View.GONE, l.findViewById(R.id.load_more).getVisibility());
		Bundle b = tapToArticle(main, 6);
		assertEquals("1306", b.getString("wzid"));
		assertEquals("特色诊疗", b.getString("head"));

		TszlActivity a = Robolectric.buildActivity(TszlActivity.class).setup().get();
		settle();
		assertEquals("1301,1302,1303,1304,1305", ids(list(a.getWindow().getDecorView())));
		shadowOf(list(a.getWindow().getDecorView())).performItemClick(1);
		// TszlActivity starts an activity for the tapped row with its wzid, here 1301.
		assertEquals("1301", shadowOf(a).getNextStartedActivity().getStringExtra("wzid"));
	}

	@Test
	public void charityEventsOpenTheirArticle() {
		BotmActivity main = menu(5);
		assertTrue(shown(main) instanceof Fragment_Gyhd);
		// Three events fit on one page.
		assertEquals("1401,1402,1403", ids(list(shown(main).getView())));
		noDialogLeft();
		Bundle b = tapToArticle(main, 3);
		assertEquals("1403", b.getString("wzid"));
		assertEquals("公益活动", b.getString("head"));

		GyhdActivity a = Robolectric.buildActivity(GyhdActivity.class).setup().get();
		settle();
		shadowOf(list(a.getWindow().getDecorView())).performItemClick(1);
		BotmActivity article = (BotmActivity) open(a);
		assertTrue(shown(article) instanceof Fragment_Web);
		assertEquals("1401", shown(article).getArguments().getString("wzid"));
	}

	@Test
	public void offersTabFiltersByCategoryAndOpensByFlag() {
		BotmActivity main = start();
		// The third tab holds the offers list.
		main.findViewById(R.id.tab_rb_3).performClick();
		settle();
		assertTrue(shown(main) instanceof Fragment_youhui);
		View v = shown(main).getView();
		assertEquals("601,602,603,604,605", ids(list(v)));
		noDialogLeft();
		more(list(v));
		assertEquals("601,602,603,604,605,606,607", ids(list(v)));
		// Category position 1 keeps only 601, 604 and 606.
		select(v, R.id.include_spinner2, 1); // 优惠活动
		assertEquals("601,604,606", ids(list(v)));
		assertEquals("601", tapToArticle(main, 1).getString("wzid"));
		main.onBackPressed();
		settle();
		// After going back, the shown fragment's view is looked up again instead of reusing the
		// old reference.
		v = shown(main).getView();
		select(v, R.id.include_spinner2, 2); // 淘宝优惠
		assertEquals("603,607", ids(list(v)));
		// A 淘宝优惠 row opens the shop page with ACTION_VIEW.
		shadowOf(list(v)).performItemClick(1);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://shop.example/item/603", browser.getDataString());
	}

	@Test
	public void departmentOffersOpenPreselectedAndOpenTheShopPage() {
		BotmActivity main = start();
		main.findViewById(R.id.title_menu).performClick();
		settle();
		shadowOf((ListView) main.findViewById(R.id.menu_listid)).performItemClick(8); // 皮肤科
		settle();
		AdapterView<?> offers = (AdapterView<?>) shown(main).getView().findViewById(R.id.home_listview2);
		// Counting dialogs before the tap shows below that opening the offers list adds exactly
		// one loading dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(offers).performItemClick(offers.getCount() - 1);
		settle();
		assertTrue(shown(main) instanceof Fragment_youhui_b);
		assertEquals("one loading dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
		View v = shown(main).getView();
		// The offers list opens with the department spinner already at 9 and only that
		// department's offers.
		assertEquals(9, ((Spinner) v.findViewById(R.id.include_spinner1)).getSelectedItemPosition());
		assertEquals("601,605,607", ids(list(v)));
		noDialogLeft();
		// Position 2 is 605, which opens as a WebActivity page rather than an article.
		shadowOf(list(v)).performItemClick(2);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.hospital.example/weidian/605.html", web.getStringExtra("url"));
	}

	@Test
	public void offersActivityFiltersAndOpensTheOfferPage() {
		YouhuiActivity a = Robolectric.buildActivity(YouhuiActivity.class).setup().get();
		settle();
		View v = a.getWindow().getDecorView();
		assertEquals("601,602,603,604,605", ids(list(v)));
		noDialogLeft();
		offline();
		more(list(v));
		// pointJvmAt() brings the server back before the next load-more.
		server.pointJvmAt();
		more(list(v));
		// the page that failed is asked for again
		assertEquals("601,602,603,604,605,606,607", ids(list(v)));
		select(v, R.id.include_spinner1, 12); // 整形美容科, sent as the old id 28
		// Spinner position 12 leaves a single offer, 602.
		assertEquals("602", ids(list(v)));
		shadowOf(list(v)).performItemClick(1);
		assertEquals("http://wap.hospital.example/weidian/602.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		select(v, R.id.include_spinner1, 0);
		more(list(v));
		// a new filter pages again from page 1
		assertEquals("601,602,603,604,605,606,607", ids(list(v)));
		select(v, R.id.include_spinner2, 1); // 优惠活动, flag h
		assertEquals("601,604,606", ids(list(v)));
		select(v, R.id.include_spinner2, 0);
		// Setting the category back to 0 reloads just the first page, dropping the rows loaded by
		// the earlier load-more.
		assertEquals("601,602,603,604,605", ids(list(v)));
	}
}
