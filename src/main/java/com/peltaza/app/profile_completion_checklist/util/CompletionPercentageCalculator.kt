/*
 * Turns section step data into percentages on an 80% scale. getSectionsPoints totals points from
 * the subsections, or from the section itself when there are none. getSectionPercent keeps the
 * share for steps not yet completed, and getCurrentSectionPercent sums those shares per subsection
 * and rounds once.
 */
package com.peltaza.app.profile_completion_checklist.util

import com.peltaza.app.profile_completion_checklist.data.response.ProfileCompletionSection
import kotlin.math.roundToInt

object CompletionPercentageCalculator {
    /**
     * Returns the rounded percentage of [ProfileCompletionSection], scaled so that all points
     * together make 80%.
     * It accepts [ProfileCompletionSection] param, and calculates with its
     * [ProfileCompletionSection.subSections]
     */
    @JvmStatic
    fun getCurrentSectionPercent(
        section: ProfileCompletionSection,
        totalNonPicturePoint: Int
    ): Int {
        val sectionPoints = getSectionsPoints(section)
        if (sectionPoints <= 0) return 0

        val subSections =
            section.subSections.takeIf { !it.isNullOrEmpty() }
        return subSections?.let {
            // Subsection shares are summed as floats and rounded once, so 2.4 + 2.4 gives 5 rather
            // than the 4 that rounding each share would give.
            it.map { sub -> getSectionPercent(sub, totalNonPicturePoint) }.sum().roundToInt()
        } ?: getSectionPercent(section, totalNonPicturePoint).roundToInt()
    }

    @JvmStatic
    fun getSectionPercent(section: ProfileCompletionSection, totalPoints: Int): Float {
        val sectionPoints = getSectionsPoints(section)
        // For example, 4 steps at 5 points make 20 points, and with totalPoints 100 that gives 20
        // * 0.8 * 100 / 100 = 16, or 4 per step. With 1 step completed, 4 * 3 = 12 is returned.
        val onePointPercent = (if (sectionPoints <= 0) 0f else sectionPoints
            .times(0.8f)
            .times(100)
            .div(totalPoints))
            .div(section.steps)

        return onePointPercent.times(section.steps - section.completedSteps)
    }


    @JvmStatic
    fun getSectionsPoints(section: ProfileCompletionSection): Int {
        return section.subSections
            .takeIf { !it.isNullOrEmpty() }
            ?.map { it.steps * it.pointPerStep }
            ?.sum()
            ?: section.steps * section.pointPerStep
    }
}
