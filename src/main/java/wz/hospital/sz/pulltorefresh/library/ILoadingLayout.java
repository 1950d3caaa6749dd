package wz.hospital.sz.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and drawable setters for the header or footer shown while pulling to refresh.
 */
public interface ILoadingLayout {

    /**
     * Sets the text shown as the time of the last refresh.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the text to display when the user has released their finger and
     * Pull-to-Refresh will refresh.
     *
     * @param releaseLabel - Label to set
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the text to display when the user is currently dragging the View to
     * release so it will Pull-to-Refresh.
     *
     * @param pullLabel - Label to set
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the text to display when Pull-to-Refresh is refreshing
     *
     * @param refreshingLabel - Label to set
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the Typeface for the text in this Layout
     *
     * @param tf - Typeface to set
     */
    public void setTextTypeface(Typeface tf);

    /**
     * Sets the Drawable to be used to display the Loading Indicator.
     *
     * @param drawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable drawable);

}
