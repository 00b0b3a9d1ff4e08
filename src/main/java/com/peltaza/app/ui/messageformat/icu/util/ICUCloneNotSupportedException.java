/*
 * Unchecked exception that only wraps a cause, which it passes up through ICUException.
 */
package com.peltaza.app.ui.messageformat.icu.util;

public class ICUCloneNotSupportedException extends ICUException {
    private static final long serialVersionUID = -4824446458488194964L;

    public ICUCloneNotSupportedException(Throwable e) {
        super(e);
    }
}
