package com.peltaza.app.payment;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

import com.google.android.play.core.appupdate.zzaa;

public class HintInputConnectionHelper {
    public static zzaa updateManager;

    /**
     * Fills in the hint text of the editor from the nearest parent implementing
     * {@link WithHint} when the editor has no hint of its own.
     */
    public static InputConnection onCreateInputConnection(InputConnection inputConnection,
                                                          EditorInfo outAttrs, View view) {
        // A null connection is returned unchanged, and a hint the editor already set is never
        // overwritten.
        if (inputConnection != null && outAttrs.hintText == null) {
            // traverse the parents of the current inputview and pick up any hint
            // that has been provided there
            ViewParent parent = view.getParent();
            // The walk stops at the first parent that is not a View, which ends it at the top of
            // the hierarchy when no WithHint ancestor exists.
            while (parent instanceof View) {
                if (parent instanceof WithHint) {
                    outAttrs.hintText = ((WithHint) parent).getHint();
                    break;
                } else {
                    // move up to the next parent, until there are no parents.
                    parent = parent.getParent();
                }
            }
        }
        return inputConnection;
    }
}
