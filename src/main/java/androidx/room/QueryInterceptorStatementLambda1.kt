/*
 * Wraps one of several UI steps in a Runnable. The constructor picks classId and keeps its
 * argument as target, and run casts target back by that number. Case 1 starts a Lottie animation
 * and case 2 shows a thread's photo list. The fallback shrinks a fragment's logo to 80% and cuts
 * its list's top margin to 60%.
 */
package androidx.room

import android.view.ViewGroup
import com.peltaza.app.payment.dialog.loader.LoaderLottieView
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.promo.presentation.daily.DailyPackWithValueOnStartFragment
import com.peltaza.app.ui.visible

/**
 * Runnable shared by several callers; [classId] selects which action runs on [target].
 */
class QueryInterceptorStatementLambda1 : Runnable {

    val classId: Int
    val target: Any?

    constructor(loaderLottieView: LoaderLottieView) {
        classId = 1
        target = loaderLottieView
    }

    constructor(threadActivity: ThreadActivity) {
        classId = 2
        target = threadActivity
    }

    constructor(dailyPackWithValueOnStartFragment: DailyPackWithValueOnStartFragment) {
        classId = 3
        target = dailyPackWithValueOnStartFragment
    }

    override fun run() {
        when (classId) {
            0 -> {
                val query = target as QueryInterceptorStatement
                query.mQueryCallback.onQuery(query.mSqlStatement, query.mBindArgsCache)
            }
            1 -> {
                val loaderLottieView = target as LoaderLottieView
                with(loaderLottieView) { lottieAnimationView.playAnimation() }
            }
            2 -> {
                val threadActivity = target as ThreadActivity
                threadActivity.rvPhotos.visible()
            }
            else -> {
                val dailyPackWithValueOnStartFragment =
                        target as DailyPackWithValueOnStartFragment
                // Because ivLogo is nullable, the is-check both guards the cast and skips the
                // block when the view is null. The new size comes from the current measured width
                // and height, so a 200x100 logo becomes 160x80, while a view not yet laid out
                // reports 0 and gets 0.
                if (dailyPackWithValueOnStartFragment.ivLogo?.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params =
                            (dailyPackWithValueOnStartFragment.ivLogo?.layoutParams as ViewGroup.MarginLayoutParams)

                    params.topMargin = 0
                    params.width = ((dailyPackWithValueOnStartFragment.ivLogo?.width
                            ?: 1) * .8f).toInt()
                    params.height = ((dailyPackWithValueOnStartFragment.ivLogo?.height
                            ?: 1) * .8f).toInt()
                    // Reassigning layoutParams makes the view request a new layout. Changing the
                    // fields in place without this would not trigger a re-measure.
                    dailyPackWithValueOnStartFragment.ivLogo?.layoutParams = params
                }

                if (dailyPackWithValueOnStartFragment.recyclerView?.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params =
                            (dailyPackWithValueOnStartFragment.recyclerView?.layoutParams as ViewGroup.MarginLayoutParams)
                    // Keeps 60% of the current top margin and truncates the result, so 50 px
                    // becomes 30 and 33 px becomes 19.
                    params.topMargin = (params.topMargin * .6).toInt()
                    dailyPackWithValueOnStartFragment.recyclerView?.layoutParams = params
                }
            }
        }
    }
}
