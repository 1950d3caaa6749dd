/*
 * Covers the project and disease screens: the tab list with paging and three filter spinners, the
 * popup menu's separate list screen, project and disease pages, following, and a department
 * channel opened from the drawer. names keeps only XmjbList items, so rows that are not data do
 * not enter comparisons. skinChannel opens drawer row 8, and openFromChannel taps the channel's
 * grid; both wait with settle(2500). login writes member id "1001" into the "denglu" preferences.
 * The follow tests rely on it and read the server's stored "follows" as strings of member id, kind
 * and item id.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.activity.JzznActivity;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.XmJbActivity;
import wz.hospital.sz.bean.XmjbList;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_jbzd;
import wz.hospital.sz.fragment.Fragment_pindao;
import wz.hospital.sz.fragment.Fragment_xmjb;
import wz.hospital.sz.fragment.Fragment_xmjb_b;
import wz.hospital.sz.fragment.Fragment_xmzd;
import wz.hospital.sz.tool.PreferenceHelper;

public class XmjbTest extends AppTest {

	private static String text(BotmActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The names of the projects and diseases a list or grid shows. */
	private static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		// Walks every position up to getCount and skips any item that is not an XmjbList.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof XmjbList) {
				out.add(((XmjbList) list.getItemAtPosition(i)).getName());
			}
		}
		return out;
	}

	private static void pick(BotmActivity a, int spinner, int pos) {
		((Spinner) a.findViewById(spinner)).setSelection(pos);
		settle();
	}

	/** The drawer's row 8: the channel of 皮肤科 (ksid 10). */
	private static BotmActivity skinChannel() {
		BotmActivity main = start();
		main.findViewById(R.id.title_menu).performClick();
		settle();
		// Row 8 opens the skin department's channel. A longer settle follows, and the channel's
		// grid is read straight after it.
		shadowOf((ListView) main.findViewById(R.id.menu_listid)).performItemClick(8);
		settle(2500);
		return main;
	}

	private static void openFromChannel(BotmActivity main, int pos) {
		shadowOf((GridView) main.findViewById(R.id.home_grid)).performItemClick(pos);
		settle(2500);
	}

	private static void login() {
		// Follow entries begin with this "mid", as in "1001|1|301".
		PreferenceHelper.write(RuntimeEnvironment.getApplication(), "denglu", "mid", "1001");
	}

	@Test
	public void tabListPagesAndATapOpensTheProject() {
		BotmActivity main = start();
		main.findViewById(R.id.tab_rb_2).performClick();
		settle();
		assertTrue(shown(main) instanceof Fragment_xmjb);
		assertEquals("疾病项目", text(main, R.id.title_text));
		ListView list = (ListView) main.findViewById(R.id.include_Ilistview);
		// The first page holds 5 rows. load_more appends a second page of 5, giving 10 rows with
		// "痤疮" at index 6.
		assertEquals(Arrays.asList("皮秒激光祛斑", "双眼皮手术", "激光脱毛", "种植牙", "腹腔镜胆囊切除"), names(list));
		main.findViewById(R.id.load_more).performClick();
		settle();
		assertEquals(10, names(list).size());
		assertEquals("痤疮", names(list).get(6));

		shadowOf(list).performItemClick(2);
		settle(2500);
		assertTrue(shown(main) instanceof Fragment_xmzd);
		assertEquals("双眼皮手术", text(main, R.id.xmzd_title));
		assertEquals("6800元", text(main, R.id.include_jiage_jiage));
		// a project that couldn't load has no details to show
		main.findViewById(R.id.title_back).performClick();
		settle();
		// The project is tapped with no network, so its details never load. Tapping the toggle
		// therefore leaves its label unchanged.
		offline();
		shadowOf(list).performItemClick(1);
		settle();
		main.findViewById(R.id.xmzd_more_xmxq).performClick();
		assertEquals("查看更多项目详情", text(main, R.id.xmzd_more_xmxq));
	}

	@Test
	public void filtersNarrowAndSortTheLists() {
		BotmActivity main = start();
		main.findViewById(R.id.tab_rb_2).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.include_Ilistview);
		pick(main, R.id.include_spinner2, 1); // 医保 → flag y
		assertEquals(Arrays.asList("种植牙", "腹腔镜胆囊切除", "中医针灸", "宫颈炎", "过敏性鼻炎"), names(list));
		pick(main, R.id.include_spinner1, 6); // 口腔科 → keshiid 7
		assertEquals(Arrays.asList("种植牙"), names(list));
		// Both filters go back to 0 before the sort is tried, so the sort orders the unfiltered
		// list. Sort 0 then brings back the default order.
		pick(main, R.id.include_spinner2, 0);
		pick(main, R.id.include_spinner1, 0);
		pick(main, R.id.include_spinner3, 1); // 预约最多 → order 1
		assertEquals(Arrays.asList("双眼皮手术", "近视", "中医针灸", "皮秒激光祛斑", "痤疮"), names(list));
		pick(main, R.id.include_spinner3, 0);
		assertEquals(Arrays.asList("皮秒激光祛斑", "双眼皮手术", "激光脱毛", "种植牙", "腹腔镜胆囊切除"), names(list));

		// the popup menu's 项目疾病 screen numbers departments its own way: 皮肤科 is 25
		main.findViewById(R.id.title_text).performClick();
		// The title tap opens a popup. Row 9 of its menu starts XmJbActivity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) popup.getContentView().findViewById(R.id.menu_listid)).performItemClick(9);
		XmJbActivity xa = (XmJbActivity) open(main);
		ListView xl = (ListView) xa.findViewById(R.id.include_Ilistview);
		assertEquals(5, names(xl).size());
		xa.findViewById(R.id.load_more).performClick();
		settle();
		assertEquals(10, names(xl).size());
		((Spinner) xa.findViewById(R.id.include_spinner1)).setSelection(9);
		settle();
		assertEquals(Arrays.asList("皮秒激光祛斑", "激光脱毛", "痤疮", "黄褐斑"), names(xl));
	}

	@Test
	public void aDiseaseRowOpensTheDiseasePageAndBackKeepsTheList() {
		BotmActivity main = start();
		// Home-grid item 0 opens the full list fragment, which pages the same way as the tab list.
		shadowOf((GridView) main.findViewById(R.id.home_gridview_three)).performItemClick(0); // 疾病项目
		settle();
		assertTrue(shown(main) instanceof Fragment_xmjb_b);
		ListView list = (ListView) main.findViewById(R.id.include_Ilistview);
		main.findViewById(R.id.load_more).performClick();
		settle();
		assertEquals(10, names(list).size());
		shadowOf(list).performItemClick(7); // 痤疮, type 2
		settle(2500);
		assertTrue(shown(main) instanceof Fragment_jbzd);
		assertEquals("痤疮", text(main, R.id.jbzd_title));

		// Going back keeps the 10 loaded rows and the paging position, so the next load_more
		// appends rows 11 and 12 instead of starting again from page 1.
		main.findViewById(R.id.title_back).performClick();
		settle();
		assertTrue(shown(main) instanceof Fragment_xmjb_b);
		assertEquals(10, names(list).size());
		main.findViewById(R.id.load_more).performClick();
		settle();
		assertEquals(Arrays.asList("黄褐斑", "过敏性鼻炎"), names(list).subList(10, 12));
	}

	@Test
	public void projectPageShowsItsDepartmentsContent() {
		BotmActivity main = skinChannel();
		openFromChannel(main, 0);
		assertTrue(shown(main) instanceof Fragment_xmzd);
		View page = shown(main).getView();
		assertEquals("皮秒激光祛斑", text(main, R.id.title_text));
		assertEquals("1800元/次", text(main, R.id.include_jiage_jiage));
		assertEquals("预约：326", text(main, R.id.include_xmzd_yuyue));
		assertEquals("激光治疗室", text(main, R.id.hjtitle));
		// texts collects the page's strings, and contains needs an exact match, so each expected
		// string must be one whole text.
		List<String> t = texts(page);
		for (String s : new String[] {"无创", "无痛", "治疗时长:30分钟", "全脸", "900元", "痤疮",
				"皮秒祛斑首次体验价", "皮秒激光祛斑案例：三次治疗色斑明显变淡", "● 皮肤科引进新一代皮秒激光设备"}) {
			assertTrue(s, t.contains(s));
		}
		// The booking spinner is preset to the page's department.
		assertEquals("皮肤科", ((Spinner) main.findViewById(R.id.include_yy_spinner)).getSelectedItem());

		// The project details start hidden. Tapping include_xmzd_a fills them in and shows them,
		// and the toggle switches its label.
		assertEquals(View.GONE, main.findViewById(R.id.include_xmzd_b).getVisibility());
		main.findViewById(R.id.include_xmzd_a).performClick();
		assertEquals("皮秒级超短脉冲激光，光机械效应击碎色素", text(main, R.id.include_xmzd_b));
		assertEquals(View.VISIBLE, main.findViewById(R.id.include_xmzd_b).getVisibility());
		main.findViewById(R.id.xmzd_more_xmxq).performClick();
		assertEquals("隐藏项目详情", text(main, R.id.xmzd_more_xmxq));

		ViewPager experts = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(3, experts.getAdapter().getCount());
		// The first expert's booking button starts PaiBanActivity, which names the chosen expert.
		experts.getChildAt(0).findViewById(R.id.zhuanjia_item_yy).performClick();
		Activity schedule = open(main);
		assertTrue(schedule instanceof PaiBanActivity);
		assertTrue(texts(schedule.getWindow().getDecorView()).contains("您所预约专家：陈静"));
	}

	@Test
	public void followThenUnfollowAProject() {
		BotmActivity main = skinChannel();
		openFromChannel(main, 0);
		// With no member id saved, following only shows a toast and nothing is stored.
		main.findViewById(R.id.include_jiage_guanzhu).performClick();
		settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", server.stored("follows"));

		// The channel is rebuilt after login so that the page reads the saved member id.
		login();
		main = skinChannel();
		openFromChannel(main, 0);
		// The follow count starts at 0. It reads 1 after following and 0 again after unfollowing.
		assertEquals("0", text(main, R.id.include_jiage_guanzhu));
		main.findViewById(R.id.include_jiage_guanzhu).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"1001|1|301\"]", server.stored("follows"));
		main.findViewById(R.id.title_back).performClick();
		settle();
		openFromChannel(main, 0);
		assertEquals("1", text(main, R.id.include_jiage_guanzhu));
		// the server answers -1 (already followed) and the page unfollows
		main.findViewById(R.id.include_jiage_guanzhu).performClick();
		settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", server.stored("follows"));
		main.findViewById(R.id.title_back).performClick();
		settle();
		openFromChannel(main, 0);
		assertEquals("0", text(main, R.id.include_jiage_guanzhu));
	}

	@Test
	public void diseasePageTabsAndFollow() {
		login();
		BotmActivity main = skinChannel();
		openFromChannel(main, 2);
		assertTrue(shown(main) instanceof Fragment_jbzd);
		assertEquals("预约：276", text(main, R.id.include_xmzd_yuyue));
		// The pager holds two tabs. jbrb2 moves it to page 1, and jbrb3 hides it in favour of the
		// related-content block.
		ViewPager tabs = (ViewPager) main.findViewById(R.id.include_jdrg_vp);
		assertEquals(2, tabs.getAdapter().getCount());
		assertTrue(texts(tabs).contains("粉刺、丘疹、脓疱"));
		main.findViewById(R.id.include_jbrb2).performClick();
		assertEquals(1, tabs.getCurrentItem());
		main.findViewById(R.id.include_jbrb3).performClick();
		settle();
		assertEquals(View.GONE, tabs.getVisibility());
		assertTrue(texts(main.findViewById(R.id.include_jbrg_xg)).contains("皮秒激光祛斑案例：三次治疗色斑明显变淡"));

		main.findViewById(R.id.jbzd_guanzhu).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// A disease follow is stored with kind 2 and id 311, and tapping again removes it.
		assertEquals("[\"1001|2|311\"]", server.stored("follows"));
		main.findViewById(R.id.jbzd_guanzhu).performClick();
		settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", server.stored("follows"));
	}

	@Test
	public void departmentChannelShowsItsOwnContent() {
		BotmActivity main = skinChannel();
		assertTrue(shown(main) instanceof Fragment_pindao);
		assertEquals("皮肤科", text(main, R.id.title_text));
		// The channel shows its banner, its own four items and its news, offers and services.
		assertEquals(View.VISIBLE, main.findViewById(R.id.inclde_banner_ry).getVisibility());
		assertEquals(Arrays.asList("皮秒激光祛斑", "激光脱毛", "痤疮", "黄褐斑"),
				names((GridView) main.findViewById(R.id.home_grid)));
		List<String> t = texts(shown(main).getView());
		for (String s : new String[] {"● 皮肤科引进新一代皮秒激光设备", "皮秒祛斑首次体验价", "陈静", "特色服务", "停车须知"}) {
			assertTrue(s, t.contains(s));
		}
		assertEquals("皮肤科", ((Spinner) main.findViewById(R.id.include_yy_spinner)).getSelectedItem());

		GridView six = (GridView) main.findViewById(R.id.home_gridview_three);
		// The six-item grid's first entry opens the list with the department already chosen in
		// spinner1, so only this department's four rows show.
		shadowOf(six).performItemClick(0); // 疾病项目, this department's
		settle();
		assertTrue(shown(main) instanceof Fragment_xmjb_b);
		assertEquals("皮肤科", ((Spinner) main.findViewById(R.id.include_spinner1)).getSelectedItem());
		assertEquals(Arrays.asList("皮秒激光祛斑", "激光脱毛", "痤疮", "黄褐斑"),
				names((ListView) main.findViewById(R.id.include_Ilistview)));
		// Sort 1 reorders the same four rows, and sort 0 restores their first order.
		pick(main, R.id.include_spinner3, 1);
		assertEquals(Arrays.asList("皮秒激光祛斑", "痤疮", "黄褐斑", "激光脱毛"),
				names((ListView) main.findViewById(R.id.include_Ilistview)));
		pick(main, R.id.include_spinner3, 0);
		assertEquals(Arrays.asList("皮秒激光祛斑", "激光脱毛", "痤疮", "黄褐斑"),
				names((ListView) main.findViewById(R.id.include_Ilistview)));
		main.findViewById(R.id.title_back).performClick();
		settle();
		shadowOf(six).performItemClick(4); // 就诊流程
		// Item 4 starts JzznActivity with its article id in "wzid", while item 5 opens
		// Fragment_Web in place with the same kind of argument.
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(JzznActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("99493", guide.getStringExtra("wzid"));
		shadowOf(six).performItemClick(5); // 停车须知
		settle();
		assertTrue(shown(main) instanceof Fragment_Web);
		assertEquals("95452", shown(main).getArguments().getString("wzid"));
		// with no network the channel's first request fails, and its loading dialog closes
		offline();
		skinChannel();
		// The message is what JUnit reports if the loading dialog is still showing after the
		// failed request.
		assertTrue("the loading dialog stays open", !ShadowDialog.getLatestDialog().isShowing());
	}
}
