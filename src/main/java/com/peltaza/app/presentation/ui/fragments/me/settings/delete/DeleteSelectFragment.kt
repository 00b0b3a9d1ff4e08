/*
 * Shows one checkbox per delete question passed in the arguments, records the ids of the checked
 * boxes, and on accept forwards them with the original delete response to a comment screen.
 * newInstance fills the "questions" and "response" arguments that onViewCreated later reads, so
 * the fragment should be built through it. The checkbox listeners update the shared selection set
 * and the accept button's enabled state, and the accept click reads that set when it fires.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.withToolbar
import org.koin.android.ext.android.inject
import java.util.TreeSet

class DeleteSelectFragment : BatyaFragment() {

    private val trackService by inject<TrackService>()
    private val PAGE_VIEW = "pageview_deleteSelectReasons"
    private val CLICK_CONTINUE = "click_deleteSelectReasons_continue"

    /**
     * A TreeSet keeps the ids unique and in ascending order, so checking 7 and then 3 yields the
     * reason string "3,7".
     */
    private val mSelected: MutableSet<Int> = TreeSet()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_delete_select, container, false)

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as? AppCompatActivity)?.withToolbar(toolbar)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackService
                .trackEvent(PAGE_VIEW)
                .enqueue(TrackingRequestCallback)

        val checkGroup = view.findViewById<LinearLayout>(R.id.checkGroup)
        val mAccept = view.findViewById<Button>(R.id.accept)
        mAccept.setOnClickListener{
            trackService
                    .trackEvent(CLICK_CONTINUE)
                    .enqueue(TrackingRequestCallback)
            val args = Bundle()
            args.putString("reason", mSelected.joinToString(","))
            // The same "response" argument is passed on unchanged, so the next screen receives the
            // data this one was built from.
            args.putParcelable("response", requireArguments().getParcelable<DeleteResponse>("response"))
            val fragment = DeleteCommentFragment()
            fragment.arguments = args
            (activity as Router).stackFragment("TAG_DELETE_FRAGMENTS", fragment)
        }

        val questions: ArrayList<DeleteResponse.Questions>? = requireArguments().getParcelableArrayList("questions")



        // Without a "questions" argument no checkboxes are added, and the accept button keeps the
        // disabled state from the layout.
        questions ?: return

        questions.forEach { question ->

            checkGroup.addView(AppCompatCheckBox(requireContext(), null).apply {
                text = question.text
                // The question id doubles as the view id, which the change listener reads back as
                // the value stored in the selection.
                id = question.id
                // The 56dp minimum is converted to pixels for the current screen density.
                minHeight = UiUtils.pxFromDp(this@DeleteSelectFragment.context, 56f)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                setTextColor(Color.BLACK)

                setOnCheckedChangeListener { compoundButton, isChecked ->

                    if (isChecked) {
                        mSelected.add(compoundButton.id)
                    } else {
                        mSelected.remove(compoundButton.id)
                    }
                    // This is re-evaluated on each toggle, so the button is enabled while at least
                    // one box is checked and disabled again when the last one is unchecked.
                    mAccept.isEnabled = mSelected.size > 0
                }

            })

        }

    }

    companion object {

        fun newInstance(response: DeleteResponse): DeleteSelectFragment {
            val args = Bundle()
            // The list is stored as an ArrayList because the Bundle parcelable-list API takes that
            // type.
            args.putParcelableArrayList("questions", response.questions as ArrayList<DeleteResponse.Questions>)
            args.putParcelable("response", response)
            val fragment = DeleteSelectFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
