/*
 * Robolectric tests that walk the app's screens from BotmActivity. They open department channels
 * from the drawer, tap grid items and check the opened activities' titles, photo pagers, map
 * fragment, web articles and the QR-code save. They use start, settle, shown, open and until from
 * AppTest. until is called before any assertion on an adapter or a page whose content is checked
 * only after it fills in.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.about.AboutYDActivity;
import wz.hospital.sz.activity.JkMall;
import wz.hospital.sz.activity.JzznActivity;
import wz.hospital.sz.activity.ZlhjActivity;
import wz.hospital.sz.bean.XmjbList;

public class AboutTest extends AppTest {

	/**
	 * Reads the current text of the TextView with the given ID in the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL, as recorded by the Robolectric shadow,
	 * or "" before any load, so the contains() checks below never hit null.
	 */
	private static String page(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The drawer's row opens a department's channel. */
	private static BotmActivity channel(int row) {
		BotmActivity main = start();
		main.findViewById(R.id.title_menu).performClick();
		settle();
		// The drawer list is clicked through its shadow; the row index chooses the department, and
		// rows 8 and 0 are used below.
		shadowOf((ListView) main.findViewById(R.id.menu_listid)).performItemClick(row);
		settle();
		return main;
	}

	/** Taps the item of the grid in the shown fragment and opens what it starts. */
	private static Activity tap(BotmActivity main, int grid, int pos) {
		((AdapterView<?>) shown(main).getView().findViewById(grid)).performItemClick(null, pos, pos);
		// Returns whatever activity the grid tap started, which each caller casts to the screen it
		// expects.
		return open(main);
	}

	@Test
	public void environmentTabsShowPhotosHonoursAndTheMap() {
		AboutYDActivity a = (AboutYDActivity) tap(channel(8), R.id.home_gridview_three, 2); // 皮肤科
		assertEquals("诊疗环境", text(a, R.id.head_titleName));
		View env = a.getFragmentManager().findFragmentById(R.id.aboutyd_framlay).getView();
		ViewPager photos = (ViewPager) env.findViewById(R.id.aboutyd_fra1_viewpager);
		TextView caption = (TextView) env.findViewById(R.id.aboutyd_fra1_tv);
		// The photo pager's adapter is waited for rather than assumed; the environment tab then
		// has four photos.
		until(() -> photos.getAdapter() != null);
		assertEquals(4, photos.getAdapter().getCount());
		assertEquals("激光治疗室", caption.getText().toString());
		// The right arrow moves to page 1 and the caption follows; the left arrow returns to page
		// 0.
		env.findViewById(R.id.aboutyd_fra1_right).performClick();
		assertEquals(1, photos.getCurrentItem());
		assertEquals("门诊大厅", caption.getText().toString());
		env.findViewById(R.id.aboutyd_fra1_left).performClick();
		assertEquals(0, photos.getCurrentItem());

		a.findViewById(R.id.aboutyd_rlat2).performClick();
		settle();
		// The second tab becomes selected and its indicator line is hidden as INVISIBLE; the
		// honours pager in fragment 1 has three pages.
		assertTrue(a.findViewById(R.id.aboutyd_rlat2).isSelected());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.aboutyd_lin2).getVisibility());
		ViewPager honours = (ViewPager) a.fragments.get(1).getView().findViewById(R.id.aboutyd_fra1_viewpager);
		until(() -> honours.getAdapter() != null);
		assertEquals(3, honours.getAdapter().getCount());

		a.findViewById(R.id.aboutyd_rlat3).performClick();
		settle();
		// The third tab shows the map fragment, checked in assertMap.
		assertMap(a);
	}

	private static void assertMap(AboutYDActivity a) {
		// The map fragment is at index 2; its map holds one overlay at the expected latitude.
		// Tapping the image swaps the map for a scrolling route text with its caption, and a
		// second tap shows the map again.
		View map = a.fragments.get(2).getView();
		MapView mv = (MapView) map.findViewById(R.id.bmapView);
		BaiduMap bm = mv.getMap();
		assertEquals(1, bm.overlays.size());
		assertEquals(22.552376, bm.overlays.get(0).getPosition().latitude, 1e-6);
		assertEquals(View.VISIBLE, mv.getVisibility());
		map.findViewById(R.id.aboutyd_fra3_img).performClick();
		assertEquals("乘车路线", ((TextView) map.findViewById(R.id.aboutyd_fra3_tv)).getText().toString());
		assertEquals(View.GONE, mv.getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.aboutyd_fra3_scro).getVisibility());
		map.findViewById(R.id.aboutyd_fra3_img).performClick();
		assertEquals(View.VISIBLE, mv.getVisibility());
	}

	@Test
	public void routeOpensOnTheMap() {
		BotmActivity main = channel(8);
		AdapterView<?> list = (AdapterView<?>) shown(main).getView().findViewById(R.id.home_grid);
		until(() -> list.getCount() > 0);
		int disease = 0;
		// Skips list items whose type is "1" to reach the first entry of another type, whose
		// detail page carries the grid tapped next.
		while (((XmjbList) list.getItemAtPosition(disease)).getType().equals("1")) {
			disease++;
		}
		list.performItemClick(null, disease, disease);
		settle();
		AboutYDActivity a = (AboutYDActivity) tap(main, R.id.incudle_btn_grid1, 2);
		// Arriving by this route opens AboutYDActivity with the map tab already selected.
		assertTrue(a.findViewById(R.id.aboutyd_rlat3).isSelected());
		assertMap(a);
	}

	@Test
	public void departmentCarouselStepsWithItsCaption() {
		ZlhjActivity z = Robolectric.buildActivity(ZlhjActivity.class).setup().get();
		ViewPager pager = (ViewPager) z.findViewById(R.id.aboutyd_fra1_viewpager);
		// The carousel has 22 pages and opens on item 1 with its caption shown.
		assertEquals(22, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("产科环境", text(z, R.id.aboutyd_fra1_tv));
		z.findViewById(R.id.aboutyd_fra1_left).performClick();
		for (int frame = 0; frame < 3; frame++) { // the frames that end the slide
			// Each pass advances the main looper one second and calls computeScroll, so the
			// pager's scroller finishes the slide; the last idle runs the work the slide posted.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			pager.computeScroll();
		}
		ShadowLooper.idleMainLooper();
		// Stepping left from item 1 ends on item 20, not 0, so the carousel wraps around, and the
		// caption follows the new page.
		assertEquals(20, pager.getCurrentItem());
		assertEquals("体检科环境", text(z, R.id.aboutyd_fra1_tv));
	}

	@Test
	public void visitGuideTabsLoadTheirArticles() {
		// In channel 0, grid item 4 opens the visit-guide screen; the test waits for its first
		// article to reach the WebView.
		JzznActivity j = (JzznActivity) tap(channel(0), R.id.home_gridview_three, 4);
		WebView web = (WebView) j.findViewById(R.id.web_jzzn);
		until(() -> page(web).contains("就诊流程"));
		assertEquals("就诊流程", text(j, R.id.head_titleName));
		assertTrue(page(web).contains("就诊流程"));
		// The second tab loads its own article and the title follows it.
		j.findViewById(R.id.include_jzznrb2).performClick();
		until(() -> page(web).contains("夜门诊"));
		assertEquals("夜门诊", text(j, R.id.head_titleName));
		assertTrue(page(web).contains("夜门诊"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // saving decodes the picture again
	public void healthMallSavesTheQrCode() {
		BotmActivity main = start();
		// The fifth bottom tab shows the settings grid, whose item 3 opens the health mall.
		main.findViewById(R.id.tab_rb_5).performClick();
		settle();
		AdapterView<?> gv = (AdapterView<?>) main.findViewById(R.id.setting_grid);
		gv.performItemClick(null, 3, 3);
		JkMall mall = (JkMall) open(main);
		assertEquals("健康商城", text(mall, R.id.head_titleName));
		// Clicking the QR code saves it: a success toast appears and exactly one file sits in the
		// external "wzhospital" folder.
		mall.findViewById(R.id.jkmall_ly).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStorageDirectory(), "wzhospital");
		assertEquals(1, dir.list().length);
	}
}
