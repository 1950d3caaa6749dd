/*
 * isHorizontal returns true, so the base lays out header, pager and footer left to right and
 * measures drags on x. The start and end checks ask whether the current page is the first or the
 * last.
 */
package wz.hospital.sz.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import wz.hospital.R;

/**
 * A ViewPager that can be pulled past its first page (left) and its last page (right).
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager vp = new ViewPager(context, attrs);
		vp.setId(R.id.viewpager);
		return vp;
	}

	@Override
	protected boolean isHorizontal() {
		return true;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// With no adapter neither end is ready, so no pull starts on a pager with nothing to show.
		return getRefreshableView().getAdapter() != null && getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = getRefreshableView().getAdapter();
		// With a single page, item 0 is both first and last, so both ends are ready.
		return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
	}
}
