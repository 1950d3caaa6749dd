package wz.hospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.LoadActivity;

/** What the tests share: the stand-in backend, the start, and waiting for the app's HTTP workers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static and started once, so every test in this class talks to the same server. The
	 * registering tests each use their own phone number.
	 */
	protected static final BackendServer server = BackendServer.start();

	/**
	 * Runs before every test, so a network cut by offline() in one test never carries into the
	 * next.
	 */
	@Before
	public void pointAtServer() {
		server.pointJvmAt();
	}

	/** Runs the main looper while the app's worker threads come back, for about the given time. */
	protected static void settle(long millis) {
		// At least one round always runs. 1500 ms gives about 30 rounds of idling plus a 50 ms
		// sleep.
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		// A last idle after the deadline, so work posted during the final sleep still runs.
		ShadowLooper.idleMainLooper();
	}

	/** Cuts the app off from the server, as a dropped network does, until pointJvmAt. */
	protected static void offline() {
		// Moves the HTTP proxy port to 1, where nothing is expected to listen, so requests fail.
		System.setProperty("http.proxyPort", "1");
	}

	protected static void settle() {
		settle(1500);
	}

	/** Waits up to 10 s (the machine may be slow) for the server's replies to bring this about. */
	protected static void until(BooleanSupplier done) {
		// At most 20 rounds of 500 ms. The loop returns as soon as done holds, and returns quietly
		// on timeout, so the caller must still assert.
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			settle(500);
		}
	}

	/** The program's start: the splash, then the main screen it hands over to. */
	protected static BotmActivity start() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Runs two seconds of main-looper time so the splash's delayed hand-over to the main
		// screen fires.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		BotmActivity main = (BotmActivity) open(load);
		settle();
		return main;
	}

	/** The start, then the personal centre's tab. */
	protected static BotmActivity infoTab() {
		BotmActivity main = start();
		main.findViewById(R.id.tab_rb_5).performClick();
		settle();
		return main;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the toast it brings (null when none). */
	protected static String tap(Activity a, int id) {
		// Cleared first, so an older toast is never mistaken for this tap's.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Builds and shows the activity that the given one started last. */
	protected static Activity open(Activity from) {
		// Robolectric removes the intent it returns, so each started intent can be opened or
		// checked only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing was started from " + from);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// Built with the started intent itself, so its extras reach the new screen.
			Activity a = Robolectric.buildActivity(type, next).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen shown in the main screen's content. */
	protected static Fragment shown(BotmActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The texts of the shown views below root, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Skips hidden views and everything under them. Empty texts are skipped below.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
