/*
 * Listener base with empty success and failure handlers, so subclasses override only the outcomes
 * they need.
 */
package com.peltaza.app.common.remote.middlware;

import com.peltaza.app.common.data.error.ErrorResponse;

public abstract class RequestListener {

    public void onSuccess(String responseBody) {
    }

    public void onFailure(ErrorResponse errorResponse) {
    }
}
