package com.ml.bdm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ml.bdm.base.CarsonApplication;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request of the app goes through postMap: a form POST carrying the stored token and the
 * given identity as headers. Callbacks arrive on the main thread.
 */
public class OkHttpUtils {
    /**
     * The one client shared by every request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * When the system property "bdm.server" is set (e.g. "http://127.0.0.1:8080"), the scheme and
     * host (and port) of the url are replaced by it, the path stays as written. Unset, the url is
     * returned unchanged.
     */
    public static String url(String url) {
        String server = System.getProperty("bdm.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.indexOf('/', hostStart);
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    /**
     * POSTs params form-encoded (null params: an empty form). An HTTP success goes to
     * onSuccessful whatever its JSON code, an HTTP error to onFailure(String) with the body's
     * "info", a network error to onFailure(IOException).
     *
     * @param ctx      unused for the token, which is read through the application (ctx may be null)
     * @param identity the "identity" header, left out when null or empty
     */
    public static void postMap(Context ctx, String url, String identity, Map<String, String> params,
                               final OnOkHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value cannot be form-encoded; that pair is left out.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        String token = SharedPreUtils.getString(CarsonApplication.getContext(), "token", "");
        Request.Builder builder = new Request.Builder()
                .url(url(url))
                .post(form.build())
                .addHeader("token", token);
        if (!TextUtils.isEmpty(identity)) {
            builder.addHeader("identity", identity);
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.e("OkHttpUtils", request.url() + " failed: " + e);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccessful(body);
                            } catch (JSONException e) {
                                LogUtils.e("OkHttpUtils", request.url() + " onSuccessful: " + e);
                            }
                        }
                    });
                } else {
                    final String info = errorInfo(body, response);
                    LogUtils.e("OkHttpUtils", request.url() + " HTTP " + response.code() + ": " + info);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(info);
                        }
                    });
                }
            }
        });
    }

    /**
     * The body's "info", or the status line when the body has none.
     */
    private static String errorInfo(String body, Response response) {
        try {
            String info = new JSONObject(body).getString("info");
            if (!TextUtils.isEmpty(info)) {
                return info;
            }
        } catch (JSONException e) {
            // not a JSON body with "info"
        }
        return response.code() + " " + response.message();
    }

    /**
     * Runs the callback on the main thread. Whatever the callback's body throws (Gson, NPE,...)
     * is logged, so a bad reply does not crash the app.
     */
    private static void deliver(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    LogUtils.e("OkHttpUtils", "callback failed: " + android.util.Log.getStackTraceString(e));
                }
            }
        });
    }

    public interface OnOkHttpCallback {
        void onSuccessful(String response) throws JSONException;

        void onFailure(IOException e);

        void onFailure(String msg);
    }
}
