package halbinder;

/**
 * A handle on the WLG HAL daemon.
 */
public interface ServiceHandle {
    String DESCRIPTOR = "com.samsung.android.wlg.hal.IHal";
}
