/*
 * A dialog click listener whose click does nothing at all.
 */
package com.peltaza.app.feature.streams

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
