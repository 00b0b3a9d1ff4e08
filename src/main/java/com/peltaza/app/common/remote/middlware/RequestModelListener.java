package com.peltaza.app.common.remote.middlware;

import com.peltaza.app.common.data.error.ErrorResponse;

/**
 * RequestModelCallbackMiddleWare hands onSuccess either the model or a re-built ResponseBody.
 */
public interface RequestModelListener<T> {
    void onSuccess(T responseBody);

    void onFailure(ErrorResponse errorResponse);
}
