/*
 * Uses the same result_code and result_msg envelope as the other result beans, but here result is
 * a plain String. Every field stays null until its setter is called, and setters store values
 * without checks.
 */
package com.samsung.wechatlicensegenerator.network;

import androidx.annotation.Keep;

@Keep
public final class ModelIdResultBean {
    private String result;
    private String result_code;
    private String result_msg;

    public final String getResult() {
        return this.result;
    }

    public final String getResult_code() {
        return this.result_code;
    }

    public final String getResult_msg() {
        return this.result_msg;
    }

    public final void setResult(String str) {
        this.result = str;
    }

    public final void setResult_code(String str) {
        this.result_code = str;
    }

    public final void setResult_msg(String str) {
        this.result_msg = str;
    }
}
