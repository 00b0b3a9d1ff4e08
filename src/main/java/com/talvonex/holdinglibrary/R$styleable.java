/*
 * Lists fourteen attribute ids under the HoldingButtonLayout name in alphabetical order, so each
 * attribute's position in the array is fixed by that order.
 */
package com.talvonex.holdinglibrary;

public final class R$styleable {
    public static final int[] HoldingButtonLayout = new int[]{R.attr.hbAnimationDuration, R.attr.hbContentResId, R.attr.hbDrawableBackgroundColor, R.attr.hbDrawableHeight, R.attr.hbDrawablePadding, R.attr.hbDrawableResId, R.attr.hbDrawableWidth, R.attr.hbFinalAnimationDuration, R.attr.hbIdleContentResId, R.attr.hbIdleStateHeight, R.attr.hbIdleStateWidth, R.attr.hbIsHoldingAllowed, R.attr.hbIsSimpleTapAllowed, R.attr.hbProgressBackgroundColor};
}
