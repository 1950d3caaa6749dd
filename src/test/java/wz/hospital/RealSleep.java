package wz.hospital;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock, where SystemClock.sleep really waits as on a phone: the banner carousels'
 * threads sleep between slides, and Robolectric's own sleep would return at once and flood the
 * main thread.
 */
@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so the sleeping carousel thread can still see it and
			// stop.
			Thread.currentThread().interrupt();
		}
	}
}
