/*
 * Holds the content for a quiz result view: an ordered, mutable list of ListItem rows and an
 * optional Button that pairs a label resource id with an action string.
 */
package com.peltaza.app.compatibility.data

import androidx.annotation.StringRes

import java.util.ArrayList

data class CompatQuizResultModel(
    var adapterItems: ArrayList<ListItem> = arrayListOf(),
    var button: Button? = null
) {

    sealed class ListItem {
        data class AnswerMoreQuestions(
            val avatarUrl: String?,
            @StringRes val textTitleResId: Int,
            @StringRes val textActionResId: Int,
            val userName: String,
            val moreQuestionsCount: Int,
        ) : ListItem()

        data class Details(
            @StringRes val title: Int,
            val datails: String
        ) : ListItem()

        data class Progress(
            val progress: Int = 0
        ) : ListItem()

        data class Common(
            @StringRes val title: Int,
            val items: ArrayList<String>
        ) : ListItem()
    }

    data class Button(
        @StringRes val textResId: Int,
        val action: String
    )
}
