/*
 * Throwable with no state whose getMessage returns one fixed text.
 */
package com.peltaza.app.common.data.error;

public class InvalidDataThrowable extends Throwable {
    @Override
    public String getMessage() {
        return "Invalid data json";
    }
}
