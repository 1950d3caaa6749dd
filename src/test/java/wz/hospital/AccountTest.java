/*
 * Drives the personal centre's account flows against the backend that AppTest starts: login by
 * password and by SMS code, registration by phone and by mail, password recovery, profile and
 * password edits, the two-step phone change and the avatar upload. Each test reaches the screens
 * from start() through infoTab. It types into fields and reads back the toast that tap returns. It
 * checks the result through the "mid" value in the "denglu" preferences, where "0" means nobody is
 * logged in. SMS codes are read from the server with smsCode, so a test types exactly what the
 * server issued. login and profile tap the same setting_tx view, and which screen that starts
 * depends on whether a mid is stored, so they must be called in the right login state.
 */
package wz.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.fragment.Fragment_Guanzhu;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_ZhuanJia;
import wz.hospital.sz.fragment.Fragment_info;
import wz.hospital.sz.fragment.Fragment_youhui_b;
import wz.hospital.sz.info.EditNewPhone;
import wz.hospital.sz.info.InfoActivity;
import wz.hospital.sz.info.Login;
import wz.hospital.sz.info.Register;
import wz.hospital.sz.tool.PreferenceHelper;

public class AccountTest extends AppTest {

	/**
	 * Falls back to "0" when no mid is stored, which is the value every test treats as logged out.
	 */
	private static String mid() {
		return PreferenceHelper.readString(RuntimeEnvironment.getApplication(), "denglu", "mid", "0");
	}

	/**
	 * Valid only while logged out: with a mid stored, setting_tx starts InfoActivity instead and
	 * the cast throws ClassCastException.
	 */
	private static Login login() {
		BotmActivity main = infoTab();
		main.findViewById(R.id.setting_tx).performClick();
		return (Login) open(main);
	}

	/** Registers a phone account through Login → Register with the code the server sent. */
	private static Register registerByPhone(String tel, String pass) {
		Login login = login();
		login.findViewById(R.id.dl_reg).performClick();
		Register reg = (Register) open(login);
		// reg_rb2 switches Register to its phone form, whose number, code and two password fields
		// are filled next.
		reg.findViewById(R.id.reg_rb2).performClick();
		type(reg, R.id.dl_tel, tel);
		assertEquals("验证码已发送，请注意查收", tap(reg, R.id.dl_yzm_btn));
		// The code only exists on the server after the send button above succeeds, so the request
		// has to come before smsCode is read.
		type(reg, R.id.dl_yzm, server.smsCode(tel));
		type(reg, R.id.reg_pwd1, pass);
		type(reg, R.id.reg_pwd2, pass);
		// A successful registration also logs the account in: callers go on to read a non-"0" mid
		// and to open profile().
		assertEquals("注册成功", tap(reg, R.id.dl_button_dx));
		return reg;
	}

	/**
	 * Valid only while logged in; it is the counterpart of login() and fails the cast when no mid
	 * is stored.
	 */
	private static InfoActivity profile() {
		BotmActivity main = infoTab();
		main.findViewById(R.id.setting_tx).performClick();
		return (InfoActivity) open(main);
	}

	@Test
	public void personalCentreAsksToLogInThenShowsTheUser() {
		BotmActivity main = infoTab();
		// With no mid stored, the header invites a login and tapping it starts Login;
		// getNextStartedActivity only reads the recorded intent, so no Login is built here.
		assertTrue(texts(main.findViewById(R.id.user_info_lychick)).contains("登录后可查看更多信息"));
		main.findViewById(R.id.user_info_lychick).performClick();
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Writing the mid by hand marks a login without going through the Login screen.
		PreferenceHelper.write(main, "denglu", "mid", "1001");
		// back on the kept view, which made no dialog, the user's load fails
		offline();
		((AdapterView<?>) main.findViewById(R.id.setting_grid)).performItemClick(null, 2, 2);
		settle();
		main.onBackPressed();
		settle();
		// The proxy is restored before infoTab builds a new main screen, so that screen's personal
		// centre can load the user and show the account name.
		server.pointJvmAt();
		assertTrue(shown(main) instanceof Fragment_info);
		main = infoTab();
		assertTrue(texts(main.findViewById(R.id.user_info_lychick)).contains("账户名：示例用户"));
		main.findViewById(R.id.setting_tx).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		// The profile screen receives the stored mid as its "mid" extra, here "1001".
		assertEquals("1001", next.getStringExtra("mid"));
	}

	@Test
	public void gridAndListsOpenTheirScreens() {
		BotmActivity main = infoTab();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.setting_grid);
		// Entry i is the activity that grid cell i starts; a null entry marks a cell checked
		// separately below: cells 2 and 4 swap the shown fragment, and cell 5 starts an
		// ACTION_VIEW intent.
		String[] started = {"wz.hospital.sz.WebActivity", "wz.hospital.sz.info.UserYuyue", null,
				"wz.hospital.sz.activity.JkMall", null, null};
		for (int i = 0; i < started.length; i++) {
			if (started[i] != null) {
				grid.performItemClick(null, i, i);
				assertEquals(started[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// Cell 5's intent is checked by its action alone, because it was built from an action
		// rather than a class, unlike the others in the loop.
		grid.performItemClick(null, 5, 5);
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		// Cells 2 and 4 replace the content fragment; onBackPressed after each brings the personal
		// centre back before the next cell is tapped.
		grid.performItemClick(null, 2, 2);
		settle();
		assertTrue(shown(main) instanceof Fragment_ZhuanJia);
		main.onBackPressed();
		settle();
		grid.performItemClick(null, 4, 4);
		settle();
		assertTrue(shown(main) instanceof Fragment_youhui_b);
		main.onBackPressed();
		settle();

		AdapterView<?> lv1 = (AdapterView<?>) main.findViewById(R.id.userinfo_listview1);
		AdapterView<?> lv2 = (AdapterView<?>) main.findViewById(R.id.userinfo_listview2);
		lv1.performItemClick(null, 0, 0);
		assertEquals("wz.hospital.sz.info.MyXiaoxi", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		lv2.performItemClick(null, 0, 0);
		assertEquals("wz.hospital.sz.info.Fankui", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		lv1.performItemClick(null, 1, 1);
		settle();
		assertTrue(shown(main) instanceof Fragment_Guanzhu);
		main.onBackPressed();
		settle();
		// lv2 is fetched again after going back rather than reusing the reference read earlier.
		lv2 = (AdapterView<?>) main.findViewById(R.id.userinfo_listview2);
		lv2.performItemClick(null, 1, 1);
		settle();
		assertTrue(shown(main) instanceof Fragment_Web);
		// The second row of the second list opens a web fragment for the entry "52301".
		assertEquals("52301", shown(main).getArguments().getString("wzid"));
	}

	@Test
	public void loginByPasswordStoresTheUserAndCloses() {
		Login login = login();
		type(login, R.id.dl_name, "demo");
		type(login, R.id.dl_pwd, "123456");
		// On success Login stores the "demo" account's mid, "1001", and finishes itself.
		tap(login, R.id.dl_button_zh);
		assertEquals("1001", mid());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		Login login = login();
		// With both fields empty the incomplete-input toast appears, and the wrong password below
		// is refused with the wrong-credentials toast.
		assertEquals("请输入完整信息", tap(login, R.id.dl_button_zh));
		type(login, R.id.dl_name, "demo@example.com");
		type(login, R.id.dl_pwd, "654321");
		assertEquals("用户名或密码错误", tap(login, R.id.dl_button_zh));
		// A refused login leaves the mid at "0" and keeps Login open.
		assertEquals("0", mid());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginBySmsCode() {
		Login login = login();
		// dl_rb2 switches Login to its SMS form.
		login.findViewById(R.id.dl_rb2).performClick();
		type(login, R.id.dl_tel, "1380013");
		// The seven-digit number is refused with the phone-format toast, and confirming with no
		// code typed gives the incomplete-input toast.
		assertEquals("请输入正确手机号码", tap(login, R.id.dl_yzm_btn));
		assertEquals("请输入完整信息", tap(login, R.id.dl_button_dx));
		type(login, R.id.dl_tel, "13800138000");
		assertEquals("验证码已发送，请注意查收", tap(login, R.id.dl_yzm_btn));
		// Picks a code that cannot match: if the server issued "000000" the test types "111111",
		// otherwise it types "000000".
		type(login, R.id.dl_yzm, "000000".equals(server.smsCode("13800138000")) ? "111111" : "000000");
		assertEquals("验证码错误", tap(login, R.id.dl_button_dx));
		assertEquals("0", mid());
		type(login, R.id.dl_yzm, server.smsCode("13800138000"));
		tap(login, R.id.dl_button_dx);
		assertEquals("1001", mid());
		assertTrue(login.isFinishing());
	}

	@Test
	public void weiboQqAndWechatAreNotAvailable() {
		Login login = login();
		// Each of the three third-party login buttons is tapped in turn; none of them logs in or
		// closes Login.
		for (int id : new int[] {R.id.sina_dl, R.id.QQ_dl, R.id.Wx_dl}) {
			tap(login, id);
		}
		assertEquals("0", mid());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerByPhoneThenLogInWithThePassword() {
		Register reg = registerByPhone("13900000101", "pass101");
		assertTrue(reg.isFinishing());
		// Kept so the later password login can be checked to reach the same account.
		String mid = mid();
		assertFalse(mid.equals("0"));
		InfoActivity info = profile();
		assertTrue(texts(info.getWindow().getDecorView()).contains("13900000101"));
		// info_exit logs out by resetting the mid to "0", which is also what lets login() reach
		// Login again.
		info.findViewById(R.id.info_exit).performClick();
		assertEquals("0", mid());

		Login login = login();
		type(login, R.id.dl_name, "13900000101");
		type(login, R.id.dl_pwd, "pass101");
		tap(login, R.id.dl_button_zh);
		assertEquals(mid, mid());
	}

	@Test
	public void registerByMailChecksPasswordsAndTakenAddresses() {
		Login login = login();
		login.findViewById(R.id.dl_reg).performClick();
		Register reg = (Register) open(login);
		type(reg, R.id.dl_name, "new102@example.com");
		type(reg, R.id.dl_pwd, "abc");
		type(reg, R.id.reg_pwd3, "abd");
		// The passwords "abc" and "abd" differ, so the mail form refuses them before the address
		// is looked at.
		assertEquals("密码输入错误", tap(reg, R.id.dl_button_zh));
		type(reg, R.id.dl_name, "demo@example.com");
		type(reg, R.id.reg_pwd3, "abc");
		// The demo account already owns this address, so registration is refused and nothing is
		// stored.
		assertEquals("该邮箱已注册", tap(reg, R.id.dl_button_zh));
		assertFalse(reg.isFinishing());
		assertEquals("0", mid());

		// The successful attempt goes through a newly built Login and Register pair.
		login = login();
		login.findViewById(R.id.dl_reg).performClick();
		reg = (Register) open(login);
		type(reg, R.id.dl_name, "new102@example.com");
		type(reg, R.id.dl_pwd, "abc");
		type(reg, R.id.reg_pwd3, "abc");
		assertEquals("注册成功", tap(reg, R.id.dl_button_zh));
		assertFalse(mid().equals("0"));
	}

	@Test
	public void passwordRecoveryByMailAndByPhone() {
		registerByPhone("13900000103", "old103");
		// Logs out the account just registered so that login() reaches Login.
		profile().findViewById(R.id.info_exit).performClick();
		Login login = login();
		login.findViewById(R.id.dl_nopwd).performClick();
		Activity nopwd = open(login);
		type(nopwd, R.id.dl_name, "nobody@example.com");
		// The mail form comes first; an address no account uses is refused.
		assertEquals("该邮箱未注册", tap(nopwd, R.id.dl_button_zh));
		// dl_rb2 switches recovery to its phone form, which needs a code sent to the registered
		// number.
		nopwd.findViewById(R.id.dl_rb2).performClick();
		type(nopwd, R.id.dl_tel, "13900000103");
		assertEquals("验证码已发送，请注意查收", tap(nopwd, R.id.dl_yzm_btn));
		type(nopwd, R.id.dl_yzm, server.smsCode("13900000103"));
		assertEquals("新密码已通过短信发送到您的手机", tap(nopwd, R.id.dl_button_dx));

		// The latest message the server keeps for this number is now the new password, so it is
		// read with smsCode and used for the login below instead of "old103".
		String pass = server.smsCode("13900000103");
		login = login();
		type(login, R.id.dl_name, "13900000103");
		type(login, R.id.dl_pwd, pass);
		tap(login, R.id.dl_button_zh);
		assertFalse(mid().equals("0"));
	}

	@Test
	public void profileEditsAreKept() {
		registerByPhone("13900000104", "pass104");
		InfoActivity info = profile();
		// info_ly2 opens the nickname editor; saving it with head_BtnRight shows the success toast
		// and finishes the editor.
		info.findViewById(R.id.info_ly2).performClick();
		Activity edit = open(info);
		type(edit, R.id.edit_nc_et, "小王");
		// the save image is the button's background: no src may cover it
		assertEquals(null, ((ImageButton) edit.findViewById(R.id.head_BtnRight)).getDrawable());
		assertEquals("修改成功", tap(edit, R.id.head_BtnRight));
		assertTrue(edit.isFinishing());

		// info_ly4 opens the mail editor, which reuses the edit_nc_et field and refuses a
		// malformed address before saving.
		info.findViewById(R.id.info_ly4).performClick();
		edit = open(info);
		type(edit, R.id.edit_nc_et, "bad-address");
		assertEquals("邮箱格式不正确", tap(edit, R.id.head_BtnRight));
		type(edit, R.id.edit_nc_et, "wang104@example.com");
		assertEquals("修改成功", tap(edit, R.id.head_BtnRight));

		// info_ly5 opens the identity editor: name, the edit_sf_rb2 sex button and the address
		// field.
		info.findViewById(R.id.info_ly5).performClick();
		edit = open(info);
		type(edit, R.id.edit_sf_et1, "王五");
		edit.findViewById(R.id.edit_sf_rb2).performClick();
		type(edit, R.id.edit_sf_et4, "人民路1号");
		assertEquals("修改成功", tap(edit, R.id.head_BtnRight));

		// A new profile screen is built so the shown values come from what was saved, not from the
		// editors.
		info = profile();
		String shown = texts(info.getWindow().getDecorView()).toString();
		// The profile row joins name and sex with three spaces after each, so "王五   女   " must
		// match exactly.
		assertTrue(shown, shown.contains("小王") && shown.contains("wang104@example.com") && shown.contains("王五   女   "));
		assertTrue(shown, shown.contains("人民路1号"));
	}

	@Test
	public void passwordChangeChecksTheOldOne() {
		registerByPhone("13900000105", "pass105");
		InfoActivity info = profile();
		info.findViewById(R.id.info_ly6).performClick();
		Activity edit = open(info);
		type(edit, R.id.edit_pwd_et1, "wrong");
		type(edit, R.id.edit_pwd_et2, "new105");
		type(edit, R.id.edit_pwd_et3, "new105");
		// A wrong old password is refused; retyping only the first field with the right one then
		// succeeds and finishes the editor.
		assertEquals("原密码错误", tap(edit, R.id.head_BtnRight));
		type(edit, R.id.edit_pwd_et1, "pass105");
		assertEquals("密码修改成功", tap(edit, R.id.head_BtnRight));
		assertTrue(edit.isFinishing());
		// Kept so that logging in with "new105" can be checked to reach the same account.
		String mid = mid();

		info.findViewById(R.id.info_exit).performClick();
		Login login = login();
		type(login, R.id.dl_name, "13900000105");
		type(login, R.id.dl_pwd, "new105");
		tap(login, R.id.dl_button_zh);
		assertEquals(mid, mid());
	}

	@Test
	public void phoneChangeTakesTwoSmsSteps() {
		registerByPhone("13900000106", "pass106");
		InfoActivity info = profile();
		info.findViewById(R.id.info_ly3).performClick();
		Activity old = open(info);
		// The first step proves ownership of the current number with an SMS code; the code "x"
		// cannot match.
		type(old, R.id.dl_tel, "13900000106");
		assertEquals("验证码已发送，请注意查收", tap(old, R.id.dl_yzm_btn));
		type(old, R.id.dl_yzm, "x");
		assertEquals("验证码错误", tap(old, R.id.dl_button_dx));
		type(old, R.id.dl_yzm, server.smsCode("13900000106"));
		tap(old, R.id.dl_button_dx);
		// A correct first code starts EditNewPhone, where the new number gets its own code.
		Activity now = open(old);
		assertTrue(now instanceof EditNewPhone);
		type(now, R.id.dl_tel, "13900000107");
		assertEquals("验证码已发送，请注意查收", tap(now, R.id.dl_yzm_btn));
		type(now, R.id.dl_yzm, server.smsCode("13900000107"));
		tap(now, R.id.dl_button_dx);
		// The second step ends by starting InfoActivity, which shows the new number.
		info = (InfoActivity) open(now);
		assertTrue(texts(info.getWindow().getDecorView()).contains("13900000107"));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		registerByPhone("13900000108", "pass108");
		InfoActivity info = profile();
		info.findViewById(R.id.info_ly1).performClick();
		// info_ly1 shows a chooser dialog; its row 0 starts the picker intent read next.
		AlertDialog from = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(from.getListView()).performItemClick(0);
		Intent pick = shadowOf(info).getNextStartedActivity();
		// Returning a content Uri as the picked image makes InfoActivity start the crop action.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names its output file in EXTRA_OUTPUT, and the test writes a few bytes
		// there as the crop result.
		Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		FileOutputStream f = new FileOutputStream(new File(out.getPath()));
		f.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		f.close();
		// Cleared so that the toast read below can only be the upload's.
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The stored user record holds an avatar path made of "/uploads/avatar/", the mid and an
		// underscore.
		assertTrue(server.stored("users").contains("/uploads/avatar/" + mid() + "_"));
	}
}
