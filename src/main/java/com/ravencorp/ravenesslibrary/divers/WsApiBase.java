/*
 * Minimal HTTP client over HttpURLConnection: it does a GET, or a POST of a form-encoded map, and
 * returns the response body as a UTF-8 string. The instance only carries the context, device id
 * and management API address. Both get and post go through the static send, which opens, writes,
 * reads and disconnects one connection per call.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WsApiBase {

    public Context context;
    public String deviceId;
    public String urlApiGestionApp;

    public WsApiBase(Context context, String identifiant, String urlApiGestionApp) {
        this.context = context;
        this.deviceId = identifiant;
        this.urlApiGestionApp = urlApiGestionApp;
    }

    public String get(String url) throws IOException {
        return send(url, null, null);
    }

    public String post(String url, Map<String, String> params) throws IOException {
        return send(url, "application/x-www-form-urlencoded", encode(params).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Joins entries as key=value pairs separated by &. Each side is URL-encoded in UTF-8, and null
     * values are sent as empty. For example, {a=1, b=x y} gives a=1&b=x+y, in the map's iteration
     * order.
     */
    public static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public static String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            // Only a non-null body switches the request to POST. The fixed-length mode sends the
            // body whole, without chunking.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body);
                }
            }
            int code = c.getResponseCode();
            // Any status from 400 up becomes an IOException naming the code and the URL. Lower
            // codes go on to read the body.
            if (code >= 400) throw new IOException("HTTP " + code + " " + url);
            try (InputStream is = c.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
                return bos.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike, so every call releases its connection.
            c.disconnect();
        }
    }
}
