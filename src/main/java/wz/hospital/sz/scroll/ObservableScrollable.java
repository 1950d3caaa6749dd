package wz.hospital.sz.scroll;

/**
 * Scrollable view that reports scroll changes to a callback.<br>
 *
 */
public interface ObservableScrollable {

    /**
     * Registers the single listener that receives scroll changes.
     */
    void setOnScrollChangedCallback(OnScrollChangedCallback callback);
}
