package com.samsung.wechatlicensegenerator.common;

import android.util.Log;

import androidx.appcompat.widget.y_2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.a0_2;
import okhttp3.f0_2;
import okhttp3.h0_2;
import okhttp3.h_2;
import okhttp3.internal.connection.i_2;
import okhttp3.z_2;
import util.Timeouts;

public final class WechatLicenseHttpClient {
    public final String getTAG() {
        return "WLG_HttpClient";
    }

    public static final a0_2 client;

    // Shared client backed by a response cache in the app's cache directory.
    static {
        // If ApplicationHolder was not set first, get() returns null and this initializer throws.
        // The class then cannot be used for the rest of the process.
        File file = new File(ApplicationHolder.companion.get().getCacheDir(), "SA_HTTP_CACHE");
        h_2 cache = new h_2(file);
        z_2 builder = new z_2();
        builder.k = cache;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.s = Timeouts.toMillis(unit);
        builder.t = Timeouts.toMillis(unit);
        builder.u = Timeouts.toMillis(unit);
        client = new a0_2(builder);
    }

    /**
     * Returns null for an unsuccessful status, a missing body or any exception. Callers must
     * null-check and cannot tell those cases apart.
     */
    public static Object execute(y_2 request) {
        try {
            f0_2 response = new i_2(client, request, false).c();
            Log.d("WLG_HttpClient", "response code: " + response.i + ", isSuccessful: " + response.d());
            h0_2 body = response.l;
            if (!response.d() || body == null) {
                Log.e("WLG_HttpClient", "request error code = " + response.i + ", error message = " + (body != null ? body.h() : null));
                return null;
            }
            return new Gson().a(body.h());
        } catch (Exception e) {
            Log.e("WLG_HttpClient", "request error" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Parses the body JSON as clazz. Every failure, including a parse error, returns null rather
     * than throwing.
     */
    public static Object executeAs(y_2 request, Class clazz) {
        try {
            f0_2 response = new i_2(client, request, false).c();
            Log.d("WLG_HttpClient", "response code: " + response.i + ", isSuccessful: " + response.d());
            h0_2 body = response.l;
            if (!response.d() || body == null) {
                Log.e("WLG_HttpClient", "request error code = " + response.i + ", error message = " + (body != null ? body.h() : null));
                return null;
            }
            String json = body.h();
            Gson gson = new Gson();
            return gson.fromJson(json, TypeToken.get(clazz));
        } catch (Exception e) {
            Log.e("WLG_HttpClient", "request error" + Log.getStackTraceString(e));
            return null;
        }
    }
}
