/*
 * Handles the reply to a create-idea request. On success it builds a JSON payload with a localized
 * thank-you title and passes it to the fragment's in-app notification center. Then, if the
 * fragment is still attached, it hides the keyboard and clears the router's fragment stack.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.create

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.closeKeyBoard
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.get

class CreateIdeaListener(private val fragment: IdeasCreateFragment): RequestModelListener<Ideas> {
    override fun onSuccess(respModel: Ideas?) {
        val idea = respModel as Ideas

        // Falls back to the Context from the Koin container when the fragment has no context, so
        // the title can still be resolved after the fragment is detached.
        val title = (fragment.context ?: fragment.get<Context>()).getString(R.string.thank_your_request_created)
        val json = try {
            JSONObject().apply {
                put("type", "message_sent_success")
                put("s", 999999999L)
                put("n", title)
                put("icon", 1)
                put("inappShow", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        fragment.notificationCenter.addJsonObject(json)

        // The host activity is cast to Router, so it must implement that interface for the stack
        // to be cleared.
        if (fragment.isAdded) {
            fragment.activity?.let { activity ->
                activity.closeKeyBoard(fragment.edInput)
                (activity as Router).clearStackFragment()
            }
        }
    }

    override fun onFailure(errorResp: ErrorResponse?) { }
}
