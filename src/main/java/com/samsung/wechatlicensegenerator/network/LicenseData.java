/*
 * Carries four strings: device_sn, product_id, key_version and device_signature. They can be read
 * or written directly as public fields or through the matching getters and setters. No value is
 * checked, and each is null until assigned.
 */
package com.samsung.wechatlicensegenerator.network;

public final class LicenseData {
    public String device_signature;
    public String device_sn;
    public String key_version;
    public String product_id;

    public final String getDevice_signature() {
        return this.device_signature;
    }

    public final String getDevice_sn() {
        return this.device_sn;
    }

    public final String getKey_version() {
        return this.key_version;
    }

    public final String getProduct_id() {
        return this.product_id;
    }

    public final void setDevice_signature(String str) {
        this.device_signature = str;
    }

    public final void setDevice_sn(String str) {
        this.device_sn = str;
    }

    public final void setKey_version(String str) {
        this.key_version = str;
    }

    public final void setProduct_id(String str) {
        this.product_id = str;
    }
}
