// Stand-in for the device's service manager (host part): Robolectric's addService keeps nothing,
// so this shadow keeps what the device's daemons register. robolectric.properties applies it.
package device;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

@Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
public class ServiceManagerShadow extends ShadowServiceManager {
    private static final Map<String, IBinder> registered = new HashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        // Unlike the device's ServiceManager, which hands the binder to the system service
        // registry, this keeps it only in a static map inside the test process.
        registered.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder binder = registered.get(name);
        return binder != null ? binder : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder binder = registered.get(name);
        return binder != null ? binder : ShadowServiceManager.checkService(name);
    }

    @Resetter
    public static void clear() {
        registered.clear();
        ShadowServiceManager.reset();
    }
}
