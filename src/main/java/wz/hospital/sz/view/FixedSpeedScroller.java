package wz.hospital.sz.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always takes the same time, put into a ViewPager for its page turns.
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * Page-turn time in milliseconds.
	 */
	private int mDuration = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The passed duration is ignored, so every scroll, whatever its distance, takes mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
