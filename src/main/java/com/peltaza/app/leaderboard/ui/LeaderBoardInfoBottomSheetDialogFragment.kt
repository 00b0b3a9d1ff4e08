/*
 * Bottom sheet that explains the leaderboard: it sets a fixed title, chooses the body text from
 * the user type passed in its arguments, and adds a "got it" negative button with an empty action.
 * All content is set before the base onViewCreated runs, and the builder's button-style hook
 * restyles only the negative button.
 */
package com.peltaza.app.leaderboard.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder

class LeaderBoardInfoBottomSheetDialogFragment(
    context: Context? = null
) : BottomSheetDialogWithBuilder(context) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument or a value that is not a UserType gives null, which falls through to
        // the general description.
        val userType = arguments?.get(ARG_USER_TYPE) as? LeaderBoardCategoryEntity.UserType
        title(R.string.stream_leaderboard_title)

        when (userType) {
            LeaderBoardCategoryEntity.UserType.VIEWERS -> body(R.string.stream_leader_board_info_desct_viewers)
            else -> body(R.string.stream_leader_board_info_desct)
        }

        onNegative(R.string.common_got_it) {

        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val ARG_USER_TYPE = "arg.user_type"
    }

    /**
     * positiveButton is left as the base class styled it.
     */
    override fun overrideButtonsStyles(positiveButton: Button, negativeButton: Button) {
        negativeButton.setBackgroundResource(R.drawable.btn_secondary_rectangle_lavende)
        negativeButton.setTextColor(negativeButton.colorRes(R.color.color_accent))
        negativeButton.setTextSize(17f)
    }
}
