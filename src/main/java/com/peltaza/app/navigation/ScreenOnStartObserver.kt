/*
 * Turns screens emitted by ScreenQueue into fragments and dialogs on MainActivity. subscribe
 * registers ScreenFragmentLifecycleCallback and observes screenFlow with the activity as lifecycle
 * owner. onChanged opens each unhandled screen once, records it in fragmentsQueue under the
 * fragment's class name, and then stacks the fragment or shows the sheet. The callback later uses
 * that record to remove the screen from ScreenQueue.
 */
package com.peltaza.app.navigation

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.peltaza.app.bottomsheet.ui.DynamicBottomSheetDialog
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.ui.fragments.promoonline.PromoOnlineFragment
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteFragment
import com.peltaza.app.promo.data.daily.DailyPack
import com.peltaza.app.promo.presentation.daily.DailyPackOnStartFragment
import com.peltaza.app.promo.presentation.daily.DailyPackWithValueOnStartFragment
import com.peltaza.app.promo.presentation.feature.PromoFeatureFragment
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import timber.log.Timber

class ScreenOnStartObserver internal constructor(private val mainActivity: MainActivity) : Observer<Screen?> {

    /**
     * Maps each fragment's simple class name to the last screen opened with it;
     * ScreenFragmentLifecycleCallback reads it to find which screen to drop from ScreenQueue.
     */
    val fragmentsQueue = mutableMapOf<String, Screen?>()

    /**
     * Replaces any earlier screen recorded for the same fragment class, removing the old one from
     * ScreenQueue first, so each class keeps only its newest screen.
     */
    private fun addToFragmentsQueue(
        fragment: Fragment,
        screen: Screen
    ) {
        val key = fragment::class.java.simpleName
        if (fragmentsQueue.containsKey(key)) {
            val oldQueueScreen = fragmentsQueue[key]
            if (oldQueueScreen != null) ScreenQueue.screensQueue.remove(oldQueueScreen)
        }
        fragmentsQueue[key] = screen
    }

    /**
     * Opens every screen ScreenQueue publishes while mainActivity lives; when a fragment's view is
     * destroyed, ScreenFragmentLifecycleCallback drops the screen it was opened for from the queue.
     */
    fun subscribe(fragmentStackView: ViewGroup) {
        // Passing false reports only fragments of this manager, not nested child fragments.
        mainActivity.supportFragmentManager.registerFragmentLifecycleCallbacks(
            ScreenFragmentLifecycleCallback(this, fragmentStackView),
            false
        )
        // With the activity as owner, delivery pauses while the activity is stopped, and
        // observation ends when the activity is destroyed.
        ScreenQueue.screenFlow.asLiveData().observe(mainActivity, this)
    }

    /**
     * The handled flag opens each Screen at most once, even when LiveData delivers the latest
     * value again after a restart or a second subscribe.
     */
    override fun onChanged(screen: Screen?) {
        Timber.tag("ScreenQueue").d("ScreenLiveData() called woth $screen")
        if (screen != null && !screen.handled) {
            screen.handled = true
            when (screen) {
                is Screen.FeaturePromo -> {
                    val promo = screen.promo
                    PromoFeatureFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("ARG_TAG_PROMO_FEATURE", promo)
                        }
                    }.let { fragment: PromoFeatureFragment ->
                        addToFragmentsQueue(fragment, screen)
                        mainActivity.stackFragment(fragment)
                    }
                }
                is Screen.OnlinePromo -> {
                    val promo = screen.promo
                    PromoOnlineFragment().apply {
                        arguments = bundleOf("arg.promo_feature" to promo)
                    }.let { fragment ->
                        addToFragmentsQueue(fragment, screen)
                        mainActivity.stackFragment(fragment, true)
                    }
                }
                is Screen.Roulette -> {
                    RouletteFragment().apply {
                        listener = null
                    }.let { fragment ->
                        addToFragmentsQueue(fragment, screen)
                        mainActivity.stackFragment(fragment, true)
                    }
                }
                is Screen.DailyPack -> {
                    val dailyPack: DailyPack = screen.dailyPack
                    // A pack with a dailyPackValue gets the with-value fragment; both variants
                    // receive the same argument key and a null listener.
                    val fragment: BatyaFragment = if (dailyPack.dailyPackValue != null)
                        DailyPackWithValueOnStartFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("ARG_TAG_DAILY_PACK", dailyPack)
                            }
                            listener = null
                        }
                    else DailyPackOnStartFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("ARG_TAG_DAILY_PACK", dailyPack)
                        }
                        listener = null
                    }
                    addToFragmentsQueue(fragment, screen)
                    mainActivity.stackFragment(fragment)
                }
                is Screen.DynamicBottomSheet -> {
                    val bd = screen.data
                    val sheet = DynamicBottomSheetDialog().apply {
                        arguments = bundleOf(".data" to bd)
                    }
                    addToFragmentsQueue(sheet, screen)
                    // The sheet is shown as a dialog on the activity's fragment manager instead of
                    // being added to the fragment stack view.
                    sheet.show(mainActivity.supportFragmentManager, "dynamicBottomSheet")
                }
            }
        }
    }
}
