/*
 * Pairs a counter badge size with its text and background colors.
 */
package com.galmetia.design.system.badges.counter

data class CounterAppearance(
    val size: CounterSize,
    val style: CounterTheme.CounterStyle
)
