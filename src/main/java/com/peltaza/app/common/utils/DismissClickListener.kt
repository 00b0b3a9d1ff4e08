/*
 * One shared instance dismisses the dialog whichever button was clicked.
 */
package com.peltaza.app.common.utils

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
