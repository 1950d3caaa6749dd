/*
 * Drives the main screen's search tab: the hot words, typed queries, the four result sections with
 * their rows and "more" links, the booking form shown when nothing matches, and a search with no
 * network. searchTab taps the fourth tab and returns the fragment's root view. type sets the box's
 * text and settles, with no submit tap, because search runs when the text changes. back pops the
 * fragment back stack at once to return to the tab. Results are read from position 1, and a
 * section's count is taken as its matches plus two.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.bean.YhNewList;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_ZhuanJia;
import wz.hospital.sz.fragment.Fragment_news;
import wz.hospital.sz.fragment.Fragment_serach;
import wz.hospital.sz.fragment.Fragment_xmjb_b;
import wz.hospital.sz.fragment.Fragment_xmzd;
import wz.hospital.sz.fragment.Fragment_youhui_b;
import wz.hospital.sz.fragment.Fragment_zj;

public class SearchTest extends AppTest {

	/**
	 * The four result-section containers, whose visibility is always checked together.
	 */
	private static final int[] SECTIONS = {R.id.serach_lyid_xm, R.id.serach_lyid_zj, R.id.serach_lyid, R.id.serach_lyid_news};

	private static View searchTab(BotmActivity main) {
		main.findViewById(R.id.tab_rb_4).performClick();
		settle();
		// Checking the fragment type here makes any test stop early if the fourth tab is not the
		// search fragment.
		assertTrue(shown(main) instanceof Fragment_serach);
		return shown(main).getView();
	}

	private static void type(View tab, String s) {
		((EditText) tab.findViewById(R.id.searchEditText)).setText(s);
		settle();
	}

	private static ListView list(View tab, int id) {
		return (ListView) tab.findViewById(id);
	}

	private static void back(BotmActivity main) {
		// popBackStackImmediate runs the pop now rather than queuing it, so the next call to shown
		// already sees the tab.
		main.getSupportFragmentManager().popBackStackImmediate();
		settle();
	}

	@Test
	public void aHotWordFindsEverySectionAndEachRowOpensItsScreen() {
		BotmActivity main = start();
		View tab = searchTab(main);
		assertEquals("在线搜索", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		GridView hot = (GridView) tab.findViewById(R.id.serach_listview);
		assertEquals(6, hot.getAdapter().getCount());
		// Hot word 0 fills the box and runs its search, the same as typing it.
		hot.performItemClick(null, 0, 0);
		settle();
		assertEquals("激光", ((EditText) tab.findViewById(R.id.searchEditText)).getText().toString());
		// Results hide the hot-word header and show every section, as the loop below checks.
		assertEquals(View.GONE, tab.findViewById(R.id.head_hotserach).getVisibility());
		for (int id : SECTIONS) {
			assertEquals(View.VISIBLE, tab.findViewById(id).getVisibility());
		}
		ListView xm = list(tab, R.id.serach_Ilistview1), zj = list(tab, R.id.serach_Ilistview2),
				yh = list(tab, R.id.serach_Ilistview3), news = list(tab, R.id.serach_Ilistview4);
		assertEquals("皮秒激光祛斑", ((XmjbList) xm.getItemAtPosition(1)).getName());
		assertEquals("陈静", ((ZjList) zj.getItemAtPosition(1)).getTitle());
		assertEquals("激光脱毛三次卡", ((YhNewList) yh.getItemAtPosition(1)).getName());
		assertEquals("皮肤科引进新一代皮秒激光设备", ((NewsList) news.getItemAtPosition(1)).getTitle());
		// the page's ScrollView gives the list no height limit: it takes the height of all its rows
		xm.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertTrue(xm.getMeasuredHeight() > 100);

		// A project row opens the project page in place, with the row's id passed as the "id"
		// argument.
		shadowOf(xm).performItemClick(1);
		settle();
		assertTrue(shown(main) instanceof Fragment_xmzd);
		assertEquals("301", shown(main).getArguments().getString("id"));
		back(main);
		// back on the tab, the results are still there
		assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.serach_lyid_xm).getVisibility());
		shadowOf(zj).performItemClick(1);
		settle();
		assertTrue(shown(main) instanceof Fragment_zj);
		// An expert row passes its id under "zjid" rather than "id".
		assertEquals("401", shown(main).getArguments().getString("zjid"));
		back(main);
		shadowOf(news).performItemClick(1); // the news adapter's empty title row
		assertTrue(shown(main) instanceof Fragment_serach);
		shadowOf(news).performItemClick(2);
		settle();
		// A news row opens Fragment_Web, titled through the "head" argument.
		assertTrue(shown(main) instanceof Fragment_Web);
		assertEquals("新闻动态", shown(main).getArguments().getString("head"));
		back(main);
		shadowOf(yh).performItemClick(1); // flag w (微商城): the in-app browser
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("最新优惠", web.getStringExtra("head"));
	}

	@Test
	public void clearingBringsTheHotWordsBackAndTheNextWordShowsItsOwnRows() {
		BotmActivity main = start();
		View tab = searchTab(main);
		type(tab, "激光");
		// Clearing the box restores the hot words and hides every section and the booking block.
		type(tab, "");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.head_hotserach).getVisibility());
		for (int id : SECTIONS) {
			assertEquals(View.GONE, tab.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, tab.findViewById(R.id.serach_i_yuyue).getVisibility());
		type(tab, "痤疮");
		assertEquals("痤疮", ((XmjbList) list(tab, R.id.serach_Ilistview1).getItemAtPosition(1)).getName());
		// One match for this word: the count minus two leaves 1.
		assertEquals(1, list(tab, R.id.serach_Ilistview1).getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, list(tab, R.id.serach_Ilistview3).getVisibility());
		assertEquals("痤疮光动力治疗特惠", ((YhNewList) list(tab, R.id.serach_Ilistview3).getItemAtPosition(1)).getName());
	}

	@Test
	public void aWordWithoutMatchesShowsEverySectionEmpty() {
		BotmActivity main = start();
		View tab = searchTab(main);
		// When nothing matches, every section and the hot words are hidden and the booking include
		// is shown instead.
		type(tab, "不存在的词");
		for (int id : SECTIONS) {
			assertEquals(View.GONE, tab.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, tab.findViewById(R.id.head_hotserach).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.serach_i_yuyue).getVisibility());
	}

	@Test
	public void aWordOnTheKeptTabWithNoNetworkLeavesTheTabUsable() {
		BotmActivity main = start();
		searchTab(main);
		// Leaving for tab 1 and coming back reuses the search fragment, so the second searchTab
		// finds the tab in its kept state.
		main.findViewById(R.id.tab_rb_1).performClick();
		settle();
		View tab = searchTab(main);
		offline();
		type(tab, "激光");
		server.pointJvmAt();
		// With no network the search reply never fills the list, so its adapter is still null.
		assertNull(list(tab, R.id.serach_Ilistview1).getAdapter());
	}

	@Test
	public void anEmptyBoxSendsNothing() {
		BotmActivity main = start();
		View tab = searchTab(main);
		// Counting the dialogs shows that input made only of spaces opens no loading dialog. The
		// hot words stay up and no list gets an adapter.
		int dialogs = ShadowDialog.getShownDialogs().size();
		type(tab, "   ");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(list(tab, R.id.serach_Ilistview1).getAdapter());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.head_hotserach).getVisibility());
	}

	@Test
	public void moreOpensTheSectionsFullList() {
		BotmActivity main = start();
		type(searchTab(main), "激光");
		// The two arrays are paired by index: each "more" button and the fragment class it opens.
		// back returns to the tab before the next button is tried.
		int[] more = {R.id.serach_xm_more, R.id.serach_zj_more, R.id.serach_yh_more, R.id.serach_news_more};
		Class<?>[] screens = {Fragment_xmjb_b.class, Fragment_ZhuanJia.class, Fragment_youhui_b.class, Fragment_news.class};
		for (int i = 0; i < more.length; i++) {
			shown(main).getView().findViewById(more[i]).performClick();
			settle();
			assertEquals(screens[i], shown(main).getClass());
			back(main);
		}
	}

	@Test
	public void theBookingFormOnTheTabBooks() {
		BotmActivity main = start();
		View tab = searchTab(main);
		type(tab, "妇科");
		tab.findViewById(R.id.include_yy_submit).performClick();
		// An empty form is refused with a toast, and nothing is sent.
		assertEquals("请输入预约完整信息", ShadowToast.getTextOfLatestToast());
		((EditText) tab.findViewById(R.id.include_yy_name)).setText("赵六");
		((EditText) tab.findViewById(R.id.include_yy_tel)).setText("13600003333");
		((TextView) tab.findViewById(R.id.include_yy_time)).setText("2030-2-3");
		((Spinner) tab.findViewById(R.id.include_yy_spinner)).setSelection(3);
		tab.findViewById(R.id.include_yy_submit).performClick();
		settle();
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		// The tab's form has no expert or time slot, so those fields are stored empty, and "keshi"
		// holds 妇科.
		assertTrue(server.stored("appointments").contains("\"name\":\"赵六\",\"tel\":\"13600003333\",\"zjid\":\"\",\"yydate\":\"2030-2-3\",\"zjname\":\"\",\"yy_shiduan\":\"\",\"keshi\":\"妇科\""));
	}
}
