/*
 * URLSpan subclass constructed with a null URL; it adds no behaviour.
 */
package com.peltaza.app.presentation.ui.utils.ui;

import android.text.style.URLSpan;

class LinkUtils$SensibleUrlSpan extends URLSpan {

    protected LinkUtils$SensibleUrlSpan() {
        super((String) null);
    }

}
