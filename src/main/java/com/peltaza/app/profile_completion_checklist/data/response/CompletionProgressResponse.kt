/*
 * Gson model of the overall completion progress that becomes the checklist's TotalProgress entry;
 * its validation always passes.
 */
package com.peltaza.app.profile_completion_checklist.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.google.gson.annotations.SerializedName

@Keep
class CompletionProgressResponse : BaseModel() {

    @SerializedName("percent")
    val percent: Int = 0

    @SerializedName("title")
    val title: String? = null

    @SerializedName("description")
    val description: String? = null

    override fun validate(): Boolean {
        return true
    }

    /**
     * The entry counts as completed only at exactly 100 percent, so 99 shows as incomplete; its
     * key is always "progress".
     */
    fun mapToCompletionSection(): CompletionSection.TotalProgress {
        return CompletionSection.TotalProgress(
            completed = percent == 100,
            sectionKey = "progress",
            percent = percent,
            title = title,
            desc = description
        )
    }
}
