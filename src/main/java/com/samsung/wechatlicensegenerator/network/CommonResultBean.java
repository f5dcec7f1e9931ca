/*
 * Models a response envelope with result_code and result_msg strings and a result payload held as
 * a Gson JsonElement. That lets any JSON shape (object, array or primitive) be stored before
 * conversion. @Keep preserves it under shrinking.
 */
package com.samsung.wechatlicensegenerator.network;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;

@Keep
public final class CommonResultBean {
    private JsonElement result;
    private String result_code;
    private String result_msg;

    public final JsonElement getResult() {
        return this.result;
    }

    public final String getResult_code() {
        return this.result_code;
    }

    public final String getResult_msg() {
        return this.result_msg;
    }

    public final void setResult(JsonElement jsonElement) {
        this.result = jsonElement;
    }

    public final void setResult_code(String str) {
        this.result_code = str;
    }

    public final void setResult_msg(String str) {
        this.result_msg = str;
    }
}
