/*
 * Holds the views of a support question bubble with a question text and yes and no buttons, and
 * applies the shared left-side margins to its root view once on creation.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class SupportQuestionHolder(view: View, val listener: ThreadAdapterEventListener?) : LeftHolder(view) {

    val txtQuestion = view.findViewById<TextView>(R.id.txtQuestion)
    val btnYes = view.findViewById<Button>(R.id.btnYes)
    val btnNo = view.findViewById<Button>(R.id.btnNo)

    init {
        applyMargins(view.findViewById(R.id.rootView))
    }
}
