/*
 * Lists the screens the Kasha flow can show, each pairing a background drawable with the fully
 * qualified class name of its fragment.
 */
package com.peltaza.app.kasha

import androidx.annotation.DrawableRes
import com.peltaza.app.R
import com.peltaza.app.kasha.blur.BlurKashaFragment
import com.peltaza.app.kasha.dhorizontal.DoubleHorizontalFragment
import com.peltaza.app.kasha.fullScreen.FullScreenFragment
import com.peltaza.app.kasha.motion.MotionHorizontalFragment
import com.peltaza.app.kasha.upsale.BaseUpsaleFragment
import com.peltaza.app.kasha.upsale.gift.UpsaleGiftFragment
import com.peltaza.app.kasha.upsale.reminder.UpsaleReminderFragment

/**
 * The white default applies only when a subclass omits bgColorRes; every shown state passes its
 * own.
 */
sealed class KashaUIState(
    @DrawableRes val bgColorRes: Int = R.color.white,
    val fragmentName: String
) {

    // Main
    object ShowFiltersDoubleHorizontal : KashaUIState(R.drawable.bg_gradient_main, DoubleHorizontalFragment::class.java.name)
    object ShowMotionHorizontal : KashaUIState(R.drawable.bg_gradient_main, MotionHorizontalFragment::class.java.name)
    object ShowBlurKasha : KashaUIState(R.drawable.bg_gradient_main, BlurKashaFragment::class.java.name)
    /**
     * A class, not an object, because the caller supplies the background; not being a data class,
     * its instances compare equal only by reference.
     */
    class ShowBaseUpsale(@DrawableRes bgColorRes: Int): KashaUIState(bgColorRes, BaseUpsaleFragment::class.java.name)

    // Upsales
    object ShowGiftUpsale : KashaUIState(R.drawable.bg_gradient_main, UpsaleGiftFragment::class.java.name)
    object ShowReminderUpsale : KashaUIState(R.drawable.bg_gradient_main, UpsaleReminderFragment::class.java.name)
    object ShowFullScreen : KashaUIState(R.drawable.bg_gradient_main, FullScreenFragment::class.java.name)
}
