package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Same 85 dp lazy list gap as the radio list spacer item, kept as a separate value.
 */
val uxSurveyCheckboxListSpacerItem: @Composable LazyItemScope.() -> Unit = {
                    Spacer(modifier = Modifier.height(85.dp))
                }
