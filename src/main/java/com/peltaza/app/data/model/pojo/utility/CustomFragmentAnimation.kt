/*
 * Holds four animation resource ids for fragment transitions, each defaulting to 0 when not given.
 * Callers either take the preset horizontal constant or chain Builder setters, each returning that
 * same Builder, and finish with build().
 */
package com.peltaza.app.data.model.pojo.utility

import com.peltaza.app.R

class CustomFragmentAnimation(
    val enter: Int = 0,
    val exit: Int = 0,
    val popEnter: Int = 0,
    val popExit: Int = 0
) {
    companion object {
        /**
         * Enters from the left and exits to the right, with pop animations running in the opposite
         * direction.
         */
        val DEFAULT_HORIZONTAL_ANIMATION = CustomFragmentAnimation(
            enter = R.anim.enter_from_left,
            exit = R.anim.exit_to_right,
            popEnter = R.anim.enter_from_right,
            popExit = R.anim.exit_to_left
        )
    }

    class Builder {
        private var enter: Int = 0
        private var exit: Int = 0
        private var popEnter: Int = 0
        private var popExit: Int = 0

        fun setEnterAnim(enter: Int): Builder {
            this.enter = enter
            return this
        }

        fun setExitAnim(exit: Int): Builder {
            this.exit = exit
            return this
        }

        fun setPopEnterAnim(popEnter: Int): Builder {
            this.popEnter = popEnter
            return this
        }

        fun setPopExitAnim(popExit: Int): Builder {
            this.popExit = popExit
            return this
        }

        /**
         * Copies the Builder's current values, so any setter never called leaves that id at 0.
         */
        fun build(): CustomFragmentAnimation {
            return CustomFragmentAnimation(
                enter = enter,
                exit = exit,
                popEnter = popEnter,
                popExit = popExit,
            )
        }
    }
}
