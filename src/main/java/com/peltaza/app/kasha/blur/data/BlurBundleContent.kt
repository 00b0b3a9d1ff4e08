/*
 * Models the two button layouts of a blur bundle screen as a sealed hierarchy, so a `when` over
 * BlurBundleContent must handle both SplitBtn and MonoBtn. Each variant keeps its texts and flags
 * and exposes them through a lazily built BundlePulsingButton.Appearance whose subtitle is null in
 * both.
 */
package com.peltaza.app.kasha.blur.data

import com.peltaza.app.kasha.widget.BundlePulsingButton

sealed class BlurBundleContent {

    data class SplitBtn(
        val buttonText: String = "",
        val topRightLabel: String = "",
        val bottomRightLabel: String = "",
        val bottomLabel: String = "",
        val pulse: Boolean = false
    ) : BlurBundleContent() {

        companion object {
            /**
             * Differs from MonoBtn.VIEW_TYPE (20), so a numeric view type tells the two variants
             * apart.
             */
            const val VIEW_TYPE = 19
        }

        /**
         * Built once on first access; split mode is on and both right-hand labels come from this
         * button's fields, while bottomLabel and pulse stay outside it.
         */
        val btnAppearance: BundlePulsingButton.Appearance by lazy {
            object : BundlePulsingButton.Appearance {

                override val buttonTitle: String
                    get() = buttonText

                override val buttonSubtitle: String?
                    get() = null

                override val topRightLabel: String
                    get() = this@SplitBtn.topRightLabel

                override val splitMode: Boolean
                    get() = true

                override val bottomRightLabel: String
                    get() = this@SplitBtn.bottomRightLabel


            }
        }
    }

    data class MonoBtn(
        val buttonText: String = "",
        val trialDuration: Int = 0,
        val bottomLabel: String = "",
        val pulse: Boolean = false
    ) : BlurBundleContent() {

        companion object {
            const val VIEW_TYPE = 20
        }

        /**
         * Split mode is off and both right-hand labels are null, so only the button text reaches
         * the appearance.
         */
        val btnAppearance: BundlePulsingButton.Appearance by lazy {
            object : BundlePulsingButton.Appearance {

                override val buttonTitle: String
                    get() = buttonText

                override val buttonSubtitle: String?
                    get() = null

                override val topRightLabel: String?
                    get() = null

                override val splitMode: Boolean
                    get() = false

                override val bottomRightLabel: String?
                    get() = null


            }
        }
    }
}
