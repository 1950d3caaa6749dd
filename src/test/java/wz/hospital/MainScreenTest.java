/*
 * Checks the main screen hosted by BotmActivity: the splash handing over to the home tab, tab
 * switching with the title following, opening a screen named by the "fragment_id" extra, the title
 * popup menu, and back handling. Each test builds the activity through start() or directly from an
 * intent. It then inspects the fragment in realtabcontent with shown() and the text of title_text.
 * Back first pops pushed fragments; on the home screen it shows an exit dialog, while an activity
 * built with fragment_id 18 finishes instead.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.fragment.Fragment_Anli;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_home;
import wz.hospital.sz.fragment.Fragment_info;
import wz.hospital.sz.fragment.Fragment_news;
import wz.hospital.sz.fragment.Fragment_ZhuanJia;

public class MainScreenTest extends AppTest {

	/**
	 * Reads the title bar text, which each screen switch is expected to update.
	 */
	private static String title(BotmActivity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void startReachesTheHomeTab() {
		BotmActivity main = start();
		assertTrue(shown(main) instanceof Fragment_home);
		assertEquals("示例诊所", title(main));
		assertTrue(texts(main.findViewById(R.id.tab_rg_menu)).contains("个人中心"));
	}

	@Test
	public void tabsSwitchAndTheTitleFollows() {
		BotmActivity main = start();
		main.findViewById(R.id.tab_rb_5).performClick();
		settle();
		assertTrue(shown(main) instanceof Fragment_info);
		assertEquals("个人中心", title(main));
	}

	@Test
	public void fragmentIdOpensItsScreenWithItsArguments() {
		// fragment_id 10 opens the web fragment, which gets "wzid" as an argument, and "head"
		// becomes the title.
		Intent i = new Intent().putExtra("fragment_id", 10).putExtra("wzid", "95424").putExtra("head", "停车须知");
		BotmActivity main = Robolectric.buildActivity(BotmActivity.class, i).setup().get();
		settle();
		Fragment f = shown(main);
		assertTrue(f instanceof Fragment_Web);
		assertEquals("95424", f.getArguments().getString("wzid"));
		assertEquals("停车须知", title(main));

		main = Robolectric.buildActivity(BotmActivity.class, new Intent().putExtra("fragment_id", 15)).setup().get();
		settle();
		assertTrue(shown(main) instanceof Fragment_ZhuanJia);
		// With no "ksid" extra, the expert fragment still receives an empty "ksid" argument rather
		// than none.
		assertEquals("", shown(main).getArguments().getString("ksid"));

		main = Robolectric.buildActivity(BotmActivity.class, new Intent().putExtra("fragment_id", 21)).setup().get();
		settle();
		assertTrue(shown(main) instanceof Fragment_Anli);
		assertEquals("成功案例", title(main));
	}

	@Test
	public void popupMenuRowsOpenTheScreenTheyName() {
		BotmActivity main = start();
		main.findViewById(R.id.title_text).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.menu_listid);
		// Row 1 of the popup's adapter is a map whose "text" entry is the news label, and clicking
		// it starts a new BotmActivity for news.
		assertEquals("新闻动态", ((Map<?, ?>) menu.getAdapter().getItem(1)).get("text"));
		shadowOf(menu).performItemClick(1);
		BotmActivity news = (BotmActivity) open(main);
		assertTrue(shown(news) instanceof Fragment_news);
		assertEquals("新闻动态", title(news));
	}

	@Test
	public void backWalksBackThenAsksToExit() {
		BotmActivity main = start();
		// title_menu opens the drawer; tapping its first department pushes one back-stack entry,
		// which title_back pops.
		main.findViewById(R.id.title_menu).performClick();
		settle();
		// the drawer's departments push the channel of one department
		ListView departments = (ListView) main.findViewById(R.id.menu_listid);
		shadowOf(departments).performItemClick(0);
		settle();
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		main.findViewById(R.id.title_back).performClick();
		settle();
		assertTrue(shown(main) instanceof Fragment_home);
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(exit);
		assertTrue(exit.isShowing());

		// An activity built for fragment_id 18 finishes on back instead of asking to exit.
		BotmActivity pushed = Robolectric.buildActivity(BotmActivity.class, new Intent().putExtra("fragment_id", 18)).setup().get();
		settle();
		pushed.onBackPressed();
		assertTrue(pushed.isFinishing());
	}
}
