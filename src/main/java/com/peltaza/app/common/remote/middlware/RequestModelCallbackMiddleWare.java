/*
 * Sorts a typed Retrofit reply into success or failure for a RequestModelListener. A BaseModel
 * body fails when its error is set. A ResponseBody body is read and checked with Gson in the same
 * way as MiddlewareResponseCallback, and any other body type becomes an app error. Non-2xx replies
 * pass on their error text, and transport failures go through getApiErrorResponse.
 */
package com.peltaza.app.common.remote.middlware;

import androidx.annotation.NonNull;

import com.peltaza.app.common.data.BaseModel;
import com.peltaza.app.common.data.error.ErrorResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RequestModelCallbackMiddleWare<T> extends MiddlewareResponse.MWCallback<T> {

    /**
     * May be null; every dispatch checks it, so results are then dropped.
     */
    private final RequestModelListener<T> requestListener;

    public RequestModelCallbackMiddleWare(RequestModelListener<T> requestListener) {
        super(null);
        this.requestListener = requestListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (response.isSuccessful()) {
            try {
                Object data = response.body();

                if (data instanceof BaseModel) {
                    // The model's error is copied into a fresh ErrorResponse so listeners get the
                    // same failure type as for raw bodies.
                    if (((BaseModel) data).getError() != null) {
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setError(((BaseModel) data).getError());
                        if (requestListener != null) {
                            requestListener.onFailure(errorResponse);
                        }
                    } else {
                        if (requestListener != null) {
                            requestListener.onSuccess((T) data);
                        }
                    }
                } else if (data instanceof ResponseBody) {
                    // A null body never reaches here, since null fails both instanceof checks and
                    // lands in the else branch.
                    String responseText=((ResponseBody) data).string();
                    ErrorResponse errorResponse = MiddlewareResponse.gson.fromJson(responseText, ErrorResponse.class);
                    if (errorResponse != null && errorResponse.getError() != null) {
                        if (requestListener != null) {
                            requestListener.onFailure(errorResponse);
                        }
                    } else {
                        if (requestListener != null) {
                            // string() above consumed the original body, so a new ResponseBody
                            // with the same content type and the saved text is handed on.
                            requestListener.onSuccess((T) ResponseBody.create(((ResponseBody) data).contentType(),responseText));
                        }
                    }
                }else {
                    // Thrown only to reach the catch below, which reports a generic app error; a
                    // String body type, for example, ends here.
                    throw new RuntimeException("No models to parse");
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                if (requestListener != null) {
                    requestListener.onFailure(ErrorResponse.Companion.getAppErrorResponse());
                }
            }
        } else {
            if (requestListener != null) {
                try {
                    // For non-2xx replies, getTextErrorResponse wraps the server's error body
                    // text.
                    requestListener.onFailure(ErrorResponse.Companion.getTextErrorResponse(response.errorBody().string()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // If reading the error body fails, a generic app error is reported instead.
                    requestListener.onFailure(ErrorResponse.Companion.getAppErrorResponse());
                }
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable throwable) {
        if (requestListener != null) {
            requestListener.onFailure(ErrorResponse.Companion.getApiErrorResponse(throwable));
        }
    }
}
