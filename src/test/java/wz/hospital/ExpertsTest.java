/*
 * Drives the expert screens from the drawer's expert list through to a stored appointment. Each
 * test builds an activity, acts on its views, calls settle() before checking, and then checks
 * widgets, toasts, started intents and what the test server stored. The expert list has a header
 * at position 0 and a load-more footer at the end. A count minus 2 is therefore the number of
 * experts, and data row i sits at position i + 1. Login is set through PreferenceHelper before an
 * activity is started, because only a restarted activity is checked against it.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.PaiBanActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.activity.ZhuanJiaActivity;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.fragment.Fragment_ZhuanJia;
import wz.hospital.sz.fragment.Fragment_zj;
import wz.hospital.sz.tool.PreferenceHelper;

public class ExpertsTest extends AppTest {

	/** The expert list as the drawer's 专家 row opens it. */
	private static ListView expertList(BotmActivity main) {
		// The drawer is opened and settled before its row 12 is tapped; the assertion below fails
		// if that row leads anywhere but Fragment_ZhuanJia.
		main.findViewById(R.id.title_menu).performClick();
		settle();
		shadowOf((ListView) main.findViewById(R.id.menu_listid)).performItemClick(12);
		settle();
		assertTrue(shown(main) instanceof Fragment_ZhuanJia);
		return (ListView) shown(main).getView().findViewById(R.id.include_Ilistview);
	}

	private static ZjList row(ListView l, int i) {
		// Skips the header: row(l, 0) reads position 1, the first expert.
		return (ZjList) l.getItemAtPosition(i + 1);
	}

	private static ListAdapter days(Activity pb) {
		// Unwrapping the HeaderViewListAdapter gives the day items without the list header, so
		// getItem(d) is day d.
		return ((HeaderViewListAdapter) ((ListView) pb.findViewById(R.id.paiban_Ilistview)).getAdapter()).getWrappedAdapter();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listFiltersByDepartmentPagesToTheEndAndOpensAnExpert() {
		BotmActivity main = start();
		ListView list = expertList(main);
		assertEquals("专家团队", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		// A header and a footer around the first page give a count of 8, and 8 - 2 = 6 experts.
		assertEquals(6, list.getAdapter().getCount() - 2);
		View more = list.findViewById(R.id.load_more);
		more.performClick();
		settle();
		// Each load-more tap appends a page of 6: 6 + 6 = 12.
		assertEquals(12, list.getAdapter().getCount() - 2);
		more.performClick();
		settle();
		more.performClick();
		settle();
		// the seeded 15 experts end on page 3; the empty page 4 hides "load more"
		assertEquals(15, list.getAdapter().getCount() - 2);
		assertEquals(View.GONE, more.getVisibility());

		Spinner ks = (Spinner) shown(main).getView().findViewById(R.id.include_spinner1);
		ks.setSelection(9); // 皮肤科, keshiid 10
		settle();
		// Changing the department replaces the rows rather than appending, so the 15 shrink to the
		// 3 of the department at spinner position 9.
		assertEquals(3, list.getAdapter().getCount() - 2);
		assertEquals("陈静", row(list, 0).getTitle());
		ks.setSelection(0);
		settle();
		more.performClick();
		settle();
		// a new department starts again from page 1, so "load more" brings page 2
		assertEquals(12, list.getAdapter().getCount() - 2);

		// Position 2 is the second expert, because position 0 is the header; its id 402 reaches
		// the fragment as zjid.
		shadowOf(list).performItemClick(2);
		settle();
		assertTrue(shown(main) instanceof Fragment_zj);
		assertEquals("402", shown(main).getArguments().getString("zjid"));
		assertEquals("", shown(main).getArguments().getString("ksid"));
		// back on the list, it holds the same rows as before
		main.findViewById(R.id.title_back).performClick();
		settle();
		assertEquals(12, list.getAdapter().getCount() - 2);
	}

	@Test
	public void expertPageShowsTheSeededDetailOthersAndBooks() {
		// Starts the main activity with fragment_id 15 instead of going through the drawer;
		// position 1 of that screen's list is its first expert.
		BotmActivity main = Robolectric.buildActivity(BotmActivity.class, new Intent().putExtra("fragment_id", 15)).setup().get();
		settle();
		shadowOf((ListView) shown(main).getView().findViewById(R.id.include_Ilistview)).performItemClick(1);
		settle();
		View zj = shown(main).getView();
		assertEquals("陈静", text(zj, R.id.zjzd_line_name));
		assertEquals("职务/职称：主任医师", text(zj, R.id.zjzd_line_zc));
		assertEquals("感谢：患者赠锦旗32面", text(zj, R.id.zjzd_line_gz));
		assertEquals("擅长项目：皮秒激光祛斑、黄褐斑治疗、激光美容", text(zj, R.id.zjzd_line_xm));
		assertTrue(text(zj, R.id.zjzd_line_jianjie).contains("从事激光美容二十年"));

		GridView others = (GridView) zj.findViewById(R.id.zjzd_gridview);
		ZjList other = (ZjList) others.getAdapter().getItem(0);
		assertEquals("刘洋", other.getTitle());

		zj.findViewById(R.id.include_yy_submit).performClick();
		// With every field empty the submit is refused before anything is stored.
		assertEquals("请输入预约完整信息", ShadowToast.getTextOfLatestToast());
		((EditText) zj.findViewById(R.id.include_yy_name)).setText("李四");
		((EditText) zj.findViewById(R.id.include_yy_tel)).setText("13900001111");
		((TextView) zj.findViewById(R.id.include_yy_time)).setText("2030-1-8");
		((Spinner) zj.findViewById(R.id.include_yy_spinner)).setSelection(9);
		// The date was set straight on the TextView, without the picker.
		zj.findViewById(R.id.include_yy_submit).performClick();
		settle();
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		// Name and tel are stored next to each other in this order, so both are matched as one
		// JSON fragment.
		assertTrue(server.stored("appointments").contains("\"name\":\"李四\",\"tel\":\"13900001111\""));
		assertEquals("", text(zj, R.id.include_yy_name));

		// Tapping the first other expert replaces the page, so the newly shown fragment's name
		// field reads 刘洋.
		others.performItemClick(null, 0, 0);
		settle();
		assertEquals("刘洋", text(shown(main).getView(), R.id.zjzd_line_name));
	}

	@Test
	public void scheduleOpensFromTheRowAndBooksThatExpertOnTheShift() {
		BotmActivity main = start();
		ListView list = expertList(main);
		// getView(1, ...) inflates the first expert's row straight from the adapter, skipping the
		// header at 0, so its buttons can be clicked without a layout pass.
		View first = list.getAdapter().getView(1, null, list);
		first.findViewById(R.id.zhuanjia_item_yy).performClick();
		Activity pb = open(main);
		assertTrue(pb instanceof PaiBanActivity);
		// The schedule's header names the expert of the tapped row.
		assertEquals("您所预约专家：陈静", text(pb.getWindow().getDecorView(), R.id.pb_list_zjname));

		ListAdapter days = days(pb);
		int day = 0;
		// Finds the first day whose getBai is not "0"; the loop has no bound, so the schedule must
		// hold at least one such day.
		while (((Paiban) days.getItem(day)).getBai().equals("0")) {
			day++;
		}
		Paiban open = (Paiban) days.getItem(day);
		// row 0 is the shift names, so day d is row d+1
		View cells = days.getView(day + 1, null, null);
		assertEquals(open.getDatetime() + "\n" + open.getWekday(), text(cells, R.id.pb_item_text1));
		// pb_item_text2 is the cell paired with getBai; the booking it leads to is stored with
		// shift 白班.
		cells.findViewById(R.id.pb_item_text2).performClick();
		Activity yy = open(pb);
		assertTrue(yy instanceof YuyueActivity);
		assertEquals("您所预约的专家：陈静", text(yy.getWindow().getDecorView(), R.id.yyheadid));
		String date = text(yy.getWindow().getDecorView(), R.id.yyettime);
		// the schedule starts today; a January day seen in December is next year's
		LocalDate d = LocalDate.now().plusDays(day);
		// Month and day are unpadded: month 1, day 8 gives 1-8, not 01-08.
		assertEquals(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(), date);

		((EditText) yy.findViewById(R.id.yyetname)).setText("王五");
		((EditText) yy.findViewById(R.id.yyettel)).setText("13700002222");
		((Spinner) yy.findViewById(R.id.yySpinner)).setSelection(9);
		yy.findViewById(R.id.yy_submit).performClick();
		settle();
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		assertTrue(yy.isFinishing());
		// The stored record keeps yydate, zjname and yy_shiduan adjacent, with the date that the
		// schedule cell passed on.
		assertTrue(server.stored("appointments").contains("\"yydate\":\"" + date + "\",\"zjname\":\"陈静\",\"yy_shiduan\":\"白班\""));
	}

	@Test
	public void aShiftWithoutPlacesOpensNothing() {
		// Opens the schedule directly, with only the expert's name as an extra.
		PaiBanActivity pb = Robolectric.buildActivity(PaiBanActivity.class, new Intent().putExtra("zjname", "周明")).setup().get();
		settle();
		ListAdapter days = days(pb);
		int day = 0;
		// The reverse search: the first day whose getWan is "0".
		while (!((Paiban) days.getItem(day)).getWan().equals("0")) {
			day++;
		}
		// pb_item_text4 is the cell paired with getWan.
		days.getView(day + 1, null, null).findViewById(R.id.pb_item_text4).performClick();
		assertEquals("专家无此时段排班", ShadowToast.getTextOfLatestToast());
		// Nothing was queued to start, so the refused tap opened no screen.
		assertEquals(null, shadowOf(pb).getNextStartedActivity());
	}

	@Test
	public void followMarksTheExpertRowAndASecondTapUnfollows() {
		BotmActivity main = start();
		ListView list = expertList(main);
		list.getAdapter().getView(1, null, list).findViewById(R.id.zhuanjia_item_guanzhu).performClick();
		// Without a stored mid, the follow tap only asks for a login.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Writes mid 1001 to the denglu preferences, then starts the activity again so the new
		// login is seen.
		PreferenceHelper.write(RuntimeEnvironment.getApplication(), "denglu", "mid", "1001");
		main = start();
		list = expertList(main);
		TextView heart = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.zhuanjia_item_guanzhu);
		heart.performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The follow is stored as 1001|3|401, with the member id first and the first expert's id
		// 401 last.
		assertTrue(server.stored("follows").contains("1001|3|401"));
		// Index 2 of getCompoundDrawables is the right-hand drawable, which has turned to the love
		// icon.
		assertEquals(R.drawable.love, shadowOf(heart.getCompoundDrawables()[2]).getCreatedFromResId());

		// A fresh start reloads the list, so status 1 and the filled heart come from the stored
		// follow, not from the earlier tap.
		list = expertList(start());
		assertEquals("1", row(list, 0).getStatus());
		heart = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.zhuanjia_item_guanzhu);
		assertEquals(R.drawable.love, shadowOf(heart.getCompoundDrawables()[2]).getCreatedFromResId());
		heart.performClick();
		settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!server.stored("follows").contains("1001|3|401"));
		assertEquals(R.drawable.huise_love, shadowOf(heart.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void theActivityListOpensTheExpertsPageInTheBrowser() {
		// ZhuanJiaActivity lists the experts in another order than the fragment, with 赵刚 first.
		ZhuanJiaActivity a = Robolectric.buildActivity(ZhuanJiaActivity.class).setup().get();
		settle();
		ListView list = (ListView) a.findViewById(R.id.include_Ilistview);
		assertEquals("赵刚", row(list, 0).getTitle());
		((Spinner) a.findViewById(R.id.include_spinner1)).setSelection(3); // 妇科, old id 19
		settle();
		assertEquals("张敏", row(list, 0).getTitle());
		shadowOf(list).performItemClick(1);
		// Here a row tap starts WebActivity with a page url ending in the expert's id, 404 for 张敏,
		// instead of pushing a fragment.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.hospital.example/zhuanjia/404.html", web.getStringExtra("url"));
	}
}
