/*
 * Exercises the points mall through Robolectric: logging in from the account list, paging the
 * account's two grids and the showcase pager, redeeming a product, and resetting a password with
 * an SMS code. The helpers chain screens together. loginScreen reaches the mall entry through
 * UserInfo. login fills in card and password and returns only once the check screen's first grid
 * has an adapter. next waits for a started activity and then opens it. Replies that arrive later
 * are waited for with until, and settle follows touch gestures. Tests check what screens sent or
 * saved by reading the server's stored collections and the "logmes" preferences.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.info.UserInfo;
import wz.hospital.sz.jifen.PointForActivity;
import wz.hospital.sz.jifen.PointForCheckActivity;
import wz.hospital.sz.jifen.PointForLoginActivity;
import wz.hospital.sz.jifen.PointForResetActivity;
import wz.hospital.sz.jifen.PointForRsetsucessActivity;
import wz.hospital.sz.jifen.PointForRulesActivity;
import wz.hospital.sz.jifen.PointForTextActivity;

public class PointsTest extends AppTest {

	/**
	 * Casts the found view to TextView, so an id naming any other kind of view fails with
	 * ClassCastException rather than returning text.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the button and waits (up to 10 s) for the toast it leads to. */
	private static String toastAfter(View button) {
		// Counting toasts before the click lets the wait tell a new toast from one left by an
		// earlier step. Waiting on the text alone would pass at once whenever the same message
		// repeats, as it does for the two wrong-phone checks in the reset test.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The points mall's entry in the account list. */
	private static PointForLoginActivity loginScreen() {
		// setup() takes the activity through create, start and resume, so the account list exists
		// before row 1 is clicked.
		UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
		settle();
		// Row 1 of the account list is the mall entry. The cast on the next line fails with
		// ClassCastException if the click started some other screen.
		shadowOf((ListView) info.findViewById(R.id.userinfo_listview1)).performItemClick(1);
		return (PointForLoginActivity) open(info);
	}

	/**
	 * Callers can click tab 0's items straight away, because this returns only after the check
	 * screen's first grid has an adapter.
	 */
	private static PointForCheckActivity login(String card, String pwd) {
		PointForLoginActivity l = loginScreen();
		type(l, R.id.pflogin_edit1, card);
		type(l, R.id.pflogin_edit2, pwd);
		l.findViewById(R.id.pflogin_btn1).performClick();
		PointForCheckActivity c = (PointForCheckActivity) next(l);
		// grid returns null until tab 0's fragment has a view, so that is checked before
		// getAdapter is called.
		until(() -> grid(c, 0) != null && grid(c, 0).getAdapter() != null);
		return c;
	}

	/** Waits for a's reply to start the next screen, and opens it. */
	private static Activity next(Activity a) {
		// peekNextStartedActivity leaves the intent in place, so open can still take it once the
		// wait ends.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return open(a);
	}

	/** A finger drag over v by (dx, dy), then let go. */
	private static void pull(View v, float dx, float dy) {
		// All events share downTime t, and their event times step by 20 ms, so the view gets one
		// gesture. It starts with a down at the centre, moves a tenth of the way, then moves the
		// full way and lifts at t + 60. For dy = -600 the finger goes to y - 60, then y - 600, and
		// lifts there.
		long t = SystemClock.uptimeMillis();
		// Offsets are added to the view's centre, so a ±600 drag is measured from the middle
		// rather than from an edge.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		float[][] path = {{0, 0}, {dx / 10, dy / 10}, {dx, dy}};
		for (int i = 0; i < path.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x + path[i][0], y + path[i][1], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	private static GridView grid(PointForCheckActivity c, int tab) {
		// fragments is the check screen's list of tab fragments: index 0 is the first grid and
		// index 1 is the second.
		View v = c.fragments.get(tab).getView();
		return v == null ? null : (GridView) v.findViewById(R.id.gridview);
	}

	@Test
	public void loginChecksTheFieldsAndOpensTheAccount() {
		PointForLoginActivity l = loginScreen();
		// The checks come in this order: empty card, then empty password, then wrong password.
		// Each one only shows a toast, and the screen stays where it is.
		assertEquals("请输入您的卡号", toastAfter(l.findViewById(R.id.pflogin_btn1)));
		type(l, R.id.pflogin_edit1, "80000001");
		assertEquals("请输入您的密码", toastAfter(l.findViewById(R.id.pflogin_btn1)));
		type(l, R.id.pflogin_edit2, "000000");
		assertEquals("用户名或密码错误", toastAfter(l.findViewById(R.id.pflogin_btn1)));
		// The active network is saved before being set to null and put back afterwards. With null,
		// the right password still gets the network toast; once restored, the final tap logs in.
		ConnectivityManager cm = (ConnectivityManager) l.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		type(l, R.id.pflogin_edit2, "123456");
		assertEquals("请检查您的网络", toastAfter(l.findViewById(R.id.pflogin_btn1)));
		shadowOf(cm).setActiveNetworkInfo(net);
		l.findViewById(R.id.pflogin_btn1).performClick();
		assertTrue(next(l) instanceof PointForCheckActivity);
		// A successful login writes the account's uid into "logmes" and finishes the login screen.
		assertEquals("9001", l.getSharedPreferences("logmes", 0).getString("uid", ""));
		assertTrue(l.isFinishing());
	}

	@Test
	public void accountGreetsAndPagesItsTwoGrids() {
		PointForCheckActivity c = login("80000001", "123456");
		assertTrue(text(c, R.id.pointcheck_tv).startsWith("李明,你好!"));
		// The points figure in the greeting must equal the "mileage" value that login saved.
		assertTrue(text(c, R.id.pointcheck_tv).contains("积分为" + c.getSharedPreferences("logmes", 0).getString("mileage", "") + "分"));
		GridView g = grid(c, 0);
		assertEquals(6, g.getAdapter().getCount());
		// Drags go to the grid's parent, which is the pull container, not to the grid itself.
		View ptr = (View) g.getParent();
		pull(ptr, 0, -600); // scrolls the grid to its end
		pull(ptr, 0, -600); // and past it: the next page
		until(() -> g.getAdapter().getCount() > 6);
		assertTrue(g.getAdapter().getCount() > 6);
		pull(ptr, 0, 600); // back to the top
		pull(ptr, 0, 600); // and past it: page 1 again
		// Pulling past the top reloads from the first page, so the grid drops back to its 6 items
		// instead of keeping the extra ones.
		until(() -> g.getAdapter().getCount() == 6);
		assertEquals(6, g.getAdapter().getCount());

		// relat2 switches to the second tab. It shows that tab's top marker and hides the first
		// tab's fragment.
		c.findViewById(R.id.pointcheck_relat2).performClick();
		until(() -> grid(c, 1) != null && grid(c, 1).getAdapter() != null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.pointcheck_relat2_top).getVisibility());
		assertTrue(c.fragments.get(0).isHidden());

		// getNextStartedActivity consumes the product intent. Without that, the open(c) after the
		// showcase button would take this intent instead of the showcase's.
		shadowOf(g).performItemClick(0);
		Intent product = shadowOf(c).getNextStartedActivity();
		assertEquals(PointForTextActivity.class.getName(), product.getComponent().getClassName());
		assertTrue(product.getStringExtra("pid").length() > 0);
		c.findViewById(R.id.pointcheck_btn).performClick();
		assertTrue(open(c) instanceof PointForActivity);
	}

	@Test
	public void showcasePagesByThreeAndLinksOn() {
		PointForCheckActivity c = login("80000001", "123456");
		c.findViewById(R.id.pointcheck_btn).performClick();
		PointForActivity s = (PointForActivity) open(c);
		// ptr is the pull container that receives the drags. The pager being asserted on sits
		// inside it.
		View ptr = s.findViewById(R.id.pointfor_viewpager1);
		ViewPager pager = (ViewPager) ptr.findViewById(R.id.viewpager);
		ViewPager goods = (ViewPager) s.findViewById(R.id.pointfor_viewpager2).findViewById(R.id.viewpager);
		until(() -> pager.getAdapter() != null && goods.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("免费洁牙一次", ((TextView) pager.findViewById(R.id.viewpageone_poinfpro_text1)).getText().toString());
		// A left drag past the last page asks for the next page and moves to it, so the adapter
		// count becomes 2 and the current item becomes 1.
		pull(ptr, -600, 0);
		until(() -> pager.getAdapter().getCount() == 2);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Tapping the link on the newly loaded page starts the product screen with that item's
		// pid.
		pager.getChildAt(1).findViewById(R.id.viewpageone_poinfpro_lin2).performClick();
		assertEquals("805", shadowOf(s).getNextStartedActivity().getStringExtra("pid"));
		pull(ptr, -600, 0);
		until(() -> pager.getAdapter().getCount() == 3);
		pull(ptr, -600, 0); // the third page was short: nothing more is asked for
		settle();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, goods.getAdapter().getCount());

		s.findViewById(R.id.pointfor_btn1).performClick();
		PointForRulesActivity r = (PointForRulesActivity) open(s);
		// Joining the list of screen texts with toString lets contains find the phone number
		// inside any of them.
		assertTrue(texts(r.getWindow().getDecorView()).toString().contains("0755-00000000"));
		s.findViewById(R.id.pointfor_btn2).performClick();
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(PointForCheckActivity.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP means the existing check screen is brought back, and everything
		// above it is closed, instead of a new one being stacked on top.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	private static PointForTextActivity product(String pid) {
		// Builds the product screen directly with a pid extra, without going through the grid. A
		// non-empty name shows that the details reply has arrived.
		PointForTextActivity p = Robolectric.buildActivity(PointForTextActivity.class,
				new Intent().putExtra("pid", pid)).setup().get();
		until(() -> text(p, R.id.pointfortext_name).length() > 0);
		return p;
	}

	@Test
	public void redeemTakesPointsAndStockAndShowsAsRedeemed() {
		PointForCheckActivity c = login("80000001", "123456");
		// The balance before redeeming. parseInt throws if login saved no mileage.
		int before = Integer.parseInt(c.getSharedPreferences("logmes", 0).getString("mileage", ""));
		shadowOf(grid(c, 0)).performItemClick(0);
		PointForTextActivity p = (PointForTextActivity) open(c);
		until(() -> text(p, R.id.pointfortext_name).length() > 0);
		assertEquals("免费洁牙一次", text(p, R.id.pointfortext_name));
		assertEquals("800分", text(p, R.id.pointfortext_integral));
		String stock = text(p, R.id.pointfortext_inventory);
		assertTrue(shadowOf((WebView) p.findViewById(R.id.pointfortext_web)).getLastLoadDataWithBaseURL().data.contains("洁牙"));
		p.findViewById(R.id.pointfortext_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the phone field.
		EditText phone = (EditText) shadowOf(ask).getView();
		phone.setText("12345");
		// "12345" fails the phone check. The next tap opens a fresh dialog for the valid number.
		assertEquals("请输入正确的手机号码！", toastAfter(ask.getButton(AlertDialog.BUTTON_POSITIVE)));
		p.findViewById(R.id.pointfortext_btn).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("13800138000");
		assertEquals("兑换成功，兑换信息已发到您的手机上！", toastAfter(ask.getButton(AlertDialog.BUTTON_POSITIVE)));
		// Grid position 0 is product 801, and that id is what the server stored as cpid.
		assertTrue(server.stored("redemptions").contains("\"cpid\":\"801\""));

		// A successful redemption starts the check screen again with the lowered balance. For
		// example, a balance of 1000 before gives "200" in "mileage" and in the greeting.
		PointForCheckActivity again = (PointForCheckActivity) next(p);
		assertEquals(String.valueOf(before - 800), again.getSharedPreferences("logmes", 0).getString("mileage", ""));
		assertTrue(text(again, R.id.pointcheck_tv).contains("积分为" + (before - 800) + "分"));
		again.findViewById(R.id.pointcheck_relat2).performClick();
		until(() -> grid(again, 1) != null && grid(again, 1).getChildCount() > 0);
		assertEquals("免费洁牙一次", ((TextView) grid(again, 1).getChildAt(0)
				.findViewById(R.id.gridviewone_poinfpro_tv1)).getText().toString());
		// Stock reads like "12件". Dropping 件 and subtracting 1 gives 11, so the reloaded product
		// must show "11件".
		int left = Integer.parseInt(stock.replace("件", "")) - 1;
		assertEquals(left + "件", text(product("801"), R.id.pointfortext_inventory));
	}

	@Test
	public void redeemRefusesNoStockAndTooFewPoints() {
		login("80000001", "123456");
		PointForTextActivity p = product("805"); // none left
		assertEquals("对不起，库存不足！", toastAfter(p.findViewById(R.id.pointfortext_btn)));
		p = product("806"); // 5000 points
		assertEquals("对不起，您的积分不足！", toastAfter(p.findViewById(R.id.pointfortext_btn)));
		// Logging in with the second card replaces the saved account, so the next product screen
		// checks that card's balance.
		login("80000002", "654321"); // 600 points
		p = product("814"); // 600 points: the whole balance is enough
		p.findViewById(R.id.pointfortext_btn).performClick();
		// A balance equal to the price passes the points check, so the phone dialog opens instead
		// of the too-few-points toast.
		assertEquals("请输入您的电话号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void resetSendsACodeToTheCardsPhoneOnly() {
		PointForLoginActivity l = loginScreen();
		l.findViewById(R.id.pflogin_btn2).performClick();
		PointForResetActivity r = (PointForResetActivity) open(l);
		type(r, R.id.pfreset_edit1, "80000009");
		type(r, R.id.pfreset_edit2, "13900139000");
		// An unknown card is rejected before the phone number is looked at.
		assertEquals("对不起，您输入的卡号不存在！", toastAfter(r.findViewById(R.id.pfreset_btn_get)));
		type(r, R.id.pfreset_edit1, "80000002");
		type(r, R.id.pfreset_edit2, "13800138000");
		// The phone must be the one on file for the card. Two different wrong numbers both get the
		// same toast, which is why toastAfter counts toasts rather than comparing text.
		assertEquals("对不起，您输入的手机号错误！", toastAfter(r.findViewById(R.id.pfreset_btn_get)));
		type(r, R.id.pfreset_edit2, "17700177000");
		assertEquals("对不起，您输入的手机号错误！", toastAfter(r.findViewById(R.id.pfreset_btn_get)));
		type(r, R.id.pfreset_edit2, "13900139000");
		assertEquals("验证码已发送到您的手机号，请注意查收！", toastAfter(r.findViewById(R.id.pfreset_btn_get)));
		type(r, R.id.pfreset_edit3, "123");
		assertEquals("请输入正确的验证码！", toastAfter(r.findViewById(R.id.pfreset_btn1)));
		// server.smsCode gives the code that was sent to that phone, so the right code passes.
		type(r, R.id.pfreset_edit3, server.smsCode("13900139000"));
		r.findViewById(R.id.pfreset_btn1).performClick();
		PointForRsetsucessActivity ok = (PointForRsetsucessActivity) next(r);
		// The success screen's button leads back to the login screen, where the test then logs in
		// again.
		ok.findViewById(R.id.pfsresetsucess_btn).performClick();
		PointForLoginActivity again = (PointForLoginActivity) open(ok);
		type(again, R.id.pflogin_edit1, "80000002");
		type(again, R.id.pflogin_edit2, server.smsCode("13900139000")); // the new password
		again.findViewById(R.id.pflogin_btn1).performClick();
		assertTrue(next(again) instanceof PointForCheckActivity);
	}
}
