/*
 * Runs blocking HTTP calls through one shared OkHttp client and turns successful JSON bodies into
 * objects with Gson. Both execute methods take the same path: run the call synchronously, log the
 * status, then parse the body. They return null on a non-2xx status, a missing body, a network
 * error or a parse failure. Callers must therefore check for null, and must not call these methods
 * on Android's main thread.
 */
package com.samsung.wechatlicensegenerator.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.wechatlicensegenerator.network.CommonResultBean;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class WechatLicenseHttpClient {
    public final String getTAG() {
        return "WLG_HttpClient";
    }

    public static final OkHttpClient client;

    // Shared client backed by a response cache in the app's cache directory.
    static {
        File file = new File(ApplicationHolder.companion.get().getCacheDir(), "SA_HTTP_CACHE");
        // Caps the cache at 10 × 1024 × 1024 = 10,485,760 bytes.
        Cache cache = new Cache(file, 10L * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30, unit);
        builder.readTimeout(30, unit);
        builder.writeTimeout(30, unit);
        client = builder.build();
    }

    public static CommonResultBean execute(Request request) {
        try {
            Response response = client.newCall(request).execute();
            Log.d("WLG_HttpClient", "response code: " + response.code() + ", isSuccessful: " + response.isSuccessful());
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // body.string() reads the whole body and closes it, so the error text can be read
                // only once and is used only for logging.
                Log.e("WLG_HttpClient", "request error code = " + response.code() + ", error message = " + (body != null ? body.string() : null));
                return null;
            }
            // A malformed body throws inside Gson and is caught below, which gives null.
            return new Gson().fromJson(body.string(), CommonResultBean.class);
        } catch (Exception e) {
            Log.e("WLG_HttpClient", "request error" + Log.getStackTraceString(e));
            return null;
        }
    }

    public static <T> T executeAs(Request request, Class<T> clazz) {
        try {
            Response response = client.newCall(request).execute();
            Log.d("WLG_HttpClient", "response code: " + response.code() + ", isSuccessful: " + response.isSuccessful());
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.e("WLG_HttpClient", "request error code = " + response.code() + ", error message = " + (body != null ? body.string() : null));
                return null;
            }
            String json = body.string();
            Gson gson = new Gson();
            // TypeToken.get(clazz) carries only the raw class, so this suits plain classes but
            // cannot describe generic targets such as a List of a given element type.
            return gson.fromJson(json, TypeToken.get(clazz));
        } catch (Exception e) {
            Log.e("WLG_HttpClient", "request error" + Log.getStackTraceString(e));
            return null;
        }
    }
}
