/*
 * Support message attachment with an optional template ID and a list of actions, each holding a
 * style, name, type, tracking event, deeplink and URL. Thread parses it for type 203. Gson maps
 * the strings backend, deeplink and web to the ActionType constants, and each constant's toString
 * returns that same string.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.peltaza.app.bottomsheet.remote.DynamicButtonStyleResponse
import com.google.gson.annotations.SerializedName

@Keep
class SupportMessage : BaseSupportMessage() {
    var actions: List<Action>? = null

    /** ID самого шаблона сообщения (не путать с [Action.type]). */
    var templateId: String? = null

    @Keep
    class Action {
        var style: DynamicButtonStyleResponse? = null

        var name: String? = null

        /**
         * Тип экшена для поддержки. См. [ActionType]
         */
        var type: ActionType? = null

        var trackEvent: String? = null

        var deeplink: String? = null

        var url: String? = null

        override fun toString(): String {
            return "Action(style=$style, name=$name, type=$type, trackEvent=$trackEvent, deeplink=$deeplink, url=$url)"
        }
    }

    @Keep
    enum class ActionType {
        @SerializedName("backend")
        BACKEND {
            override fun toString() = "backend"
        },

        @SerializedName("deeplink")
        DEEPLINK {
            override fun toString() = "deeplink"
        },

        @SerializedName("web")
        WEB {
            override fun toString() = "web"
        },
    }

    /**
     * templateId is left out of this text, so two messages that differ only in template print the
     * same.
     */
    override fun toString(): String {
        return "SupportMessage(name=$name, media=$media, title=$title, text=$text, actions=$actions)"
    }
}
