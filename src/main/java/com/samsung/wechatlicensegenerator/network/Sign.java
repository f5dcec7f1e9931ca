/*
 * Pairs a pkg string with a signature string; SignatureResultBean carries a list of these as its
 * result. Both fields are null until set.
 */
package com.samsung.wechatlicensegenerator.network;

public final class Sign {
    public String pkg;
    public String signature;

    public final String getPkg() {
        return this.pkg;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final void setPkg(String str) {
        this.pkg = str;
    }

    public final void setSignature(String str) {
        this.signature = str;
    }
}
