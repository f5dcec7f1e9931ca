/*
 * Creates an RSA key in the Android keystore under one fixed alias and gets a device attestation
 * certificate chain for it, tied to a challenge from the caller. One shared instance from
 * getInstance opens the keystore once and keeps the time of the last key generation. Because of
 * that timestamp, the key is renewed at most every ten hours and reused in between. The job
 * service reads keyStore from the same instance to fetch the private key under the same alias.
 */
package com.samsung.wechatlicensegenerator;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.samsung.android.security.keystore.AttestParameterSpec;
import com.samsung.android.security.keystore.AttestationUtils;
import com.samsung.android.security.keystore.DeviceIdAttestationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class SAKFactory {

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    public static SAKFactory instance;
    public final AttestationUtils attestationUtils;
    public KeyStore keyStore;
    /**
     * Epoch milliseconds of the last generation attempt. Zero means there has been no attempt yet
     * or the last one failed, so the next call generates again.
     */
    public long lastKeyGenerationTime;

    public SAKFactory() {
        this.attestationUtils = new AttestationUtils();
        try {
            // If getInstance fails, keyStore stays null. Later readers check it for null before
            // use.
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
        } catch (KeyStoreException e) {
            Log.e("WLG_SAKFactory", "KeyStoreException");
            e.printStackTrace();
        } catch (IOException | NoSuchAlgorithmException | CertificateException e2) {
            Log.e("WLG_SAKFactory", "KeyStoreException");
            e2.printStackTrace();
        }
    }

    public static SAKFactory getInstance() {
        if (instance == null) {
            instance = new SAKFactory();
        }
        return instance;
    }

    public final Certificate[] attestAndGetCertificateChain(String challenge) {
        AttestationUtils attestationUtils = this.attestationUtils;
        // 36000000 ms is ten hours. With lastKeyGenerationTime at 0, the first call always
        // generates a key, while a call nine hours after a generation keeps the existing key.
        if (System.currentTimeMillis() - lastKeyGenerationTime >= 36000000) {
            Log.d("WLG_SAKFactory", "generateKeyPair RSA");
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("wechat_license_sak_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests("SHA-256", "SHA-384", "SHA-512").setBlockModes("CBC").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(false);
                builder.setSignaturePaddings("PSS");
                keyPairGenerator.initialize(builder.build());
                // The timestamp is set before generation. The catch below resets it to 0, so a
                // failed attempt is retried on the next call.
                lastKeyGenerationTime = System.currentTimeMillis();
                keyPairGenerator.generateKeyPair();
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
                lastKeyGenerationTime = 0;
                Log.e("WLG_SAKFactory", "generateKeyPair failed");
                e.printStackTrace();
            }
        }
        boolean attestSuccess = true;
        try {
            // The challenge is passed as its UTF-8 bytes, for the same alias that was just
            // generated or kept.
            AttestParameterSpec attestSpec = new AttestParameterSpec.Builder("wechat_license_sak_key", challenge.getBytes(StandardCharsets.UTF_8))
                    .setDeviceAttestation(true).setVerifiableIntegrity(false).setPackageName("com.samsung.wechatlicensegenerator").build();
            // The chain from attestDevice is handed to storeCertificateChain under the alias that
            // getCertificateChain reads back below.
            attestationUtils.storeCertificateChain("wechat_license_sak_key", attestationUtils.attestDevice(attestSpec));
        } catch (KeyStoreException | ProviderException | NullPointerException | DeviceIdAttestationException | IllegalArgumentException e2) {
            Log.e("WLG_SAKFactory", "tryAttestDevice failed");
            e2.printStackTrace();
            attestSuccess = false;
        }
        // Any of the caught failures makes the method return null, which callers must handle.
        if (!attestSuccess) {
            return null;
        }
        Certificate[] certs = attestationUtils.getCertificateChain("wechat_license_sak_key");
        return certs;
    }
}
