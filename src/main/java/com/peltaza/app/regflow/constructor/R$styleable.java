/*
 * Holds a single public static int array, SelectableImageView, containing two fixed values.
 */
package com.peltaza.app.regflow.constructor;

public final class R$styleable {
    public static final int[] SelectableImageView = {2130969840, 2130969841};
}
