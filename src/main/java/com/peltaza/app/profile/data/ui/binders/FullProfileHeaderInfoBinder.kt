/*
 * Binds the full-profile header on top of ProfileHeaderInfoBinder and adds the share, edit, name
 * and age views. The share click is wired once at construction, while the edit button, name, age
 * and long-press dialog are refreshed on every bind. Navigation is requested by posting events to
 * the view model's navigationLiveData.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.ProfileViewModel
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class FullProfileHeaderInfoBinder(
    itemView: View,
    trackService: TrackService,
    ownerLifecycle: LifecycleOwner,
    private val viewModel: ProfileViewModel,
) : ProfileHeaderInfoBinder(
    itemView,
    trackService,
    FullProfileHeaderListener(trackService, viewModel, ownerLifecycle)
) {

    private val btnEdit: View = itemView.findViewById(R.id.btnEdit)
    val btnShare: View = itemView.findViewById(R.id.profileShareBtn)


    private val txtName: TextView = itemView.findViewById(R.id.txtName)
    private val txtAge: TextView = itemView.findViewById(R.id.txtAge)

    init {
        // Wired once because its behaviour does not depend on the bound entity; postValue lets the
        // event be posted from any thread.
        btnShare.onSingleClick {
            trackService.trackEvent("click_shareProfile")
            viewModel.navigationLiveData.postValue(
                ProfileNavigationEvent.SHARE
            )

        }
    }

    override fun bind(entity: FullProfileEntity?, canActor: Boolean) {
        // The base binder runs before the null check, so it also sees null entities.
        super.bind(entity, canActor)
        if (entity == null) return

        val info = entity.info

        // Long press on the name shows the user's basic info
        txtName.setOnLongClickListener {
            AlertDialog.Builder(itemView.context)
                .setTitle("Info")
                .setMessage(
                    SimpleUser(
                        entity.id,
                        entity.name,
                        "",
                        entity.gender,
                        entity.online
                    ).toString()
                )
                .setPositiveButton("close", null)
                .show()
            return@setOnLongClickListener true
        }


        if (canActor) {
            btnEdit.visible()
            // The page view is read when the button is tapped, not when bind runs.
            btnEdit.onSingleClick {
                viewModel.navigationLiveData.postValue(
                    ProfileNavigationEvent.Edit(viewModel.getPageView())
                )
            }
        } else {
            btnEdit.gone()
        }

        // The config is read once per bind and not observed, so opening from EDIT hides the edit
        // button even when canActor is true.
        val profileConfig = viewModel.profileConfigEmitter.value

        if (profileConfig?.openFrom == OpenFrom.EDIT) {
            btnEdit.gone()
        }

        txtName.text = entity.name

        // Age 0 hides the field. Age 25 is shown only when info.support is false.
        if (entity.age != 0 && !info.support) {
            txtAge.visible()
            txtAge.text = entity.age.toString()
        } else {
            txtAge.gone()
        }
    }
}
