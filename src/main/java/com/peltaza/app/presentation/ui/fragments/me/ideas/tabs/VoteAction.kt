/*
 * Lists the vote actions, each paired with a lowercase string label.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.tabs

enum class VoteAction(val type: String) {
    UPVOTE("upvote"),
    DOWNVOTE("downvote"),
    DELETEVOTE("deletevote")
}
