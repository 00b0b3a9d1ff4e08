/*
 * Builds, in code with Anko, a screen for editing compatibility quiz answers: a toolbar with a
 * back button and a title, above a list that first shows a skeleton placeholder. The fragment is
 * the view for an injected presenter. Once its view exists, it hands the presenter the completion
 * callback and the router, attaches itself and a coroutine scope, sends a page-view tracking event
 * and asks for the questions. The presenter replies through showQuestions, which replaces the
 * skeleton with the real adapter, or through showError, which shows a toast. When the view is
 * destroyed, the presenter is detached before the base class tears the view down.
 */
package com.peltaza.app.compatibility.presentation.edit.ui

import com.peltaza.app.presentation.ui.utils.coroutines.attachCoroutineScope
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.compatibility.presentation.edit.mvp.CompatQuizEditPresenter
import com.peltaza.app.compatibility.presentation.edit.mvp.CompatQuizEditView
import com.peltaza.app.compatibility.presentation.edit.ui.adapter.CompatQuizAnswersEditAdapter
import com.peltaza.app.compatibility.presentation.edit.ui.adapter.CompatQuizAnswersEditSkeletoAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.presentation.ui.utils.anko.cornersLparams
import com.peltaza.app.ui.getSkeleton
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.skeleton.RecyclerSkeleton

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

import org.koin.android.ext.android.inject

class CompatQuizEditFragment : BatyaFragment(), CompatQuizEditView {

    /**
     * Assigned only in onCreateView, so calling showQuestions before the view is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var skeleton: RecyclerSkeleton

    val presenter by inject<CompatQuizEditPresenter>()

    /**
     * Defaults to a no-op. It must be set before onViewCreated, because the lambda is copied into
     * the presenter there and a later reassignment never reaches it.
     */
    var completeEditQuizListener: () -> Unit = {}

    /**
     * Uses the same presenter back handling as the toolbar arrow and always returns true.
     */
    override fun onCloseClick(): Boolean {
        presenter.onBackClick()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI {
            verticalLayout {
                backgroundColor = colorRes(R.color.grey_5)
                // A clickable root takes in touches, so taps on empty areas do not fall through to
                // views underneath.
                isFocusable = true
                isClickable = true

                // Toolbar with back button and title
                ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                    tag = "vgToolbar"
                    backgroundColor = colorRes(R.color.white)
                    elevation = dip(4).toFloat()

                    imageButton {
                        tag = "ivBack"
                        backgroundResource = selectableItemBackgroundBorderlessResource
                        imageResource = R.drawable.ic_arrow_back_black_24dp
                        onSingleClick { presenter.onBackClick() }
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalMargin = dip(16)
                    }

                    textView {
                        tag = "tvTitle"
                        text = string(R.string.compat_quiz_answers_edit_screen_title)
                        textSize = 20f
                        textColor = colorRes(R.color.black)
                        typeface = font(R.font.roboto_medium)
                    }.lparams(wrapContent, wrapContent) {
                        verticalMargin = dip(16)
                        horizontalMargin = dip(8)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.lparams(matchParent, wrapContent)

                recyclerView {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    setHasFixedSize(false)
                    padding = dip(16)
                    clipToPadding = false

                    // The placeholder gets its own layout manager and skeleton adapter and is
                    // shown at once, so the list has content while the questions load.
                    skeleton = getSkeleton(LinearLayoutManager(this@UI.ctx), 0).apply {
                        anotherSkeletonAdapter = CompatQuizAnswersEditSkeletoAdapter()
                    }
                    skeleton.show()
                }.lparams(matchParent, matchParent)
            }.cornersLparams(matchParent, matchParent)
        }.view
    }

    override fun onDestroyView() {
        // Detaching before super keeps the presenter from calling view methods on a view that is
        // being destroyed.
        this.presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback and router are set before attachView, and loading starts last, so the
        // presenter is fully wired when results come back.
        presenter.completeEditQuizListener = completeEditQuizListener
        // This passes null to the presenter when the host activity is not a Router.
        presenter.setRouter(activity as? Router)
        presenter.attachView(this)
        presenter.attachCoroutineScope()

        val analytics = presenter.analytics
        // This runs on every view creation, so a view rebuilt from the back stack sends another
        // page-view event.
        analytics.trackService.trackEvent(analytics.PAGE_VIEW).enqueue(TrackingRequestCallback)

        presenter.loadCompatQuizQuestions()
    }


    override fun showError(message: String?) {
        // A null message falls back to the generic error text; context?.let skips the toast when
        // the fragment is not attached.
        if (message == null)
            context?.let { Toast.makeText(it, R.string.general_error, Toast.LENGTH_LONG).show() }
        else
            context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    override fun showQuestions(adapter: CompatQuizAnswersEditAdapter) {
        // The real adapter goes to the skeleton's hide, and a full rebind follows so all loaded
        // questions are drawn.
        skeleton.hide(adapter)
        adapter.notifyDataSetChanged()
    }


}
