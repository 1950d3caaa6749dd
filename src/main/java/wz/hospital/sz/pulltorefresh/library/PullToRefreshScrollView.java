/*
 * Wraps a ScrollView, built with the same attributes and the id scrollview. It is ready for a pull
 * from the top at scroll 0, and from the bottom once scrolled to the end of its first child.
 */
package wz.hospital.sz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import wz.hospital.R;

/**
 * A ScrollView that can be pulled past its top and its bottom.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(R.id.scrollview);
		return sv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = getRefreshableView().getChildAt(0);
		// With a 1500 px child in a 1000 px view, it is ready at scrollY 500 or more; with no
		// child it is always ready.
		return child == null || getRefreshableView().getScrollY() >= child.getHeight() - getRefreshableView().getHeight();
	}
}
