/*
 * Builds OkHttp requests against the first host from AdConfig and runs them asynchronously on one
 * shared client. post appends a path and sends a JSON body; get sends headers to the bare host.
 * Both end in enqueue, which reads the whole body on OkHttp's thread and then hands success or
 * failure to the callback on the main thread.
 */
package app.network;

import java.io.IOException;

import ads3.AdConfig;
import app.crypto.AppUtils;
import app.crypto.DisplayUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
* Requests to the game's server, the first host of the settings; callbacks arrive on the main thread
* */
public class RequestManager {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static RequestManager instance;

    /**
     * One client serves all calls, so connections and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private String getHost() {
        // Read from the settings on every request; no host is cached.
        return AppUtils.getFirstHost(AdConfig.getInstance().getHosts());
    }

    public void post(String body, String path, ApiCallback callback) {
        Request request = new Request.Builder()
                .url(getHost() + path)
                .post(RequestBody.create(body, JSON))
                .build();
        enqueue(request, callback);
    }

    public void get(Headers headers, ApiCallback callback) {
        Request request = new Request.Builder()
                .url(getHost())
                .headers(headers)
                .build();
        enqueue(request, callback);
    }

    private void enqueue(final Request request, final ApiCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures have no HTTP status, so -1 is used; the message may be null,
                // which String.valueOf turns into the text "null".
                deliverFailure(request, -1, String.valueOf(e.getMessage()), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, which OkHttp requires to
                // free the connection.
                try (Response r = response) {
                    // The body is read here, off the main thread, because string() blocks and can
                    // be consumed only once.
                    final String text = r.body() == null ? "" : r.body().string();
                    if (r.isSuccessful()) {
                        DisplayUtils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(text);
                            }
                        });
                    } else {
                        // For a non-2xx status, the server's text is passed as the error message.
                        deliverFailure(request, r.code(), text, callback);
                    }
                } catch (IOException e) {
                    // Reached when reading the body fails after the status arrived, so the real
                    // status code is still reported.
                    deliverFailure(request, response.code(), String.valueOf(e.getMessage()), callback);
                }
            }
        });
    }

    private void deliverFailure(final Request request, final int statusCode, final String errorMsg, final ApiCallback callback) {
        DisplayUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, statusCode, errorMsg);
            }
        });
    }
}
