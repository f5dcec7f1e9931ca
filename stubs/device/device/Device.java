// Brings up the device's parts (stand-ins): the key store provider, the licence backend and a new,
// empty HAL daemon registered with the service manager.
package device;

public final class Device {
    private Device() {
    }

    public static HalDaemon up() throws Exception {
        DeviceKeyStore.install();
        LicenseBackend.start();
        return HalDaemon.register();
    }
}
