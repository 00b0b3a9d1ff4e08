package com.peltaza.app.onboarding.ui.center

import kotlin.random.Random
import kotlin.random.nextInt

object BulletLoaderRandomizer {


    // Start and duration use the same time unit as the total passed to intervals()
    class Interval(
            val percent: Float, // progress reached by this interval
            val start: Float, // offset at which the interval starts
            val duration: Float, // length of the interval
    ) {
        override fun toString(): String =
                "Interval(percent=$percent, start=$start, duration=$duration)"
    }

    fun intervals(total: Long): List<Interval> {
        // 1) Quarter of the total, with the total at least 1000
        val effectiveTotal = maxOf(1000L, total)
        // The 1000 floor keeps unit at least 50, so nextInt(minUnit, unit) never gets an empty
        // range and throws. E.g. 1000 gives tau 250, unit 50, minUnit 34.
        val tau = effectiveTotal / 4

        // 2) Base unit and its lower bound
        val unit = (tau / 5).toInt()
        val minUnit = unit - unit / 3 // -33%

        // 3) Randomize Line durations
        val seg1 = Random.Default.nextInt(minUnit, unit).toFloat()
        val seg2 = Random.Default.nextInt(minUnit, unit).toFloat()
        val seg3 = Random.Default.nextInt(minUnit, unit).toFloat()

        // 4) Randomize Gap durations
        val gap1 = Random.Default.nextInt(minUnit, unit).toFloat()
        val gap2 = Random.Default.nextInt(minUnit, unit).toFloat()

        val tauF = tau.toFloat()
        // With tau 250, seg1 40 and gap2 40, gap1D is 170 and the second interval starts at 210.
        val gap1D = tauF - seg1 - gap2
        val gap2D = tauF - seg2 - gap2
        val gap3D = tauF - seg3 - gap2

        val secondUnitStart = seg1 + gap1D
        val thirdUnitStart = secondUnitStart + gap2D + seg2
        val finalUnitStart = thirdUnitStart + gap3D + seg3

        // 5) Progress targets per interval, ending at 100%
        val p1 = Random.Default.nextInt(5..33) / 100f  // in first line
        val p2 = Random.Default.nextInt(36..66) / 100f // in second line
        val p3 = Random.Default.nextInt(69..90) / 100f // in third line
        val p4 = 1f                                   // in the 4th line

        return listOf(
                Interval(p1, 0f, gap1D),
                Interval(p2, secondUnitStart, gap2D),
                Interval(p3, thirdUnitStart, gap3D),
                Interval(p4, finalUnitStart, tauF - gap1 - gap2)
        )
    }
}
