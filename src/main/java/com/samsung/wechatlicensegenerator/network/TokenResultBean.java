/*
 * Holds the fields of a token response: access_token, token_type, scope, jti and expires_in. Each
 * has a plain getter and setter with no checks, and @Keep keeps the class intact under code
 * shrinking.
 */
package com.samsung.wechatlicensegenerator.network;

import androidx.annotation.Keep;

@Keep
public final class TokenResultBean {
    private String access_token;
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long expires_in;
    private String jti;
    private String scope;
    private String token_type;

    public final String getAccess_token() {
        return this.access_token;
    }

    public final long getExpires_in() {
        return this.expires_in;
    }

    public final String getJti() {
        return this.jti;
    }

    public final String getScope() {
        return this.scope;
    }

    public final String getToken_type() {
        return this.token_type;
    }

    public final void setAccess_token(String str) {
        this.access_token = str;
    }

    public final void setExpires_in(long j) {
        this.expires_in = j;
    }

    public final void setJti(String str) {
        this.jti = str;
    }

    public final void setScope(String str) {
        this.scope = str;
    }

    public final void setToken_type(String str) {
        this.token_type = str;
    }
}
