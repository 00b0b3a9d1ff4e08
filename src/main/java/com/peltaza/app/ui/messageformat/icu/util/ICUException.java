/*
 * Runtime exception whose single constructor hands the wrapped cause to RuntimeException.
 */
package com.peltaza.app.ui.messageformat.icu.util;

public class ICUException extends RuntimeException {
    private static final long serialVersionUID = -3067399656455755650L;

    public ICUException(Throwable e) {
        super(e);
    }
}
