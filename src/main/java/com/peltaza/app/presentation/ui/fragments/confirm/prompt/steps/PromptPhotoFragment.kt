/*
 * Shows the missing photo prompt: a sample bad photo, a text with tappable links and an OK button
 * that starts the base class upload flow. Tapping OK logs a click event first. The base upload
 * hooks then swap the button for a progress bar and update its value. The bad sample image is
 * chosen from the app locale.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePhotoPromptFragment
import com.peltaza.app.ui.locale.LocaleHelper

class PromptPhotoFragment : BasePhotoPromptFragment() {
    /**
     * A fixed name, unlike PromptPhotoBadFragment, which picks its own in onViewCreated.
     */
    override val pageView: String = "PhotoPrompt"

    private lateinit var progressBar: ProgressBar
    private lateinit var btnOk: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_page_sys_confirm_photo, container, false)
    }

    /**
     * Relies on onViewCreated having set progressBar, since an earlier call hits an unset lateinit
     * and throws.
     */
    override fun onProgress(progress: Int) {
        progressBar.progress = progress
    }

    override fun onStartUpload() {
        // INVISIBLE keeps the button's space so the layout does not shift, and disabling stops
        // repeat taps during the upload.
        btnOk.apply {
            visibility = View.INVISIBLE
            isEnabled = false
        }
        progressBar.apply { visibility = View.VISIBLE }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnOk = view.findViewById(R.id.btnOk)
        progressBar = view.findViewById(R.id.progressBar)
        val linkText: TextView = view.findViewById(R.id.textViewLink)

        btnOk.setOnClickListener {
            trackService.trackEvent("click_missingPhoto_continue").enqueue(TrackingRequestCallback)
            onUploadPhotoClick()
        }

        try {
            // Lets links in the text respond to taps. An IndexOutOfBoundsException here is
            // ignored, leaving the text without link handling.
            linkText.movementMethod = LinkMovementMethod.getInstance()
        } catch (ex: IndexOutOfBoundsException) {
            // NOP
        }

        progressBar.progress = 0

        val badPhotoView: ImageView = view.findViewById(R.id.photoUploadPromptBadPhoto)

        val context = requireContext()
        val localeHelper = LocaleHelper(context)

        // A Chinese language (as judged by isChineseLang) or Japanese gets the Asian bad sample,
        // and all other languages get the default one.
        if (localeHelper.isChineseLang() || localeHelper.locale.language == "ja") {
            badPhotoView.setImageResource(R.drawable.img_bad_photo_asian)
        } else {
            badPhotoView.setImageResource(R.drawable.img_bad_photo)
        }
    }
}
