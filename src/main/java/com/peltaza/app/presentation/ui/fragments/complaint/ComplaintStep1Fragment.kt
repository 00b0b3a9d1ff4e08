/*
 * Builds the first screen of a complaint flow. onCreate fills a Complaint from the fragment
 * arguments, and onViewCreated inflates one collapsible card per title from parallel string and
 * int resource arrays, each card holding radio buttons for one list of reasons. Tapping a card's
 * send button copies the chosen reason into that same Complaint and passes it in a Bundle to
 * ComplaintStep2Fragment through the host's router. Cards open and close by animating their
 * content height, and after a short delay the card matching the activity's place_id extra opens.
 * newInstance writes the argument keys that onCreate reads back.
 */
package com.peltaza.app.presentation.ui.fragments.complaint

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.fragment.BatyaFragmentOnKeyListener
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.routing.SimpleRouter
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.report.Complaint
import org.koin.android.ext.android.inject

class ComplaintStep1Fragment : BatyaFragment() {
    private val trackService: TrackService by inject()

    /**
     * Set in onCreate from the host activity, so the activity must implement Router; a non-null
     * activity of any other type makes the cast throw.
     */
    var mRouter: Router? = null
    /**
     * A single Complaint shared by every card's send handler, so each send overwrites the type
     * fields of this same object before passing it on.
     */
    private val mComplaint = Complaint()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_complaint_step1, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // isBlock starts true here and afterwards changes only through the checkbox listener in
        // onViewCreated.
        mRouter = activity as Router?
        mComplaint.isBlock = true
        if (arguments != null) {
            if (requireArguments().containsKey("place"))
                // newInstance stores the place as an enum ordinal and it is mapped back by index
                // here, so reordering ComplaintPlace changes which place a stored ordinal means.
                mComplaint.placeId = Complaint.ComplaintPlace.values()[requireArguments().getInt("place")]
            if (requireArguments().containsKey("user_id"))
                mComplaint.userId = requireArguments().getLong("user_id")
            // photo_id is optional because newInstance writes it only for a non-null photoId; when
            // it is absent, photoId keeps the Complaint's own default.
            if (requireArguments().containsKey("photo_id"))
                mComplaint.photoId = requireArguments().getLong("photo_id")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.ic_menu).setOnClickListener { menuButton() }
        view.findViewById<CompoundButton>(R.id.checkBox).setOnCheckedChangeListener { _, isChecked -> mComplaint.isBlock = isChecked }
        val list = view.findViewById<LinearLayout>(R.id.list)
        list.removeAllViews()

        val messages = resources.getStringArray(R.array.complaint_messages)
        val photos = resources.getStringArray(R.array.complaint_photos)
        val profile = resources.getStringArray(R.array.complaint_profile)
        val titles = resources.getStringArray(R.array.complaint_titles)
        // The int arrays run parallel to the string arrays. typesTitle[i] picks which reason list
        // card i shows, and each types array gives the button ids for its partner string array, so
        // each must be at least as long as its partner or indexing throws.
        val typesTitle = resources.getIntArray(R.array.complaint_titles_type)
        val typesMsg = resources.getIntArray(R.array.complaint_messages_types)
        val typesPhotos = resources.getIntArray(R.array.complaint_photos_types)
        val typesProfile = resources.getIntArray(R.array.complaint_profile_types)
        // This one LayoutParams object, with margins converted from dp, is shared by every radio
        // button on every card.
        val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(UiUtils.pxFromDp(context, 60f), UiUtils.pxFromDp(context, 6f), UiUtils.pxFromDp(context, 16f), UiUtils.pxFromDp(context, 6f))
        for (i in titles.indices) {
            val card = View.inflate(context, R.layout.view_card_complaint, null)
            card.findViewById<TextView>(R.id.title).text = titles[i]
            val cardList = card.findViewById<RadioGroup>(R.id.list)
            cardList.removeAllViews()

            // Title type 100 fills the card from messages, 200 from photos and 300 from profile.
            // Any other value leaves the card's group empty, so its send button can only show the
            // error toast.
            if (typesTitle[i] == 100) {
                for (j in messages.indices) {
                    val btn = AppCompatRadioButton(context!!, null)
                    // The button id is the reason type itself, so checkedRadioButtonId later
                    // yields the typeId directly.
                    btn.id = typesMsg[j]
                    btn.setTextColor(Color.parseColor("#747474"))
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    btn.setPadding(UiUtils.pxFromDp(context, 16f), btn.paddingTop, btn.paddingRight, btn.paddingBottom)
                    btn.text = messages[j]
                    cardList.addView(btn, params)
                }
            } else if (typesTitle[i] == 200) {
                for (j in photos.indices) {
                    val btn = AppCompatRadioButton(context!!, null)
                    btn.id = typesPhotos[j]
                    btn.setTextColor(Color.parseColor("#747474"))
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    btn.setPadding(UiUtils.pxFromDp(context, 16f), btn.paddingTop, btn.paddingRight, btn.paddingBottom)
                    btn.text = photos[j]
                    cardList.addView(btn, params)
                }
            } else if (typesTitle[i] == 300) {
                for (j in profile.indices) {
                    val btn = AppCompatRadioButton(context!!, null)
                    btn.id = typesProfile[j]
                    btn.setTextColor(Color.parseColor("#747474"))
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    btn.setPadding(UiUtils.pxFromDp(context, 16f), btn.paddingTop, btn.paddingRight, btn.paddingBottom)
                    btn.text = profile[j]
                    cardList.addView(btn, params)
                }
            }
            card.findViewById<View>(R.id.send).setOnClickListener {
                // RadioGroup reports -1 when no button is checked.
                if (cardList.checkedRadioButtonId == -1)
                    Toast.makeText(context, R.string.questionnaire_multi_error, Toast.LENGTH_SHORT).show()
                else {
                    mComplaint.typeId = cardList.checkedRadioButtonId
                    mComplaint.complaintTitle = titles[i]
                    mComplaint.typeHint = getString(R.string.complain_et_other_text)
                    // A reason whose id equals the card's own title type counts as the free-text
                    // other option; for example, a button with id 100 inside the card of type 100.
                    mComplaint.isOther = cardList.checkedRadioButtonId == typesTitle[i]
                    // The shared Complaint goes under the complaint key. The router is then cast
                    // to SimpleRouter, so a router of any other type makes the push fail.
                    val bundle = Bundle()
                    bundle.putSerializable("complaint", mComplaint)
                    val fragment = ComplaintStep2Fragment()
                    fragment.arguments = bundle
                    (mRouter as SimpleRouter?)!!.stackFragment(fragment)
                }
            }

            // Posted so it runs after layout, when measuredHeight holds the full open height. That
            // height is captured as start while the content is still visible, and both expanding
            // and collapsing animate to or from it.
            card.findViewById<View>(R.id.content).post {
                val layoutParams = card.findViewById<View>(R.id.content).layoutParams as LinearLayout.LayoutParams
                val start = card.findViewById<View>(R.id.content).measuredHeight
                card.findViewById<View>(R.id.header).setOnClickListener { v ->
                    if (card.findViewById<View>(R.id.content).visibility == View.GONE) {
                        openCard(card, layoutParams, start)
                    } else {
                        // Collapses by animating the height from start down to 0 and sets GONE
                        // only when the animation ends, so during the collapse the visibility
                        // check above still sees the card as open.
                        val anim = ValueAnimator.ofInt(start, 0)
                        anim.addUpdateListener { valueAnimator ->
                            val value = valueAnimator.animatedValue as Int
                            layoutParams.height = value
                            card.findViewById<View>(R.id.content).layoutParams = layoutParams
                        }
                        anim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {

                            }

                            override fun onAnimationEnd(animation: Animator) {
                                card.findViewById<View>(R.id.content).visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }
                        })
                        anim.start()
                        // The arrow returns to 0 degrees when the card closes; openCard turns it
                        // to 180.
                        card.findViewById<View>(R.id.arrow).animate().rotation(0f).start()
                    }
                }
                // Every card starts closed, but only after its open height has been measured.
                card.findViewById<View>(R.id.content).visibility = View.GONE
                // Expands the card that matches the place the complaint was started from
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    // The runnable fires 500 ms later on the main looper and is never cancelled,
                    // so it returns early once the fragment is detached.
                    if (!isAdded)
                        return@Runnable
                    // place_id comes from the activity intent, not from the place argument, and
                    // defaults to 0, which opens no card. The value 5 opens the type 100 card; 1,
                    // 2 or 4 open the type 200 card; 3 opens the type 300 card.
                    val placeId = activity?.intent?.getIntExtra("place_id", 0)
                    if (typesTitle[i] == 100 && placeId != null && placeId == 5) {
                        openCard(card, layoutParams, start)
                    } else if (typesTitle[i] == 200 && (placeId != null && placeId == 1
                                    || placeId != null && placeId == 2
                                    || placeId != null && placeId == 4)) {
                        openCard(card, layoutParams, start)
                    } else if (typesTitle[i] == 300 && placeId != null && placeId == 3) {
                        openCard(card, layoutParams, start)
                    }
                }, 500)
            }

            // Cards appear in the order of the titles array.
            list.addView(card)
        }

        view.setOnKeyListener(BatyaFragmentOnKeyListener(this))
        // A page view is tracked each time the view is created. The call is enqueued
        // asynchronously with the shared TrackingRequestCallback.
        val trackingCall = trackService.trackEvent("pageview_reportUser")
        trackingCall.enqueue(TrackingRequestCallback)
    }

    /**
     * Expands a card by animating its content height toward height, the value measured after
     * layout. The content becomes visible as the animation starts, so the growth can be seen.
     */
    fun openCard(card: View, layoutParams: LinearLayout.LayoutParams, height: Int) {
        val anim = ValueAnimator.ofInt(height)
        anim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            layoutParams.height = value
            // Reassigning layoutParams on each frame is what makes the view lay out again at the
            // new height.
            card.findViewById<View>(R.id.content).layoutParams = layoutParams
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                card.findViewById<View>(R.id.content).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        anim.start()
        card.findViewById<View>(R.id.arrow).animate().rotation(180f).start()
    }

    fun menuButton() {
        // The click is tracked in the context of the report page view before the fragment asks the
        // activity to go back; the tracking still runs if the fragment is detached and there is no
        // activity.
        val trackingCall = trackService.trackEventAndCtx("click_reportUser_back", "pageview_reportUser")
        trackingCall.enqueue(TrackingRequestCallback)
        activity?.onBackPressed()
    }

    companion object {
        /**
         * place and userId are always written, while photo_id is written only when photoId is
         * non-null, which matches the containsKey checks in onCreate.
         */
        fun newInstance(placeId: Complaint.ComplaintPlace, userId: Long, photoId: Long?): ComplaintStep1Fragment {
            val arguments = Bundle()
            arguments.putInt("place", placeId.ordinal)
            arguments.putLong("user_id", userId)
            if (photoId != null)
                arguments.putLong("photo_id", photoId)
            val instance = ComplaintStep1Fragment()
            instance.arguments = arguments
            return instance
        }
    }
}
