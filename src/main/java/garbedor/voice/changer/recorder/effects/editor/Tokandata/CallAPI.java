/*
 * Performs a blocking HTTP GET and reports one outcome to the callback. Cancelled requests get
 * onCancelled without touching the network, and statuses below 400 get onSuccess. Statuses of 400
 * and above get onFailure with the status and error body, and a request that throws gets onFailure
 * with -1 and the exception message. It blocks for up to the connect and read timeouts, so it must
 * run off Android's main thread.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET on the calling thread, reported to a ResultCallBack.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onCancelled();

        void onFailure(int exception, String response);

        void onSuccess(int httpStatusCode, String response);
    }

    /**
     * Fetches baseUrl + path, or Glob.server_url + path when baseUrl is empty. cancelled reports
     * onCancelled without a request. A status of 400 or more, or no answer, is a failure.
     */
    public static void callGet(String baseUrl, String path, boolean cancelled, ResultCallBack callBack) {
        if (cancelled) {
            callBack.onCancelled();
            return;
        }
        String url = (baseUrl == null || baseUrl.isEmpty() ? Glob.server_url : baseUrl) + path;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 s, so a dead server fails after about 10 s to connect, plus up to
            // 10 s for each stalled read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            // For error statuses the body is on the error stream; getErrorStream may return null,
            // which read turns into an empty string.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = read(in);
            if (status >= 400) {
                callBack.onFailure(status, body);
            } else {
                callBack.onSuccess(status, body);
            }
        } catch (IOException e) {
            // String.valueOf turns a null message into the text "null", so the response passed on
            // is never null.
            callBack.onFailure(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
