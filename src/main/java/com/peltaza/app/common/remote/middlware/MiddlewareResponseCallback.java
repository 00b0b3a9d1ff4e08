/*
 * Turns a raw ResponseBody reply into a RequestListener outcome. A 2xx body is read as text and
 * parsed with Gson, and the result is either the parsed ErrorResponse or the raw text. Non-2xx
 * replies, read or parse failures and transport failures all end in onFailure with a prepared
 * ErrorResponse.
 */
package com.peltaza.app.common.remote.middlware;

import androidx.annotation.NonNull;

import com.peltaza.app.common.data.error.ErrorResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MiddlewareResponseCallback extends MiddlewareResponse.MWCallback<ResponseBody> {

    /**
     * May be null; every dispatch below checks it, so a null listener silently drops results.
     */
    private final RequestListener requestListener;

    public MiddlewareResponseCallback(RequestListener requestListener) {
        super(null);
        this.requestListener = requestListener;
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // string() reads the body once. A null body throws NullPointerException and
                // invalid JSON throws from Gson, and both are caught below as RuntimeException.
                String data = response.body().string();
                ErrorResponse errorResponse = MiddlewareResponse.gson.fromJson(data, ErrorResponse.class);
                // A 2xx reply still counts as a failure when the parsed body carries an error.
                // onSuccess gets the original text, not the parsed object.
                if (errorResponse != null && errorResponse.getError() != null) {
                    if (requestListener != null) {
                        requestListener.onFailure(errorResponse);
                    }
                } else {
                    if (requestListener != null) {
                        requestListener.onSuccess(data);
                    }
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                if (requestListener != null) {
                    requestListener.onFailure(ErrorResponse.Companion.getAppErrorResponse());
                }
            }
        } else {
            if (requestListener != null) {
                // For a non-2xx status the error body is not read, and a generic app error is
                // reported.
                requestListener.onFailure(ErrorResponse.Companion.getAppErrorResponse());
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
        if (requestListener != null) {
            requestListener.onFailure(ErrorResponse.Companion.getApiErrorResponse(throwable));
        }
    }
}
