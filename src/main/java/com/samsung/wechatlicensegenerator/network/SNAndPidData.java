/*
 * Pairs a product_id with an sn string; both fields are public and also have getters and setters,
 * and both stay null until assigned.
 */
package com.samsung.wechatlicensegenerator.network;

public final class SNAndPidData {
    public String product_id;
    public String sn;

    public final String getProduct_id() {
        return this.product_id;
    }

    public final String getSn() {
        return this.sn;
    }

    public final void setProduct_id(String str) {
        this.product_id = str;
    }

    public final void setSn(String str) {
        this.sn = str;
    }
}
