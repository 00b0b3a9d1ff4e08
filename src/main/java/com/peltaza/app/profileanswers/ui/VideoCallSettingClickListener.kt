/*
 * Handles a tap on a video call settings row by flipping its switch and sending the item's key
 * with the new checked state to the settings fragment's presenter.
 */
package com.peltaza.app.profileanswers.ui

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.videocall.settings.VideoCallSettingsItem

class VideoCallSettingClickListener(
    private val compat: SwitchCompat,
    private val fragment: SettingsFragment,
    private val item: VideoCallSettingsItem,
) : View.OnClickListener
{
    override fun onClick(view: View) {
        compat.isChecked = !compat.isChecked
        // isChecked is read after the flip, so an unchecked switch reports true here.
        fragment.mPresenter.changeVideoCallSettings(item.key,compat.isChecked)
    }
}
