package com.peltaza.app.premium

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.peltaza.app.R

/**
 * Stored as vals in an object, so each item lambda is a single instance reused across
 * recompositions instead of rebuilt per call.
 */
object ComposableSingletons {

    // Separator followed by the "features" section title
    val featuresTitleItem: @Composable LazyItemScope.() -> Unit = {
        Separator()
        Title(stringResource(R.string.premium_benefits_features))
    }

    // Title of the "benefits" section
    val benefitsTitleItem: @Composable LazyItemScope.() -> Unit = {
        Title(stringResource(R.string.premium_benefits_benefits))
    }
}
