/*
 * Shows a short toast with the general error text through the fragment's context.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.peltaza.app.R

internal suspend fun showLoadFiltersToast(fragment: Fragment) {
    Toast.makeText(fragment.context, R.string.general_error, Toast.LENGTH_SHORT).show()
}
