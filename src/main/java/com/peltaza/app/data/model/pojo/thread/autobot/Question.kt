/*
 * Gson-mapped autobot question that can nest child questions in items, forming a tree, and may
 * carry an answer; parentId accepts either key spelling.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Question(
    @SerializedName("id") var id: Long?,
    @SerializedName("type") var type: Long?,
    @SerializedName("label") var label: String?,
    @SerializedName("trackLabel") var trackLabel: String?,
    @SerializedName(value = "parentId", alternate = ["parent_id"]) var parentId: String?,
    @SerializedName("items") var items: List<Question>?,
    @SerializedName("answer") var answer: Answer?
)
