/*
 * Fragment that hosts a UX score survey. It resolves its presenter from the Koin scope, attaches
 * the host activity as router and its own view, and builds the UI with Anko. After the view is
 * created, it reads the "response" parcelable from its arguments and shows the first survey
 * screen. If there are no arguments, it clears the fragment stack instead. On view destruction it
 * detaches the presenter and drops the view's UI references.
 */
package com.peltaza.app.presentation.ui.fragments.uxscores

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.closeKeyBoard
import org.jetbrains.anko.AnkoContext
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import kotlin.LazyThreadSafetyMode

class UxScoresFragment : BatyaFragment() {

    @OptIn(KoinInternalApi::class)
    val presenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<UxScoresPresenter>() }
    private val uxScoresView = UxScoresView()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        presenter.apply {
            // The hard cast throws if the host activity is not a Router, whereas onCloseFragment
            // uses a safe cast and does nothing in that case.
            router = (activity as Router)
            attachView(uxScoresView)
        }

        // With no context, no view is created and null is returned.
        return context?.let { uxScoresView.createView(AnkoContext.create(it, this)) }
    }

    fun onCloseFragment() {
        (activity as? Router)?.clearStackFragment()
    }

    override fun onDestroyView() {

        presenter.detachView()
        // These references are cleared so the view object does not keep the destroyed UI alive.
        if (uxScoresView.rootUi != null) uxScoresView.rootUi = null
        if (uxScoresView.delegate != null) uxScoresView.delegate = null
        super.onDestroyView()
    }

    fun closeKeyboard(view: View?) {
        activity?.closeKeyBoard(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundleExtra = arguments

        // If arguments exist but hold no "response", nothing is shown and the fragment stays open.
        if (null != bundleExtra) {
            presenter.uxScoreResponse = bundleExtra.getParcelable("response")
            presenter.uxScoreResponse?.configuration?.apply {
                screens?.let { screen ->
                    screen.firstOrNull()?.let {
                        if (presenter.isViewAttached)
                            // Index 0 is shown here, which matches the presenter's starting
                            // currentPosition; a missing testId becomes 0.
                            presenter. mvpView?.showScreen(this.testId ?: 0, it)
                    }
                }
            }
        } else
            onCloseFragment()
    }
}
