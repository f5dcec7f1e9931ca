/*
 * Holds one aesKey string, null until set; @Keep keeps the class intact under code shrinking.
 */
package com.samsung.wechatlicensegenerator.network;

import androidx.annotation.Keep;

@Keep
public final class KeyResult {
    private String aesKey;

    public final String getAesKey() {
        return this.aesKey;
    }

    public final void setAesKey(String str) {
        this.aesKey = str;
    }
}
