/*
 * Models three kinds of suggested message: question and icebreaker variants hold lists of id/text
 * items, and a profile answer holds one entry with optional fields.
 */
package com.peltaza.app.threads.ui.empty

sealed class RecommendedMessage {
    class Question(val list: List<Item>) : RecommendedMessage() {
        class Item(val id: Long, val value: String)
    }

    class IceBreaker(val list: List<Item>) : RecommendedMessage() {
        class Item(val id: Long, val value: String)
    }

    class ProfileAnswer(val id: Long, val emoji: String?, val title: String?, name: String?, val answer: String?) :
        RecommendedMessage()
}
