// Stand-in for foundation 1.1's BringIntoViewRequester and Modifier.bringIntoViewRequester, which the served
// Compose 1.0.0 does not have. They do their work through ui 1.0.0's RelocationRequester, the same feature
// under its earlier name: the scrollable parents of the modified element scroll it into view.
package androidx.compose.foundation.relocation

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.RelocationRequester
import androidx.compose.ui.layout.relocationRequester

@OptIn(ExperimentalComposeUiApi::class)
class BringIntoViewRequester {
    internal val relocation = RelocationRequester()

    suspend fun bringIntoView() = relocation.bringIntoView()
}

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.bringIntoViewRequester(requester: BringIntoViewRequester): Modifier =
    relocationRequester(requester.relocation)
