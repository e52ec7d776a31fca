/*
 * Adapts the raw Callback into two outcomes for subclasses: only HTTP 200 bodies, read as a
 * string, go to onSuccess, and every other status or transport failure goes to onFail with a code.
 */
package com.sytevo.sdk.http.callback;

import com.sytevo.sdk.http.Call;
import com.sytevo.sdk.http.Callback;
import com.sytevo.sdk.http.HttpClient;
import com.sytevo.sdk.http.Response;

import java.net.HttpURLConnection;

public abstract class StringCallback implements Callback {

    protected abstract void onFail(int code, Throwable e);

    protected abstract void onSuccess(String response);

    @Override
    public void onFailure(Call call, Throwable e) {
        // Transport failures carry no HTTP status, so they are reported with
        // HttpClient.ERROR_DEFAULT as the code.
        onFail(HttpClient.ERROR_DEFAULT, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any other status, including other 2xx codes such as 201 or 204, is sent to onFail.
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            onSuccess(response.string());
        } else {
            onFail(response.getResponseCode(), response.getError());
        }
    }
}
