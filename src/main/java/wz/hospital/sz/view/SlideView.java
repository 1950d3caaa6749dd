/*
 * Horizontal LinearLayout that inflates a content container plus a holder view and slides by
 * scrollX between 0 (closed) and the holder's width (open). ListViewCompat feeds it touches
 * through onRequireTouchEvent. Mostly horizontal drags move it directly, and release animates it
 * to whichever end is nearer. Each step reports a status to the optional listener.
 */
package wz.hospital.sz.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import wz.hospital.R;

/**
 * List row that slides left to show its delete button (holder). Status told to the
 * listener: 0 closed, 1 sliding, 2 open. ListViewCompat hands it the list's touches.
 */
public class SlideView extends LinearLayout {
	private ViewGroup mViewContent;
	private View mHolder;
	private ObjectAnimator mAnimator;
	private OnSlideListener mOnSlideListener;
	/**
	 * Coordinates of the previous event, updated after every event, so each move is measured from
	 * the last one.
	 */
	private int mLastX, mLastY;

	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The merge layout is inflated straight into this view, so the content container and the
		// holder become its direct children.
		inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (ViewGroup) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起删除按钮 */
	public void shrink() {
		// Animates only when it is actually open, so no zero-length animation is started.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running snap, so the finger takes over from the current
			// position.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - mLastX;
			// A move slides the row only when it is mostly horizontal: dx 10 slides with dy 4 but
			// not with dy 6. The scroll is held within 0 to the holder width.
			if (Math.abs(dx) > Math.abs(y - mLastY) * 2) {
				scrollTo(Math.max(0, Math.min(getScrollX() - dx, mHolder.getWidth())), 0);
				slide(1);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past half the holder width opens the row: holder 200 and scrollX 120 snap
			// to 200 and report status 2.
			boolean open = getScrollX() > mHolder.getWidth() / 2;
			smoothScrollTo(open ? mHolder.getWidth() : 0);
			slide(open ? 2 : 0);
			break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void slide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Animates the "scrollX" property through View.setScrollX; any earlier animation is
		// cancelled first so two never fight.
		mAnimator = ObjectAnimator.ofInt(this, "scrollX", destX);
		// Takes 3 ms per pixel still to travel, so a 200 px snap lasts 600 ms.
		mAnimator.setDuration(Math.abs(destX - getScrollX()) * 3);
		mAnimator.start();
	}
}
