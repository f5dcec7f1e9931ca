// Stand-in for the device attestation SDK (device part; no registry serves it): called members only.
// It attests with the chain that the device key store ("AndroidKeyStore") holds for the alias.
package com.samsung.android.security.keystore;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

public class AttestationUtils {
    private final Map<String, Certificate[]> stored = new HashMap<>();

    public Certificate[] attestDevice(AttestParameterSpec spec) throws DeviceIdAttestationException {
        if (spec.alias == null || spec.challenge == null) {
            throw new IllegalArgumentException("alias and challenge are required");
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Certificate[] chain = keyStore.getCertificateChain(spec.alias);
            if (chain == null) {
                throw new DeviceIdAttestationException("no key under " + spec.alias);
            }
            return chain;
        } catch (DeviceIdAttestationException e) {
            throw e;
        } catch (Exception e) {
            throw new DeviceIdAttestationException(e.toString());
        }
    }

    public void storeCertificateChain(String alias, Certificate[] chain) throws KeyStoreException {
        stored.put(alias, chain);
    }

    public Certificate[] getCertificateChain(String alias) {
        return stored.get(alias);
    }
}
