/*
 * Callbacks that a refreshing list calls to refresh or to load more.
 */
package wz.hospital.sz.view;

public interface IRefreshListener {

	public void onRefresh();

	public void onLoadMore();
}
