/*
 * Builds the quiz result screen in code with Anko and lets the injected presenter fill it. Once
 * the view exists, it is attached to the presenter, given the activity as router and initialised
 * from the arguments. The presenter then calls showResult, which sets the list adapter and shows
 * or hides the action button. The view is detached in onDestroyView, so a recreated view goes
 * through the same attach and init again.
 */
package com.peltaza.app.compatibility.presentation.result.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.compatibility.data.CompatQuizResultModel
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.compatibility.presentation.result.mvp.CompatQuizResultPresenter
import com.peltaza.app.compatibility.presentation.result.mvp.CompatQuizResultView
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject

/**
 * The quiz result screen, stacked by the quiz presenter with the result ("ARG_TAG_QUIZ_RESULT") and
 * the user id ("ARG_TAG_USER_ID", -1 when unknown) in its arguments. Collapse, "answer more" and the
 * action button are handed to [listener].
 */
class CompatQuizResultFragment : BatyaFragment(), CompatQuizResultView {

    interface Listener {
        fun onCollapse()
        fun onClickAnswerMore()
        fun onClickAction(action: String)
    }

    val presenter: CompatQuizResultPresenter by inject()

    var listener: Listener? = null

    private lateinit var resultList: RecyclerView
    private lateinit var actionButton: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = UI {
        verticalLayout {
            backgroundColor = Color.WHITE
            // A clickable root consumes touches, so taps on its empty areas do not pass to views
            // beneath this screen.
            isClickable = true
            isFocusable = true
            imageButton {
                setImageResource(R.drawable.ic_close_trial)
                setBackgroundColor(Color.TRANSPARENT)
                onSingleClick { listener?.onCollapse() }
            }.lparams(width = dip(56), height = dip(56)) {
                gravity = Gravity.END
            }
            // RecyclerView is created through ankoView; theme 0 applies no theme override.
            resultList = ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
            }.lparams(width = matchParent, height = 0) {
                weight = 1f
            }
            actionButton = textView {
                gravity = Gravity.CENTER
                textSize = 16f
                // Stays gone, taking no space, until showResult receives a model with a button.
                gone()
            }.lparams(width = matchParent, height = wrapContent) {
                margin = dip(16)
            }
        }
    }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // Null when the hosting activity does not implement Router.
        presenter.router = activity as? Router
        // With no arguments the result is null and the user id falls back to -1, the same as a
        // missing key.
        presenter.init(
            arguments?.getParcelable<CompatibilityQuizResultResponse>("ARG_TAG_QUIZ_RESULT"),
            arguments?.getLong("ARG_TAG_USER_ID", -1L) ?: -1L
        )
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showResult(model: CompatQuizResultModel) {
        // A new adapter replaces any earlier one on each call; it gets the listener so its items
        // can report events.
        resultList.adapter = QuizResultAdapter(model.adapterItems, listener)
        model.button?.let { button ->
            actionButton.setText(button.textResId)
            actionButton.visible()
            actionButton.onSingleClick { listener?.onClickAction(button.action) }
        } ?: actionButton.gone()
    }

    /**
     * Returning true marks the close as handled.
     */
    override fun onCloseClick(): Boolean {
        listener?.onCollapse()
        return true
    }
}
