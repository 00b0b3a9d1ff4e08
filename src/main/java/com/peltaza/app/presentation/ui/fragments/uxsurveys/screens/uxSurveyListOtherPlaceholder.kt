/*
 * Provides centered hint text in the secondary title color and the b5 text style, read from the
 * survey_other_placeholder string resource.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.peltaza.app.R
import com.peltaza.app.ui.compose.PeltazaTextStyles
import com.peltaza.app.ui.compose.secondaryTitle

val uxSurveyListOtherPlaceholder: @Composable () -> Unit = {
                        Text(
                            text = stringResource(id = R.string.survey_other_placeholder),
                            color = secondaryTitle,
                            textAlign = TextAlign.Center,
                            style = PeltazaTextStyles.b5
                        )
                    }
