/*
 * Key listener that calls the fragment's menuButton when the back key is released (ACTION_UP) and
 * consumes that event; all other key events return false.
 */
package com.peltaza.app.common.fragment

import android.view.KeyEvent
import android.view.View
import com.peltaza.app.presentation.ui.fragments.complaint.ComplaintStep1Fragment

class BatyaFragmentOnKeyListener(
    private val fragment: ComplaintStep1Fragment,
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        return if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.menuButton()
            true
        } else {
            false
        }
    }
}
