/*
 * Shows a bottom sheet of actions that a live-stream participant can take on a chat comment or on
 * another user, picked from the fragment arguments and the viewer's role. onViewCreated reads
 * either a ".comment" or a ".user" argument and fills userToReport, comment and pageView. It then
 * logs a page view and hands the option list to the adapter. Tapping a row goes to onOptionChoose,
 * which logs a click named after pageView, passes the action to the shared LiveStreamViewModel and
 * closes the sheet.
 */
package com.peltaza.app.feature.streams.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.adapters.OptionDiff
import com.peltaza.app.feature.streams.adapters.OptionsAdapterDelegate
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.Option
import com.peltaza.app.report.Complaint
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.getAuthor
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StreamOptionsDialogFragment : BaseBottomSheetDialog() {

    override val darkModeSupport: Boolean = true

    /**
     * Koin's sharedViewModel gives the host activity's LiveStreamViewModel, so actions here act on
     * the same stream state as the screen below the sheet.
     */
    private val viewModel by sharedViewModel<LiveStreamViewModel>()

    /**
     * Every branch of onViewCreated sets this before the list is submitted, so it is always set by
     * the time a row can be tapped.
     */
    private lateinit var pageView: String
    private var userToReport: LiveStreamUser? = null
    /**
     * Stays null when the sheet is opened for a user rather than a comment.
     */
    private var comment: Comment? = null

    /**
     * Built when the field is initialised so that createContentView can attach it; each row tap
     * calls onOptionChoose with that row's Option.
     */
    private val optionsAdapter: DelegateAdapter<Option> = DelegateAdapter<Option>(OptionDiff).apply {
        addDelegate(OptionsAdapterDelegate(::onOptionChoose))
    }

    override fun createContentView(): View = RecyclerView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutManager = LinearLayoutManager(context)
        adapter = optionsAdapter
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        attachRecycler(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val options: List<Option>

        // Offered actions depend on whether the current user is the streamer and on the comment type
        requireArguments().apply {
            // The ".comment" key selects comment mode; without it a ".user" argument is needed.
            // requireNotNull throws if the key is present but its value is null.
            if (containsKey(".comment")) {
                comment = requireNotNull(getParcelable<Comment>(".comment")) {
                    "Comment should be passed to this fragment! Use newInstance method"
                }

                // The comment's author is the target of every later profile, mute, report and kick
                // action.
                userToReport = comment!!.getAuthor()

                val isSystemMessage: Boolean = comment is Comment.SystemMessage
                val isVersusGiftMessage: Boolean = comment is Comment.VersusGiftMessage
                val isSpecialHighRollerMessage: Boolean = comment is Comment.SpecialHighRollerMessage

                // A viewer can't report system or versus-gift messages; any other comment type,
                // special high-roller messages included, gets profile and report.
                if (!viewModel.currentUserIsStreamer()) {
                    pageView = "LiveStreamViewerComment"
                    options = if (isSystemMessage || isVersusGiftMessage) {
                        listOf(Option.OPEN_PROFILE)
                    } else {
                        listOf(Option.OPEN_PROFILE, Option.REPORT_COMMENT)
                    }
                } else {
                    pageView = "LiveStreamCreatorOptions"
                    // Falls back to -1 when the comment has no author.
                    val userId = userToReport?.id ?: -1
                    // The mute option flips with the author's current state: an author already in
                    // mutedUsersList is offered UNMUTE.
                    val stub = if (viewModel.streamerActions.mutedUsersList.contains(userId)) {
                        Option.UNMUTE
                    } else {
                        Option.MUTE
                    }
                    // For example, a streamer tapping a system message gets profile, mute or
                    // unmute, and kick; a normal comment also gets report-and-delete.
                    options = when {
                        isSystemMessage -> {
                            listOf(Option.OPEN_PROFILE, stub, Option.KICK_OUT)
                        }
                        isSpecialHighRollerMessage || isVersusGiftMessage -> listOf(Option.OPEN_PROFILE)
                        else -> listOf(
                            Option.OPEN_PROFILE,
                            stub,
                            Option.REPORT_DELETE_COMMENT,
                            Option.KICK_OUT
                        )
                    }
                }
            } else {
                pageView = "LiveStreamViewerOptions"
                userToReport = requireNotNull(getParcelable<LiveStreamUser>(".user")) {
                    "User should be passed to fragment! Use newInstance method"
                }
                options = if (comment is Comment.VersusGiftMessage) listOf(Option.OPEN_PROFILE)
                else listOf(Option.OPEN_PROFILE, Option.REPORT_STREAM)
            }
        }

        // The id logged here is the target user's id, taken from userToReport.
        val streamerId = userToReport?.id ?: -1
        viewModel.trackingHelper.trackPageViewWithIds(
            pageView,
            viewModel.streamId ?: -1,
            streamerId
        )

        // Submitted last, so rows appear only after all state fields are set.
        optionsAdapter.submitList(options)
    }

    private fun showReport(done: (Complaint) -> Unit) {
        // Does nothing when no target user is set.
        val user = userToReport ?: return

        viewModel.showReport(user.user, false, done)
    }

    private fun onOptionChoose(option: Option) {
        // Every option acts on the target user, so with no user the tap is ignored and the sheet
        // stays open.
        val user = userToReport ?: return

        val trackingHelper = viewModel.trackingHelper
        val streamId = viewModel.streamId ?: -1
        val streamerId = user.id

        when (option) {
            Option.OPEN_PROFILE -> {
                viewModel.showProfile(user.user)
                dismiss()
            }

            Option.REPORT_COMMENT -> {
                // Returns without closing the sheet when no comment was passed.
                val comment = comment ?: return
                trackingHelper.trackClickWithIds(
                    "${pageView}_report",
                    streamId,
                    streamerId
                )
                // The sheet closes right away; the lambda captures comment and viewModel and runs
                // whenever viewModel.showReport calls it.
                showReport { viewModel.reportComment(comment, it) }
                dismiss()
            }

            Option.REPORT_STREAM -> {
                trackingHelper.trackClickWithIds(
                    "${pageView}_report",
                    streamId,
                    streamerId
                )
                // Passes the raw, nullable streamId, not the -1 fallback used for tracking.
                showReport { viewModel.reportStream(it, viewModel.streamId) }
                dismiss()
            }

            Option.MUTE -> {
                trackingHelper.trackClickWithIds(
                    "${pageView}_Mute",
                    streamId,
                    streamerId
                )
                // true mutes the user; the UNMUTE branch passes false.
                viewModel.muteUser(user.user, true)
                dismiss()
            }

            Option.UNMUTE -> {
                trackingHelper.trackClickWithIds(
                    "${pageView}_Unmute",
                    streamId,
                    streamerId
                )
                viewModel.muteUser(user.user, false)
                dismiss()
            }

            Option.REPORT_DELETE_COMMENT -> {
                val comment = comment ?: return
                trackingHelper.trackClickWithIds(
                    "${pageView}_reportDelete",
                    streamId,
                    streamerId
                )
                // The report and the local removal both run inside the report callback, so the
                // comment leaves commentsRepository only when that callback runs.
                showReport {
                    viewModel.reportComment(comment, it)
                    viewModel.commentsRepository.removeComment(comment)
                }
                dismiss()
            }

            Option.KICK_OUT -> {
                trackingHelper.trackClickWithIds(
                    "${pageView}_reportKick",
                    streamId,
                    streamerId
                )
                // Kicking is a ban that carries the complaint from the report flow.
                showReport {
                    viewModel.banUser(user.user, it)
                }
                dismiss()
            }

            else -> dismiss()
        }
    }
}
