/*
 * Lays out header, inner view and footer in a LinearLayout whose orientation follows isHorizontal.
 * onInterceptTouchEvent records the down point, and once a drag along the main axis passes the
 * touch slop it claims the gesture, setting mPulling to the header or the footer if the mode and
 * the subclass's readiness check allow. onTouchEvent then shows that view and updates its label. A
 * release past the release distance calls refresh, which blocks touches until onRefreshComplete.
 * Subclasses supply the inner view and the two readiness checks.
 */
package wz.hospital.sz.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import wz.hospital.R;

/**
 * Holds a refreshable view between a header and a footer. Pulling the view past its start
 * (top or left) or its end (bottom or right), as the mode allows, and letting go calls the
 * refresh listener; {@link #onRefreshComplete()} hides the header or footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		/**
		 * DISABLED permits neither end, and both touch methods return false for it at once.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	/**
	 * One callback for both ends; its setter clears any OnRefreshListener2.
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Separate callbacks for each end. Only one listener kind is held at a time, because each
	 * setter clears the other.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private View mHeader, mFooter;
	/**
	 * The slop gates the start of a drag; mReleaseDistance is 60dp in pixels, for example 180 px
	 * at density 3.
	 */
	private int mTouchSlop, mReleaseDistance;
	private float mDownX, mDownY;
	private View mPulling; // 正在拉出的头部或尾部
	/**
	 * mReleaseReady holds while half the drag exceeds the release distance; mRefreshing blocks all
	 * touch handling until onRefreshComplete.
	 */
	private boolean mReleaseReady, mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// ptrMode 的取值 disabled/pullFromStart/pullFromEnd/both 依次对应 Mode 的顺序
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal()) & 3];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
		int layout = isHorizontal() ? R.layout.pull_to_refresh_header_horizontal
				: R.layout.pull_to_refresh_header_vertical;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Header and footer come from the same layout, so each has its own pull_to_refresh_text
		// and pull_to_refresh_progress views for setLabel.
		mHeader = inflater.inflate(layout, this, false);
		mFooter = inflater.inflate(layout, this, false);
		// This subclass hook runs inside the base constructor, before the subclass's own fields
		// are initialised, so it must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		// Zero size and weight 1 along the main axis let the inner view take all the space that
		// header and footer leave.
		addView(mRefreshableView, isHorizontal() ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
				: new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
		// Starts with header and footer hidden and no refresh running.
		onRefreshComplete();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可拉出头部：内容已在开头 */
	protected abstract boolean isReadyForPullStart();

	/** 可拉出尾部：内容已在末尾 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Subclasses return true to lay out left to right and to measure drags on the x axis. It is
	 * called from the constructor, so it must not depend on subclass fields.
	 */
	protected boolean isHorizontal() {
		return false;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Takes effect on the next touch event; it does not stop a refresh already running.
	 */
	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Must be called once the listener's work ends; until then mRefreshing makes both touch
	 * methods return false, so no new pull can start.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each down clears mPulling, so every new gesture has to start its pull again.
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// d is the drag along the main axis, positive toward down or right, which pulls from
			// the start; other is the cross-axis drag, used to ignore diagonal swipes.
			float d = isHorizontal() ? ev.getX() - mDownX : ev.getY() - mDownY;
			float other = isHorizontal() ? ev.getY() - mDownY : ev.getX() - mDownX;
			// Decided once per gesture: with a slop of 8 px, a move 10 px down and 3 px sideways
			// picks the header if the view is at its start.
			if (mPulling == null && Math.abs(d) > mTouchSlop && Math.abs(d) > Math.abs(other)) {
				if (d > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mPulling = mHeader;
				} else if (d < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mPulling = mFooter;
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so onTouchEvent drives the
		// pull.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down. It records the start point and returns true to
			// keep receiving the gesture.
			onInterceptTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// With no pull yet, tries to start one from this move; if none starts, the gesture is
			// kept but nothing changes.
			if (mPulling == null && !onInterceptTouchEvent(ev)) {
				return true;
			}
			float d = isHorizontal() ? ev.getX() - mDownX : ev.getY() - mDownY;
			// Halving means the finger must travel twice the release distance: at 60dp and density
			// 2 the pull is ready once |d| exceeds 240 px.
			mReleaseReady = Math.abs(d) / 2 > mReleaseDistance;
			mPulling.setVisibility(View.VISIBLE);
			if (mPulling == mHeader) {
				setLabel(mReleaseReady ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label, false);
			} else {
				setLabel(mReleaseReady ? R.string.pull_to_refresh_from_bottom_release_label
						: R.string.pull_to_refresh_from_bottom_pull_label, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel counts as a release, so it also refreshes when ready; a short pull resets
			// and hides both ends.
			if (mPulling != null && mReleaseReady) {
				refresh(mPulling == mHeader);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	/**
	 * Sets mRefreshing before calling the listener, so the listener may call onRefreshComplete
	 * directly; until then the pulled view stays visible with its progress view.
	 */
	private void refresh(boolean fromStart) {
		mRefreshing = true;
		setLabel(fromStart ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		// An OnRefreshListener handles both ends alike. With no listener set, the view stays
		// refreshing until onRefreshComplete is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Works on whichever of header or footer is mPulling, so it must not be called while mPulling
	 * is null.
	 */
	private void setLabel(int text, boolean progress) {
		((TextView) mPulling.findViewById(R.id.pull_to_refresh_text)).setText(text);
		mPulling.findViewById(R.id.pull_to_refresh_progress).setVisibility(progress ? View.VISIBLE : View.GONE);
	}
}
