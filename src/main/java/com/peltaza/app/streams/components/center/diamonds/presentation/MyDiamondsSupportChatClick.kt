/*
 * Click handler for the support chat button: logs the click and then asks the fragment's view
 * model to open the chat, doing nothing while the fragment is detached.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.view.View

class MyDiamondsSupportChatClick(private val fragment: MyDiamondsFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val activity = fragment.activity ?: return
        fragment.viewModel.analytics.trackEvent("click_myDiamondsRewardsClaim_chat")
        fragment.viewModel.openChatWithSupportInternal(activity)
    }

}
