/*
 * Declares billing support that is bound to an activity and receives that activity's results.
 */
package com.peltaza.app.common.data.payment

import android.content.Intent
import androidx.fragment.app.FragmentActivity

interface BillingSupportBridge {
  fun billingProcessing(): Boolean

  fun bindActivity(activity: FragmentActivity)

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
