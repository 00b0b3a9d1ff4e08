/*
 * Binds the draggable versus-invite panel: a tap on the root or on the invite button calls
 * listener.onInviteClick, and the close button hides the panel and reports onVersusInviteClose.
 * After a close, wasClosed stops both show and the return from picture-in-picture from bringing
 * the panel back while this binder instance lives. Showing also requires the versusInviteEnabled
 * preference, which counts as false when it is absent.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.peltaza.app.R
import com.peltaza.app.feature.streams.BaseDraggableUiBinder
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.peltaza.app.ui.anko.onSingleClick

class VersusInviteBinder(
    view: View,
    private val activity: Activity,
    private val listener: OnVersusInviteBinderListener
) : BaseDraggableUiBinder(view) {
    internal val btnInvite = view.findViewById<View>(R.id.btnVersusInvite)
    private val btnClose = view.findViewById<View>(R.id.versusInviteClose)

    override val viewToDrag: ViewGroup = view.findViewById<ConstraintLayout>(R.id.versusInviteRootDraggable)

    override val rootView: ViewGroup = view.findViewById(R.id.versusInviteRoot)
    val visibilityHelper = PendingVisibilityHelper()

    /**
     * Nothing resets this flag once it is set, so a close lasts for the whole life of this binder
     * instance.
     */
    private var wasClosed = false

    init {
        rootView.onSingleClick { listener.onInviteClick() }
        btnInvite.onSingleClick { listener.onInviteClick() }
        btnClose.onSingleClick {
            visibilityHelper.changeState(activity, viewToDrag, View.INVISIBLE)
            wasClosed = true
            listener.onVersusInviteClose()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        if (isInPictureInPictureMode) {
            // Picture-in-picture sets GONE directly rather than through visibilityHelper; leaving
            // it restores VISIBLE only under the same conditions that show checks.
            viewToDrag.visibility = View.GONE
        } else {
            if (!wasClosed && StreamPrefs.sharedPreferences.getBoolean("versusInviteEnabled", false)) {
                viewToDrag.visibility = View.VISIBLE
            }
        }
    }

    fun show() {
        if (!wasClosed && StreamPrefs.sharedPreferences.getBoolean("versusInviteEnabled", false)) {
            visibilityHelper.changeState(activity, viewToDrag, View.VISIBLE)
            // The invite button is enabled again each time the panel is shown.
            btnInvite.isEnabled = true
        }
    }

    /**
     * Unlike the close button, hide leaves wasClosed unchanged, so a later show can still display
     * the panel.
     */
    fun hide() {
        visibilityHelper.changeState(activity, viewToDrag, View.INVISIBLE)
    }
}
