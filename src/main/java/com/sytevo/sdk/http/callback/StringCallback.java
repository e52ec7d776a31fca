package com.sytevo.sdk.http.callback;

import com.sytevo.sdk.http.Call;
import com.sytevo.sdk.http.Callback;
import com.sytevo.sdk.http.Response;

public abstract class StringCallback implements Callback {

    protected abstract void onFail(int code, Throwable e);

    protected abstract void onSuccess(String response);

    @Override
    public void onFailure(Call call, Throwable e) {
        onFail(-1000, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.getResponseCode() == 200) {
            onSuccess(response.string());
        } else {
            onFail(response.getResponseCode(), response.getError());
        }
    }
}
