/*
 * Tests licence storage through the HAL daemon and key attestation in SAKFactory. With HalDaemon
 * registered, a saved licence reads back Base64-encoded from both WLGUtil and WLGHalService.
 * Without the daemon, WLGUtil gives null and WLGHalService an empty string. The attestation tests
 * install DeviceKeyStore and check that the returned certificate matches the stored private key,
 * and that a missing key gives null.
 */
package com.samsung.wechatlicensegenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.DeviceKeyStore;
import device.HalDaemon;

@RunWith(RobolectricTestRunner.class)
public class DevicePartsTest {

    @Test
    public void licenceRoundTripsThroughTheHalDaemon() {
        HalDaemon.register();
        assertNull(WLGUtil.instance.getLicense());
        WLGUtil.saveLicense(RuntimeEnvironment.getApplication(), "x");
        // The daemon hands the licence back as Base64 of its UTF-8 bytes, so "x" reads back as
        // "eA==".
        String stored = Base64.getEncoder().encodeToString("x".getBytes(StandardCharsets.UTF_8));
        assertEquals(stored, WLGUtil.instance.getLicense());
        assertEquals(stored, WLGHalService.instance.getLicense());
    }

    @Test
    public void withoutTheDaemonThereIsNoLicenceAndSavingDoesNotThrow() {
        WLGUtil.saveLicense(RuntimeEnvironment.getApplication(), "x");
        assertNull(WLGUtil.instance.getLicense());
        // Without the daemon the two readers differ: WLGUtil gives null, while WLGHalService gives
        // an empty string.
        assertEquals("", WLGHalService.instance.getLicense());
    }

    @Test
    public void attestedKeyDecryptsWhatItsCertificateEncrypts() throws Exception {
        DeviceKeyStore.install();
        SAKFactory factory = SAKFactory.getInstance();
        Certificate[] chain = factory.attestAndGetCertificateChain("some challenge");
        assertNotNull(chain);
        // The block is 256 bytes with leading zero bytes, so its value stays below the modulus.
        // Raw RSA with no padding then maps it back unchanged through encryption and decryption.
        byte[] block = new byte[256];
        block[255] = 42;
        Cipher encrypt = Cipher.getInstance("RSA/ECB/NoPadding");
        encrypt.init(Cipher.ENCRYPT_MODE, chain[0].getPublicKey());
        Cipher decrypt = Cipher.getInstance("RSA/ECB/NoPadding");
        // The private key is read by its alias from the factory's own key store, so it must be the
        // same entry that the attested certificate describes.
        decrypt.init(Cipher.DECRYPT_MODE, (PrivateKey) factory.keyStore.getKey("wechat_license_sak_key", null));
        assertArrayEquals(block, decrypt.doFinal(encrypt.doFinal(block)));

        // Within ten hours the same key pair serves again.
        assertSame(chain[0], factory.attestAndGetCertificateChain("another")[0]);
    }

    @Test
    public void attestationFailsWithoutAKey() throws Exception {
        DeviceKeyStore.install();
        // The key time is set to now and the key entry is deleted, so the factory takes the path
        // that reuses the existing key. It finds none and must return null.
        SAKFactory factory = new SAKFactory();
        factory.lastKeyGenerationTime = System.currentTimeMillis();
        factory.keyStore.deleteEntry("wechat_license_sak_key");
        assertNull(factory.attestAndGetCertificateChain("c"));
    }
}
