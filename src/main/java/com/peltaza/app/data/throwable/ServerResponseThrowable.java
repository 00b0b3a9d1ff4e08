package com.peltaza.app.data.throwable;

import com.peltaza.app.common.data.error.ErrorResponse;

/**
 * Throwable wrapping a received {@link ErrorResponse.Error}; its message is the error's message.
 */
public class ServerResponseThrowable extends Throwable {

    public ErrorResponse.Error mError;

    public ServerResponseThrowable(ErrorResponse.Error error) {
        mError = error;
    }

    @Override
    public String getMessage() {
        // Reads mError on every call, so a null error makes this throw NullPointerException.
        return mError.getMessage();
    }

}
