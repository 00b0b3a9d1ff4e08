/*
 * Gson model of one completion section as sent by the server. Subsections use the same type, so
 * nesting can go deeper, and completion is derived from the step counts.
 */
package com.peltaza.app.profile_completion_checklist.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@Suppress("unused")
class ProfileCompletionSection {

    @SerializedName(KEY_SECTION_KEY)
    val sectionKey: String? = null

    @SerializedName(KEY_TITLE)
    val title: String? = null

    @SerializedName(KEY_DESCRIPTION)
    val description: String? = null

    @SerializedName(KEY_COMPLETED_STEPS)
    val completedSteps: Int = 0

    @SerializedName(KEY_STEPS)
    val steps: Int = 0

    @SerializedName(KEY_POINT_PER_STEP)
    val pointPerStep: Int = 0

    @SerializedName(KEY_SUBSECTIONS)
    val subSections: List<ProfileCompletionSection>? = null

    /**
     * Both counts must be nonzero and equal: 3 of 3 is complete, while 0 of 0 and 2 of 3 are not.
     */
    val isComplete: Boolean
        get() = steps != 0 && completedSteps != 0 && (steps == completedSteps)

    /**
     * JSON field names used by the SerializedName annotations above.
     */
    companion object {
        private const val KEY_SECTION_KEY = "sectionKey"
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_SUBSECTIONS = "subSections"
        private const val KEY_COMPLETED_STEPS = "completedSteps"
        private const val KEY_POINT_PER_STEP = "pointPerStep"
        private const val KEY_STEPS = "steps"
    }
}
