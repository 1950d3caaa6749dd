/*
 * Hosts the app in one activity. onCreate either places the screen named by the fragment_id extra
 * into realtabcontent or selects the first bottom tab. onCheckedChanged then swaps in the cached
 * root fragment of the chosen tab and clears the back stack. The pushed flag is set for a screen
 * started by id and cleared on every tab switch; it decides whether Back finishes this instance or
 * shows the exit dialog. EventBus messages close the drawer, show the follow dialog or retitle the
 * bar.
 */
package wz.hospital.sz;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import wz.hospital.R;
import wz.hospital.sz.fragment.BackHandledInterface;
import wz.hospital.sz.fragment.Fragment_Anli;
import wz.hospital.sz.fragment.Fragment_Guanzhu;
import wz.hospital.sz.fragment.Fragment_Gyhd;
import wz.hospital.sz.fragment.Fragment_Tszl;
import wz.hospital.sz.fragment.Fragment_Web;
import wz.hospital.sz.fragment.Fragment_ZhuanJia;
import wz.hospital.sz.fragment.Fragment_dongtai;
import wz.hospital.sz.fragment.Fragment_home;
import wz.hospital.sz.fragment.Fragment_info;
import wz.hospital.sz.fragment.Fragment_news;
import wz.hospital.sz.fragment.Fragment_serach;
import wz.hospital.sz.fragment.Fragment_xmjb;
import wz.hospital.sz.fragment.Fragment_xmjb_b;
import wz.hospital.sz.fragment.Fragment_youhui;
import wz.hospital.sz.fragment.Fragment_youhui_b;
import wz.hospital.sz.fragment.IBaseFragment;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.ViewInject;

/**
 * The main screen: title bar, the five bottom tabs, the right-hand department drawer, and the
 * screen that the "fragment_id" extra asks for in realtabcontent.
 */
public class BotmActivity extends FragmentActivity implements BackHandledInterface,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private DrawerLayout drawerLayout;
	private TextView title_text;
	private RadioGroup tab_rg_menu;
	private IBaseFragment selectedFragment;
	/**
	 * Root fragment per bottom tab, created on first selection and reused afterwards. The index is
	 * the checked button's position inside tab_rg_menu, so it must stay within 0..4.
	 */
	private final Fragment[] tabs = new Fragment[5];
	/** true when this instance was started for one screen, which Back then closes. */
	private boolean pushed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Repeated here because this screen's fragments load images, and the isInited guard makes
		// a second call harmless.
		LoadActivity.initImageLoader(this);
		// Paired with unregister in onDestroy; from here on, posted FirstEvents reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		title_text = (TextView) findViewById(R.id.title_text);
		tab_rg_menu = (RadioGroup) findViewById(R.id.tab_rg_menu);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_menu).setOnClickListener(this);
		findViewById(R.id.main_zxbtn).setOnClickListener(this);
		title_text.setOnClickListener(this);
		// On a restore the fragment manager re-creates the fragments that were shown, so the
		// method stops before placing any.
		if (savedInstanceState != null) {
			return;
		}
		// The extra defaults to 0, which startFragment maps to null.
		Fragment start = startFragment(getIntent().getIntExtra("fragment_id", 0));
		if (start == null) {
			// Checked before the listener is attached below, so this call fires no callback. The
			// explicit onCheckedChanged call at the end places the home fragment exactly once.
			tab_rg_menu.check(R.id.tab_rb_1);
		} else {
			pushed = true;
			Bundle b = new Bundle();
			// Each missing extra becomes "" through extra(), so the fragment always receives
			// non-null wzid, head and ksid.
			b.putString("wzid", extra("wzid"));
			b.putString("head", extra("head"));
			b.putString("ksid", extra("ksid"));
			// A case list opened without a heading gets the default "成功案例". The length call never
			// sees null because extra() turns a missing extra into "".
			if (start instanceof Fragment_Anli && b.getString("head").length() == 0) {
				b.putString("head", "成功案例");
			}
			start.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, start).commit();
		}
		tab_rg_menu.setOnCheckedChangeListener(this);
		if (start == null) {
			onCheckedChanged(tab_rg_menu, R.id.tab_rb_1);
		}
	}

	private String extra(String name) {
		String value = getIntent().getStringExtra(name);
		return value == null ? "" : value;
	}

	/** The screen for a fragment_id; null for the home tab. */
	private Fragment startFragment(int id) {
		// Several ids share a screen: 12 and 21 both open Fragment_Anli, while 0 or any unlisted
		// id falls to default and gives null.
		switch (id) {
		case 2:
		case 10:
			return new Fragment_Web();
		case 3:
		case 9:
			return new Fragment_xmjb_b();
		case 12:
		case 21:
			return new Fragment_Anli();
		case 15:
			return new Fragment_ZhuanJia();
		case 18:
			return new Fragment_news();
		case 19:
			return new Fragment_youhui_b();
		case 20:
			return new Fragment_dongtai();
		case 22:
			return new Fragment_Tszl();
		case 24:
			return new Fragment_Gyhd();
		case 26:
			return new Fragment_Guanzhu();
		default:
			return null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Converts the button id to its position among the group's children, so the button order
		// must match the roots order below. For example, the third button gives index 2 and
		// Fragment_youhui.
		int index = group.indexOfChild(group.findViewById(checkedId));
		// An id that is no child of the group, such as -1 after the check is cleared, gives -1 and
		// the call does nothing.
		if (index < 0) {
			return;
		}
		if (tabs[index] == null) {
			Fragment[] roots = { new Fragment_home(), new Fragment_xmjb(), new Fragment_youhui(),
					new Fragment_serach(), new Fragment_info() };
			tabs[index] = roots[index];
		}
		FragmentManager fm = getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once, so
		// screens pushed inside the previous tab do not stay under the new one.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// The replace is not added to the back stack, so Back never returns to the previous tab.
		fm.beginTransaction().replace(R.id.realtabcontent, tabs[index]).commit();
		pushed = false;
	}

	@Override
	public void setSelectedFragment(IBaseFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	/**
	 * EventBus calls this on the main thread for each posted FirstEvent; the message text picks
	 * the action.
	 */
	public void onEventMainThread(FirstEvent event) {
		String msg = event.getMsg();
		if ("close".equals(msg)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else if ("关注微信".equals(msg)) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.wx_erweima);
			new AlertDialog.Builder(this).setTitle("关注微信").setView(img).show();
		} else if (msg != null) {
			// A leading "1" or "b" is dropped before the text becomes the title, so "1abc" shows
			// "abc".
			if (msg.startsWith("1") || msg.startsWith("b")) {
				msg = msg.substring(1);
			}
			title_text.setText(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_menu:
			drawerLayout.openDrawer(Gravity.RIGHT);
			break;
		case R.id.title_text:
			// Centres the 150dp menu under am_imclude. If dip2px gives 450 for 150, a root 1080
			// wide gives an offset of (1080 - 450) / 2 = 315.
			ViewInject.createMenu(this, 0).showAsDropDown(findViewById(R.id.am_imclude),
					(v.getRootView().getWidth() - DensityUtils.dip2px(this, 150)) / 2, 0);
			break;
		case R.id.main_zxbtn:
			ViewInject.createWindow(this, v.getRootView().getWidth()).showAtLocation(v,
					Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * Back is handled in priority order: an open drawer closes first, then one back-stack entry
	 * pops, then a screen started by id finishes. Only on a bare tab does the exit dialog appear.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else if (pushed) {
			finish();
		} else {
			ViewInject.getExitDialog(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the bus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
