package com.talvonex.holdinglibrary;

/**
 * Steps of a hold on {@link HoldingButtonLayout}: the press starts expanding (onBeforeExpand) and
 * ends expanded (onExpand); sliding reports how far towards cancel the finger went
 * (onOffsetChanged, 0 to 1); the release starts collapsing (onBeforeCollapse) and collapses
 * (onCollapse), telling whether the hold was cancelled.
 */
public interface HoldingButtonLayoutListener {
    default void onBeforeExpand() {
    }

    default void onExpand() {
    }

    default void onBeforeCollapse() {
    }

    default void onCollapse(boolean isCancel) {
    }

    default void onOffsetChanged(float offset, boolean isCancel) {
    }
}
