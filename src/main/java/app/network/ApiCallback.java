/*
 * Receives the outcome of a RequestManager call, delivered on the main thread.
 */
package app.network;

import okhttp3.Request;

public interface ApiCallback {

    void onSuccess(String response);

    void onFailure(Request request, int statusCode, String errorMsg);
}
