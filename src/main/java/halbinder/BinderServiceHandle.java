/*
 * Wraps the raw binder of the HAL service so it can be passed around as a ServiceHandle.
 */
package halbinder;

import android.os.IBinder;

public final class BinderServiceHandle implements ServiceHandle {
    public final IBinder remote;

    public BinderServiceHandle(IBinder remote) {
        this.remote = remote;
    }
}
