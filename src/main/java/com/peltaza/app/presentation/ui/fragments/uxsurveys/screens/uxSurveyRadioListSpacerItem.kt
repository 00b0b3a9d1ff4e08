/*
 * Supplies a fixed 85 dp vertical gap as an item for survey radio lists.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver limits its use to lazy list item content.
 */
val uxSurveyRadioListSpacerItem: @Composable LazyItemScope.() -> Unit = {
                    Spacer(modifier = Modifier.height(85.dp))
                }
