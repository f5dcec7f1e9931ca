package halbinder;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Looks the HAL daemon up in the service manager on each call, so a daemon that registers late is
 * still found.
 */
public final class ServiceHandleHolder {
    public static final String SERVICE_NAME = ServiceHandle.DESCRIPTOR + "/default";

    public ServiceHandle get() {
        IBinder binder = ServiceManager.getService(SERVICE_NAME);
        return binder == null ? null : new BinderServiceHandle(binder);
    }
}
