/*
 * Models the split and single bundle-button variants of an upsale screen, each exposing its fields
 * to BundlePulsingButton through a lazily built Appearance.
 */
package com.peltaza.app.kasha.upsale.data

import com.peltaza.app.kasha.widget.BundlePulsingButton

sealed class UpsaleBundleContent {

    /**
     * Split variant: bottomLabel and pulse are stored but not passed into the Appearance.
     */
    data class SplitBtn(
        val buttonText: String = "",
        val topRightLabel: String = "",
        val bottomRightLabel: String = "",
        val bottomLabel: String = "",
        val pulse: Boolean = false
    ): UpsaleBundleContent() {

        companion object {
            const val VIEW_TYPE = 19
        }

        /**
         * Built on first access and then reused, which stays correct because every field is a val.
         */
        val btnAppearance by lazy {
            object : BundlePulsingButton.Appearance {
                override val buttonTitle: String?
                    get() = buttonText

                override val buttonSubtitle: String?
                    get() = null

                /**
                 * The qualifier is required; unqualified, this name resolves to the anonymous
                 * object's own property and the getter would call itself.
                 */
                override val topRightLabel: String?
                    get() = this@SplitBtn.topRightLabel

                override val bottomRightLabel: String?
                    get() = this@SplitBtn.bottomRightLabel

                override val splitMode: Boolean
                    get() = true

            }
        }
    }

    /**
     * Single variant: only buttonText reaches the Appearance, with split mode off and both side
     * labels null.
     */
    data class MonoBtn(
        val buttonText: String = "",
        val trialDuration: Int = 0,
        val bottomLabel: String = "",
        val pulse: Boolean = false
    ) : UpsaleBundleContent() {

        companion object {
            const val VIEW_TYPE = 20
        }

        val btnAppearance by lazy {
            object : BundlePulsingButton.Appearance {
                override val buttonTitle: String?
                    get() = buttonText

                override val buttonSubtitle: String?
                    get() = null

                override val topRightLabel: String?
                    get() = null

                override val bottomRightLabel: String?
                    get() = null

                override val splitMode: Boolean
                    get() = false

            }
        }
    }
}
