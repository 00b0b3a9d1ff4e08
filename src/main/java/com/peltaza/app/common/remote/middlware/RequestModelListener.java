package com.peltaza.app.common.remote.middlware;

import com.peltaza.app.common.data.error.ErrorResponse;

/**
 * ModelResponseCallback holds this type raw, so onSuccess may get a model or a ResponseBody.
 */
public interface RequestModelListener<T> {
    void onSuccess(T responseBody);

    void onFailure(ErrorResponse errorResponse);
}
