/*
 * Shows a photo guideline page asking the user to upload a better photo, with an optional skip
 * action. Upload taps go to the base class flow, whose onStartUpload and onProgress hooks swap the
 * upload button for a progress bar. Arguments decide whether skip is offered, which title is used
 * and which bad photo is shown. A coroutine builds the gender-specific title from the owner
 * settings. On the main dispatcher it then inserts a PhotoGuidelineItemFragment with bad and good
 * sample photos and logs a page view whose name depends on the skip choice.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.badge.BadgesFactory
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuidelineItem
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.getUriFromDrawable
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuidelineItemFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePhotoPromptFragment
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.ui.messageformat.icu.simple.MessageFormat
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class PromptPhotoBadFragment : BasePhotoPromptFragment() {

    private lateinit var progressBar: ProgressBar
    private lateinit var btnUpload: View

    /**
     * Empty until onViewCreated picks the skippable or non-skippable name, and the tracking event
     * names are built from it.
     */
    override var pageView: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_prompt_photo_bad, container, false)
    }

    override fun onProgress(progress: Int) {
        progressBar.progress = progress
    }

    override fun onStartUpload() {
        // INVISIBLE rather than GONE keeps the button's layout space while the bar appears, and
        // disabling blocks a second upload tap.
        btnUpload.apply {
            visibility = View.INVISIBLE
            isEnabled = false
        }
        progressBar.apply { visibility = View.VISIBLE }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.promptPhotoProgress)
        progressBar.progress = 0

        btnUpload = view.findViewById(R.id.promptPhotoActionUpload)
        btnUpload.setOnClickListener {
            onUploadPhotoClick()
        }

        val context = requireContext()
        val localeHelper = LocaleHelper(context)

        val skipView = view.findViewById<View>(R.id.promptPhotoActionSkip)
        // A missing ".skippable" argument counts as skippable.
        val skippable = arguments?.getBoolean(".skippable") ?: true

        if (skippable) {
            pageView = "photoPrompt_Scippable"
            skipView.visibility = View.VISIBLE
            skipView.setOnClickListener {
                trackService.trackEvent("click_${pageView}_later").enqueue(TrackingRequestCallback)
                // Ends the step through onUploadFinished without starting any upload.
                onUploadFinished()
            }
        } else {
            pageView = "photoPrompt_NonScippable"
            skipView.visibility = View.GONE
        }

        // A missing ".positive" defaults to true, which picks prompt_photo_title2, while false
        // picks prompt_photo_title1.
        val isPositive = arguments?.getBoolean(".positive") ?: true
        val titleRes = if (isPositive) R.string.prompt_photo_title2 else R.string.prompt_photo_title1

        lifecycleScope.launch {
            val ownerSettings = ownwerSettings

            // Gender also picks the good sample image further down.
            val gender = ownerSettings.getGender()
            val genderString = gender.string()
            // Title is an ICU message with a named "gender" argument
            val title = try {
                // Read through the LocaleHelper context so the text follows its locale.
                val msg = localeHelper.context.getString(titleRes)
                val builder = StringBuilder(msg.length)
                MessageFormat(msg, Locale.getDefault()).format(
                    0, null, null, null, arrayOf<Any?>("gender", genderString),
                    MessageFormat.AppendableWrapper(builder), null
                )
                builder.toString()
            } catch (e: Exception) {
                // Any formatting failure falls back to the general error string as the title
                // instead of aborting the page.
                e.printStackTrace()
                localeHelper.context.getString(R.string.general_error)
            }

            // The fragment transaction and view work run on the main dispatcher.
            withContext(Main) {

                // A supplied ".badPhotoUrl" wins, and otherwise a bundled drawable is shown as the
                // bad example.
                val badPhotoUrl = arguments?.getString(".badPhotoUrl") ?: getUriFromDrawable(context, R.drawable.img_bad_photo)

                // FEMALE gets the female good sample, and every other gender value gets the
                // default one.
                val goodPhotoRes = if (gender == Gender.FEMALE) R.drawable.img_good_photo_female else R.drawable.img_good_photo

                val fragment = PhotoGuidelineItemFragment().apply {
                    arguments = bundleOf(".guideLineItem" to PhotoGuidelineItem(
                        PhotoGuidelineItem.Photo(BadgesFactory.bad(context), badPhotoUrl),
                        PhotoGuidelineItem.Photo(BadgesFactory.good(context), getUriFromDrawable(context, goodPhotoRes)),
                        title,
                        this@PromptPhotoBadFragment.getString(R.string.prompt_photo_description)
                    ))
                }
                // replace swaps out any guideline fragment already in the container, so running
                // this again does not stack copies.
                childFragmentManager.beginTransaction()
                    .replace(R.id.promptPhotoGuideLineContainer, fragment)
                    .commit()

                // Logged after pageView has been set above, for example
                // "pageview_photoPrompt_Scippable" when skipping is allowed.
                trackService.trackEvent("pageview_$pageView").enqueue(TrackingRequestCallback)
            }
        }
    }
}
