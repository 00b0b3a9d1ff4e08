/*
 * Shows a bottom sheet explaining why a viewer's comment was blocked, filled from a
 * CommentModerationBlockInfo passed in the arguments under "ARG_TAG_INFO". Once the view exists,
 * it logs a view event using the shared stream id and the info's source, then fills the title and
 * subtitle. The button only dismisses the sheet, and onDismissListener lets the caller react when
 * it closes.
 */
package com.peltaza.app.feature.streams.moderation.dialogs.viewer

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.moderation.data.CommentModerationBlockInfo
import com.peltaza.app.feature.streams.moderation.dimain.CommentModerationAnalytics
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ViewerCommentModerationDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so streamId is the one held by the stream screen that opened
     * this sheet.
     */
    private val liveStreamViewModel: LiveStreamViewModel by sharedViewModel()
    private val analytics: CommentModerationAnalytics by inject()

    /**
     * Held only in this instance, so a fragment recreated by the system starts with it null.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_viewer_comment_moderation, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller is notified before the superclass handles the dismissal.
        onDismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or key give null; the event is still tracked with a null source and
        // both texts are set to null.
        val info = arguments?.getParcelable<CommentModerationBlockInfo>("ARG_TAG_INFO")
        analytics.trackViewModerationBlock(liveStreamViewModel.streamId, info?.source)

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val btnGotIt: Button = view.findViewById(R.id.btnGotIt)

        tvTitle.text = info?.title
        tvSubtitle.text = info?.subtitle

        btnGotIt.onSingleClick { dismiss() }
    }
}
