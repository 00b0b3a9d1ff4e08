/*
 * Wraps any Throwable as an unchecked RuntimeException. It does not extend ICUException.
 */
package com.peltaza.app.ui.messageformat.icu.util;

public class ICUUncheckedIOException extends RuntimeException {
    private static final long serialVersionUID = 1210263498513384449L;

    public ICUUncheckedIOException(Throwable e) {
        super(e);
    }
}
