// Stand-in for xUtils 2's HttpUtils: send() makes a real GET with HttpURLConnection on a
// background thread and reports the UTF-8 body (or the failure) to the callback on the main
// thread. The cache expiry is kept but nothing is cached.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private long currentHttpCacheExpiry;

    public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
    }

    /**
     * The method argument is ignored here: every request is a GET with the params appended to the
     * query, while xUtils sends the named method. This send also returns nothing instead of an
     * HttpHandler, so a request cannot be cancelled. Only onSuccess or onFailure is called, never
     * onStart or onLoading.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final String requestUrl = toLegalUrl(withQueryString(url, params));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    body = get(requestUrl);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException | RuntimeException e) {
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    error = new HttpException(message, e);
                }
                final String result = body;
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        }
                    }
                });
            }
        });
    }

    private static String get(String url) throws IOException, HttpException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                readFully(errorStream);
            }
            String reason = connection.getResponseMessage();
            throw new HttpException("HTTP " + status + (reason != null ? " " + reason : ""));
        }
        return new String(readFully(connection.getInputStream()), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String withQueryString(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.toQueryString();
        if (query.isEmpty()) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }

    /**
     * Percent-encodes (as UTF-8) every character that may not stand in a URL, such as spaces and
     * Chinese characters that callers put into the query; legal characters and existing %XX
     * escapes are kept as they are.
     */
    static String toLegalUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        int i = 0;
        while (i < url.length()) {
            int codePoint = url.codePointAt(i);
            int length = Character.charCount(codePoint);
            if (codePoint == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                sb.append('%');
            } else if (codePoint != '%' && isLegal(codePoint)) {
                sb.append((char) codePoint);
            } else {
                byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    sb.append('%');
                    sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
                    sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
            }
            i += length;
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static boolean isLegal(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || "-._~:/?#[]@!$&'()*+,;=".indexOf(c) >= 0;
    }
}
