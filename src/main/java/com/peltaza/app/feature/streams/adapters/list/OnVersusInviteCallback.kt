/*
 * Reports a user's checked state changing, passing the user and the new flag.
 */
package com.peltaza.app.feature.streams.adapters.list

import com.peltaza.app.common.data.model.SimpleUser

interface OnVersusInviteCallback {
   fun onItemChecked(item: SimpleUser, checked: Boolean)
}
