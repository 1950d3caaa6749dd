/*
 * Declares two entry points for setting a view's empty-state view.
 */
package wz.hospital.sz.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);

}
