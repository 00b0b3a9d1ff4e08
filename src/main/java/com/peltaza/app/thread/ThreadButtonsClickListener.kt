/*
 * Routes a click to one of nine screen-specific actions, chosen by the constructor that built the
 * listener. Each constructor stores its argument in target together with a matching classId, and
 * onClick casts target back according to that id. The id-to-type pairing in the constructors and
 * the when branches must therefore stay in step. For the ideas detail screen it also updates the
 * vote toggles, their alpha and the displayed score locally before sending the vote.
 */
package com.peltaza.app.thread

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.data.events.ComplaintEvents
import com.peltaza.app.filling.ui.view.FillingModalView
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.AudioMessageController
import com.peltaza.app.presentation.ui.fragments.complaint.ComplaintStep3Fragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.details.IdeasDetailFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.VoteAction
import com.peltaza.app.presentation.ui.fragments.me.settings.feedback.FeedbackFragment
import com.peltaza.app.profileanswers.ui.AddProfileAnswerContainerActivity
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

// Click listener shared by several screens; the constructor used decides the action.
class ThreadButtonsClickListener : View.OnClickListener {
    /**
     * Set once per constructor to a value from 0 to 8; it picks the onClick branch and the cast
     * applied to target.
     */
    private val classId: Int
    private val target: Any
    constructor(target : ThreadActivity) {
        classId = 0
        this.target = target
    }

    constructor(target : FillingModalView){
        classId = 1
        this.target = target
    }

    constructor(target : SplashActivity){
        classId = 2
        this.target = target
    }

    constructor(target : AudioMessageController){
        classId = 3
        this.target = target
    }

    constructor(target : ComplaintStep3Fragment){
        classId = 4
        this.target = target
    }

    constructor(target : IdeasDetailFragment){
        classId = 5
        this.target = target
    }

    constructor(target : FeedbackFragment){
        classId = 6
        this.target = target
    }

    constructor(target : AddProfileAnswerContainerActivity){
        classId = 7
        this.target = target
    }

    constructor(target : TimePickerDialog){
        classId = 8
        this.target = target
    }

    override fun onClick(v : View) {
        when(classId){
            // Same action as the question button wired up in ThreadButtonsBinder.
            0 -> (target as ThreadActivity).openAutobot(v)
            1 -> (target as FillingModalView).modalAction.invoke(v)
            2 -> (target as SplashActivity).onRetryConnectionClick(v)
            3 -> (target as AudioMessageController).close()
            4 -> (target as ComplaintStep3Fragment).finish()
            5 -> {
                val target1 = target as IdeasDetailFragment
                // Sent in the branches where the tapped toggle reads unchecked.
                val action = VoteAction.DELETEVOTE

                // Only the upvote and downvote ids react; a click from any other view does
                // nothing.
                when(v.id){
                    R.id.upvote -> {
                        target1.upvote.alpha = 1f
                        target1.downvote.alpha = 0.5f
                        // Unchecked upvote: the score shows rate - 1 and DELETEVOTE is sent, so a
                        // rate of 10 displays 9.
                        if (!target1.upvote.isChecked){
                            val idea = target1.idea
                            // While idea is null, nothing is shown or sent, but the alpha changes
                            // still apply.
                            if (idea != null) {
                                target1.score.text = target1.context?.getString(R.string.ideas_score, (idea.rate - 1).toString())
                                target1.sendVote(action, idea)
                            }
                            // The dimmed downvote returns to full opacity once no vote remains.
                            target1.downvote.alpha = 1f
                        }else{
                            val idea = target1.idea
                            if (idea != null) {
                                // The score is rebased from idea.rate. With the downvote still
                                // checked it adds 2 (rate 10 shows 12); otherwise it adds 1 (shows
                                // 11).
                                if (target1.downvote.isChecked) target1.score.text = target1.context?.getString(R.string.ideas_score, (idea.rate + 2).toString()) else target1.score.text = target1.context?.getString(R.string.ideas_score, (idea.rate + 1).toString())
                                target1.sendVote(VoteAction.UPVOTE, idea)
                            }
                        }
                        // Runs after both branches, so an upvote tap always leaves the downvote
                        // unchecked.
                        target1.downvote.isChecked = false
                    }
                    R.id.downvote -> {
                        target1.downvote.alpha = 1f
                        target1.upvote.alpha = 0.5f
                        if (!target1.downvote.isChecked){
                            val idea = target1.idea
                            if (idea != null) {
                                // A withdrawn downvote shows rate + 1 and sends DELETEVOTE.
                                target1.score.text = target1.context?.getString(R.string.ideas_score, (idea.rate + 1).toString())
                                target1.sendVote(action, idea)
                            }
                            target1.upvote.alpha = 1f
                        }else{
                            val idea = target1.idea
                            if (idea != null) {
                                // Mirror of the upvote case: rate 10 shows 8 when the upvote is
                                // still checked, and 9 otherwise.
                                if (target1.upvote.isChecked) target1.score.text = target1.context?.getString(R.string.ideas_score, (idea.rate - 2).toString()) else target1.score.text = target1.context?.getString(R.string.ideas_score, (idea.rate - 1).toString())
                                target1.sendVote(VoteAction.DOWNVOTE, idea)
                            }
                        }
                        target1.upvote.isChecked = false
                    }
                }
            }
            6 -> (target as FeedbackFragment).onCloseClick()
            7 -> (target as AddProfileAnswerContainerActivity).finish()
            8 -> {
                val target1 = target as TimePickerDialog
                // If either half of the day is disabled, the tap is ignored with no vibration and
                // no change.
                if (target1.mLimiter.isAmDisabled() || target1.mLimiter.isPmDisabled())
                    return

                target1.tryVibrate()
                val isCurrentlyAmOrPm = target1.mTimePicker.getIsCurrentlyAmOrPm()
                // Toggle AM/PM: swap 0 and 1, keep any other value
                val newAmOrPm = when(isCurrentlyAmOrPm) {
                    0 -> 1
                    1 -> 0
                    else -> isCurrentlyAmOrPm
                }
                target1.mTimePicker.setAmOrPm(newAmOrPm)
            }
        }
    }
}
