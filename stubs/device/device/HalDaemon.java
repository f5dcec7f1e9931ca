// Stand-in for the WLG HAL daemon (device part): a Binder that keeps one licence string.
// Transaction 1 saves it and answers true; 2 answers it, "" when none. It starts empty.
package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.ServiceManager;

import halbinder.ServiceHandle;
import halbinder.ServiceHandleHolder;

public final class HalDaemon extends Binder {
    private String license = "";

    /** Registers a new, empty daemon with the service manager, as the device does at boot. */
    public static HalDaemon register() {
        HalDaemon daemon = new HalDaemon();
        ServiceManager.addService(ServiceHandleHolder.SERVICE_NAME, daemon);
        return daemon;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1 && code != 2) {
            return false;
        }
        data.enforceInterface(ServiceHandle.DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            license = data.readString();
            reply.writeInt(1);
        } else {
            reply.writeString(license);
        }
        return true;
    }
}
