/*
 * Dialog list entry whose type defaults to 1001 unless one is given.
 */
package com.peltaza.app.data.model.pojo.dialog

import androidx.annotation.Keep

@Keep
class ProgressDialog(override val type: Int = 1001) : BaseDialog()
