package com.belrorix.appadskit.internal

import androidx.fragment.app.Fragment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.ui.isAlive

/**
 * Shows and hides a bundles sheet (BundlesHolderFragment) over its host fragment, and tells the
 * prompt dispatcher that the gifts sheet blocks other prompts while it is shown.
 */
public open class BundlesSheet {
  @JvmField var host: Any?

  public open fun hide() {
    (dispatcher as LSPromptDispatcher?)?.removeBlocker(LSPromptDispatcher.BLOCKER.GIFTS_SHEET)
    val sheetFragment: BundlesHolderFragment = sheet as BundlesHolderFragment
    // The sheet is dismissed only while it is alive. Dismissing with state loss avoids an
    // IllegalStateException after the host has saved its state.
    if (sheetFragment.isAlive()) {
      sheetFragment.dismissAllowingStateLoss()
    }
  }

  @JvmField val sheet: Any?
  @JvmField val dispatcher: Any?

  public constructor(host: Fragment?, fragmentToShow: BundlesHolderFragment, dispatcher: LSPromptDispatcher?) {
    this.host = host
    sheet = fragmentToShow
    this.dispatcher = dispatcher
  }

  public open fun show() {
    (dispatcher as LSPromptDispatcher?)?.addBlocker(LSPromptDispatcher.BLOCKER.GIFTS_SHEET)
    val sheetFragment: BundlesHolderFragment = sheet as BundlesHolderFragment
    // The sheet is shown only if it isn't already alive, so it never appears twice. It uses the
    // host's child manager, which ties it to the host's lifecycle.
    if (!sheetFragment.isAlive()) {
      sheetFragment.show((host as Fragment).childFragmentManager, "BundlesHolder")
    }
  }

  public open fun showBundles() {
    (sheet as BundlesHolderFragment).openWithBundles()
    show()
  }
}
