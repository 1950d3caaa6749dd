/*
 * A ListView with a pull-down refresh header and a tap-or-scroll "load more" footer, both
 * reporting to one IRefreshListener. The header is hidden by a negative top padding equal to its
 * measured height. Touch moves reveal it at half the finger distance and move it through the PULL,
 * RELEASE and REFRESHING states; the caller ends refreshing with stopRefreshData. Loading more
 * sets a flag that blocks repeat calls until stopLoadMore or setPullLoadEnable runs. Load-more is
 * off until setPullLoadEnable(true).
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import wz.hospital.R;

/**
 * ListView with one pull-to-refresh header row and a "load more" footer
 * (a click on the footer, or scrolling to the end, loads the next page).
 */
public class IListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states; state is assigned only through setState, which also updates the header's
	 * padding, spinner and tip text.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private static final int RATIO = 2; // 手指移动距离与头部拉出距离之比

	private View headView;
	private ProgressBar headProgress;
	private TextView tipsText, lastUpdatedText;
	private int headHeight;
	private View footProgress;
	private TextView footText;
	private IRefreshListener listener;
	/**
	 * refreshEnable defaults on and loadEnable off; loading stops onLoadMore from firing twice for
	 * one page.
	 */
	private boolean refreshEnable = true, loadEnable, loading;
	private int state = DONE;
	/**
	 * -1 means no drag start point is recorded.
	 */
	private float startY = -1;

	public IListView(Context context) {
		this(context, null);
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head, this, false);
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured once with unspecified specs, so headHeight is known before the first layout; it
		// is the distance the header is pushed up when hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Added as not selectable, so the header row produces no item clicks.
		addHeaderView(headView, null, false);

		View foot = inflater.inflate(R.layout.listfooter_more, this, false);
		footProgress = foot.findViewById(R.id.pull_to_refresh_progress);
		footText = (TextView) foot.findViewById(R.id.load_more);
		footText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(foot, null, false);

		// Hides the header and hides the footer's text until load-more is enabled.
		setState(DONE);
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// Disabling during a refresh collapses the header at once; enabling changes nothing else.
		if (!enable) {
			setState(DONE);
		}
	}

	/** 开启或关闭加载更多，同时结束正在进行的加载 */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// Any toggle also ends a load in progress and resets the footer.
		stopLoadMore();
		footText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 结束刷新，收起头部并记下更新时间 */
	public void stopRefreshData() {
		setState(DONE);
		// Stamps the time of every refresh end, using the device's current time.
		lastUpdatedText.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public void stopLoadMore() {
		loading = false;
		footProgress.setVisibility(View.GONE);
		footText.setText(R.string.p2refresh_end_click_load_more);
	}

	private void loadMore() {
		// Silently ignored unless load-more is enabled, no load is running and a listener is set.
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footProgress.setVisibility(View.VISIBLE);
			footText.setText(R.string.p2refresh_doing_end_refresh);
			listener.onLoadMore();
		}
	}

	private void setState(int s) {
		state = s;
		headProgress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		switch (s) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			tipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case PULL:
			tipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE:
			tipsText.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While REFRESHING every touch gets plain ListView handling, so the header stays open
		// until stopRefreshData.
		if (refreshEnable && listener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is tracked only when the first row (the header) is visible; otherwise
				// startY stays -1.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Lets a drag that began further down the list start tracking once the list has
				// scrolled back to the top.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// A finger 300 px below its start with headHeight 100 gives dy 150, so the
					// state becomes RELEASE and the top padding becomes 50.
					int dy = (int) (ev.getY() - startY) / RATIO;
					if (dy > 0) {
						setState(dy >= headHeight ? RELEASE : PULL);
						headView.setPadding(0, dy - headHeight, 0, 0);
						// Keeps the list pinned to the top while the header is being pulled.
						setSelection(0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a release past the full header height starts a refresh; a shorter pull just
				// collapses the header.
				if (state == RELEASE) {
					setState(REFRESHING);
					listener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		// super always runs so normal list scrolling goes on alongside the pull tracking.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行(底部)时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
