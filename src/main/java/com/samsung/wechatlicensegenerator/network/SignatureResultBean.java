/*
 * Response envelope whose result is a List of Sign entries alongside result_code and result_msg.
 * The list is stored and returned as given, without copying, and stays null until setResult is
 * called.
 */
package com.samsung.wechatlicensegenerator.network;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class SignatureResultBean {
    private List<Sign> result;
    private String result_code;
    private String result_msg;

    public final List<Sign> getResult() {
        return this.result;
    }

    public final String getResult_code() {
        return this.result_code;
    }

    public final String getResult_msg() {
        return this.result_msg;
    }

    public final void setResult(List<Sign> list) {
        this.result = list;
    }

    public final void setResult_code(String str) {
        this.result_code = str;
    }

    public final void setResult_msg(String str) {
        this.result_msg = str;
    }
}
