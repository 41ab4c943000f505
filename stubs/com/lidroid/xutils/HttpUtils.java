// Stand-in for xUtils 2's HttpUtils (not served here): each request runs on its own thread over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Each send calls onStart on the calling thread and then starts a new thread for that request
 * alone. The request opens an HttpURLConnection with 15-second connect and read timeouts, writes
 * any form body as UTF-8, and reads the whole reply as UTF-8 text. A non-2xx code and any I/O
 * error both become an IOException, which reaches onFailure through the main looper.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;

    /** Accepted only: nothing is cached, every GET goes to the server. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /** onStart now; then onSuccess with the body text, or onFailure (no answer, or not 2xx), on the main thread. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     RequestCallBack<String> callBack) {
        String body = params == null ? null : params.getBody();
        Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        new Thread(() -> {
            try {
                ResponseInfo<String> info = new ResponseInfo<>(request(method, url, body));
                main.post(() -> callBack.onSuccess(info));
            } catch (IOException e) {
                HttpException error = new HttpException(e.getMessage(), e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException(code + " " + conn.getResponseMessage());
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
            }
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
