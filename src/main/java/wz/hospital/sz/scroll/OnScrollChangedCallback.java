package wz.hospital.sz.scroll;

/**
 * Callback for Views who should be notified about Scroll Events.<br>
 *
 */
public interface OnScrollChangedCallback {
    /**
     * Receives the scroll position reported by the view.
     */
    void onScroll(int x, int y);
}
