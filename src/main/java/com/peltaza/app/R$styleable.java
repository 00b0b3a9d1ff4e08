/*
 * Defines three public static int arrays, each grouping attribute resource ids under one styleable
 * name.
 */
package com.peltaza.app;

public final class R$styleable {
    public static final int[] CircleStrokeAvatarImageView = {2130969033, 2130969034, 2130969035, 2130969036};
    public static final int[] LikeCounterView = {2130968695, 2130969007, 2130969008, 2130969261, 2130969262};
    public static final int[] RollBackButton = {2130969200, 2130969634};
}
