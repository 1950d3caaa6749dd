/*
 * Lays out every adapter item side by side in one row and scrolls them horizontally through a
 * GestureDetector. A data change sets a flag that makes onMeasure rebuild all children from the
 * adapter and total their widths. onLayout then clamps the scroll offset against that content
 * width and places the children left to right, shifted by the offset. Taps are hit-tested against
 * the laid-out children and reported through performItemClick.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, scrolled sideways with the finger; a tap on an item calls the
 * item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Starts true so that the first measure pass creates the children.
	 */
	private boolean mDataChanged = true;
	private int mOffset; // 已向左滚动的距离
	private int mContentWidth;
	private GestureDetector mGesture;
	/**
	 * Both change and invalidation force a full rebuild of the children on the next measure pass.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is required, or GestureDetector never delivers the later
				// scroll and tap callbacks for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content moves left; the range check happens in onLayout.
				mOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index doubles as the adapter position, which holds because
						// onMeasure adds exactly one child per adapter item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaches the old adapter so its later changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled fully left; calling onChanged directly forces the rebuild
		// and relayout.
		mOffset = 0;
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			// Every child is recreated with a null convertView, so nothing is recycled and the
			// work grows with the item count.
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// Index -1 appends; addViewInLayout is used because this runs inside measure,
				// where a plain addView would request another layout.
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
			mDataChanged = false;
		}
		int height = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified, so each child takes its natural width. Height comes from the
			// child's layout params against this view's height spec minus the vertical padding.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
							child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
			mContentWidth += child.getMeasuredWidth();
		}
		// An exact height spec wins. Otherwise the height is the tallest child plus padding,
		// capped for AT_MOST: tallest 80, padding 10 + 10, AT_MOST 90 gives 90.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height += getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		// Width follows the parent's spec, not the content width.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The furthest the offset may go is content plus horizontal padding minus the visible
		// width, never below 0. With content 1000, no padding and width 400, the offset is held in
		// 0..600.
		int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - (right - left));
		mOffset = Math.max(0, Math.min(mOffset, max));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// super runs first so children still get their touches, and the detector sees every event;
		// the view reports handled if either did.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
