package com.peltaza.app.presentation.ui.utils.anko

import android.content.Context
import android.view.ViewGroup
import android.view.ViewManager
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.galmetia.design.system.AppTheme
import com.peltaza.app.presentation.ui.fragments.dialog.DialogsEmptyState
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent

/**
 * Implements a composable function type; an instance is called inside composable content (passed as
 * the content itself, it lacks the invoke taking the Composer that Compose calls).
 */
class GoFinderEmptyStateContent(
    private val onBtnClick: () -> Unit
) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        AppTheme(false) {
            // Fills all available space.
            DialogsEmptyState(
                Modifier.fillMaxSize(),
                onBtnClick
            )
        }
    }
}

/** Adds the "go to finder" empty state of the dialog search, filling this layout. */
fun ViewManager.goFinderEmptyState(context: Context, onBtnClick: () -> Unit): ComposeView =
    ankoView({ ComposeView(context) }, 0) {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        setContent { GoFinderEmptyStateContent(onBtnClick)() }
    }
