/*
 * Shows one idea passed in the fragment arguments under "idea": its title, description, optional
 * comment block, score, state banner, attached image and the reader's current vote. onViewCreated
 * reads the argument once into the idea field, fills the views from it and wires the buttons. Vote
 * clicks go through handleVoteClick, which hands the action and idea to the sendVote callback and
 * then updates the two vote boxes and the score locally. The profile button opens the author's
 * profile through the host activity, and the back button pops the parent fragment manager's back
 * stack.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.data.model.pojo.ideas.IdeasState
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.VoteAction
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject

class IdeasDetailFragment : BatyaFragment() {
    private val trackService: TrackService by inject()
    /**
     * Set only in onViewCreated from the arguments; stays null when the argument is absent, and
     * then the views keep their layout defaults and vote or profile clicks do nothing.
     */
    private var idea: Ideas? = null

    private lateinit var score: TextView
    private lateinit var downvote: CheckBox
    private lateinit var upvote: CheckBox

    /**
     * Must be assigned by the owner before the first vote click that reaches the call; reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var sendVote: (action: VoteAction, view: Ideas) -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_idea_details, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title: TextView = view.findViewById(R.id.title)
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val content: TextView = view.findViewById(R.id.content)
        val name: TextView = view.findViewById(R.id.name)
        val age: TextView = view.findViewById(R.id.age)
        val commentTitle: TextView = view.findViewById(R.id.title_comment)
        val commentContent: TextView = view.findViewById(R.id.content_comment)
        val block: View = view.findViewById(R.id.user_block)
        val userTitle: TextView = view.findViewById(R.id.user_title)
        val commentBlock: View = view.findViewById(R.id.comment_block)
        val voteGroup: View = view.findViewById(R.id.vote_rg)
        val attachment: ImageView = view.findViewById(R.id.img_content)
        val stateView: FrameLayout = view.findViewById(R.id.bg_state)
        val textState: TextView = view.findViewById(R.id.state)
        score = view.findViewById(R.id.score)
        downvote = view.findViewById(R.id.downvote)
        upvote = view.findViewById(R.id.upvote)
        val commentSeparator: View = view.findViewById(R.id.comment_separator)

        view.findViewById<Button>(R.id.view_profile).setOnClickListener {
            openIdeaProfile()
        }
        // Both boxes share one handler, which tells them apart by view id.
        upvote.setOnClickListener({ handleVoteClick(it) })
        downvote.setOnClickListener({ handleVoteClick(it) })

        // The safe call leaves the screen working when the inflated layout has no back button.
        view.findViewById<View>(R.id.btnBack)?.setOnClickListener {
            exitFragment()
        }

        arguments?.let { args ->
            idea = args.getParcelable("idea")
        }

        idea?.let { ideaModel ->
            title.text = ideaModel.title
            content.text = ideaModel.description
            // With no comment object the comment block and separator keep the visibility they were
            // inflated with.
            ideaModel.comment?.let {
                if (it.show) {
                    commentSeparator.visible()
                    commentBlock.visible()
                    commentTitle.text = it.title
                    commentContent.text = it.comment
                } else {
                    commentSeparator.gone()
                    commentBlock.gone()
                }
            }
            score.visible()
            // If the fragment is detached, getString is not called and the score text is set to
            // null, showing nothing.
            score.text = context?.getString(R.string.ideas_score, ideaModel.rate.toString())
            // States are matched by their state value; an unknown value hides the banner but
            // leaves the vote group as inflated, while DONE hides voting entirely.
            if (ideaModel.state == IdeasState.IN_PROGRESS.state) {
                stateView.visible()
                textState.text =
                    context?.getString(R.string.feature_request_in_progress) ?: ""
                voteGroup.visible()
            } else if (ideaModel.state == IdeasState.DONE.state) {
                stateView.visible()
                textState.text = context?.getString(R.string.done) ?: ""
                voteGroup.gone()
            } else if (ideaModel.state == IdeasState.NORMAL.state) {
                stateView.gone()
                voteGroup.visible()
            } else {
                stateView.gone()
            }
            downvote.text = "👎"
            upvote.text = "👍"
            // Only a one-sided vote is drawn: when both flags or neither are set, the boxes keep
            // their inflated checked state and alpha.
            if (ideaModel.upvoted && !ideaModel.downvoted) {
                upvote.isChecked = true
                downvote.isChecked = false
                upvote.alpha = 1F
                downvote.alpha = .5F
            } else if (ideaModel.downvoted && !ideaModel.upvoted) {
                downvote.isChecked = true
                upvote.isChecked = false
                downvote.alpha = 1F
                upvote.alpha = .5F
            }
            // A null image hides the attachment view instead of loading anything.
            ideaModel.image?.let {
                attachment.glide(it)
                attachment.visible()
            } ?: attachment.gone()
        }
    }

    /**
     * Clicks are forwarded only for states other than IN_PROGRESS and DONE. Any view whose id is
     * not upvote counts as a downvote; a click that leaves its box unchecked takes the vote back.
     * The other box is cleared and the score shows the idea's new rate. With no idea loaded it
     * returns without calling sendVote.
     */
    private fun handleVoteClick(view: View?) {
        if (idea?.state != IdeasState.IN_PROGRESS.state &&
            idea?.state != IdeasState.DONE.state
        ) {
            // For example, a click on the downvote box gives isUpvote false, so other is the
            // upvote box.
            val isUpvote = R.id.upvote == view?.id
            // Null when the clicked view is not a CheckBox; such a click is sent as an up or down
            // vote, never as a delete.
            val checked = (view as? CheckBox)?.isChecked
            val other = if (isUpvote) downvote else upvote
            sendVote.invoke(
                if (checked == false) VoteAction.DELETEVOTE else if (isUpvote) VoteAction.UPVOTE else VoteAction.DOWNVOTE,
                idea ?: return
            )
            other.isChecked = false
            view?.alpha = 1F
            // A newly checked box dims the other to 0.5; an unchecked one leaves both at full
            // opacity.
            other.alpha = if (checked == true) .5F else 1F
            // Set after sendVote returns, so the text reflects any change the callback made to
            // this idea's rate.
            score.text = context?.getString(R.string.ideas_score, idea?.rate.toString())
        }
    }

    override fun onCloseClick(): Boolean {
        return false
    }

    /**
     * Opens the idea author's profile on the host router. Without an author user, or when the host
     * is not a Router, nothing happens.
     */
    private fun openIdeaProfile() {
        val userId = idea?.author?.user?.id ?: return
        (activity as? Router)?.stackFragment(ProfileFragment.newInstance(OpenProfileData(userId), null), true)
    }

    /**
     * Uses the parent fragment manager, so this returns to whatever screen pushed this fragment
     * onto that stack.
     */
    private fun exitFragment() {
        parentFragmentManager.popBackStack()
    }
}
