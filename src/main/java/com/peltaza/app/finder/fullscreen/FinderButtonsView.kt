/*
 * Hosts the finder button row as a Compose view inside a classic view hierarchy, handing the
 * fragment to the composable content so the buttons can act on it.
 */
package com.peltaza.app.finder.fullscreen

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import com.galmetia.design.system.AppTheme

class FinderButtonsView(
    private val finderFragment: FinderScrollableCardsFragment,
    context: Context,
) : AbstractComposeView(context) {

    /**
     * AbstractComposeView calls this when it composes, which starts once the view is attached to a
     * window.
     */
    @Composable
    override fun Content() {
        AppTheme(false) {
            FinderButtonsContent(
                finderFragment = finderFragment,
            )
        }
    }
}
