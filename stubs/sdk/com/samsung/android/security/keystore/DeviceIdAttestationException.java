// Stand-in for the device attestation SDK (device part; no registry serves it): called members only.
package com.samsung.android.security.keystore;

public class DeviceIdAttestationException extends Exception {
    public DeviceIdAttestationException(String message) {
        super(message);
    }
}
