/*
 * Fills the name view with the user's name in bold, followed by a space and the age, and installs
 * a long press that shows the user's simple form in a dialog.
 */
package com.peltaza.app.finder.adapterdelegates

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.toSimpleUser

open class UserInfoBinder(view: View) : UserCardBinder {
    val context = view.context
    /**
     * This view is nullable; if the layout lacks it, bind sets nothing and still returns true.
     */
    val textViewName = view.findViewById<TextView?>(R.id.textViewName)

    override fun bind(user: UserCard): Boolean {
        textViewName?.let { nameView ->

            val bld = SpannableStringBuilder()
            val boldSpan = StyleSpan(Typeface.BOLD)
            val spanStart = bld.length
            bld.append(user.name)
            // Only the name is bold, because text appended at the end of an exclusive-end span
            // stays plain; for "Ann" and age 25 the result is "Ann 25", and an age of 0 or less
            // leaves "Ann ".
            bld.setSpan(boldSpan, spanStart, bld.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            bld.append(" ")
            bld.append(if (user.age <= 0) "" else user.age.toString())
            nameView.text = bld
        }

        // The listener is set again on each bind, so it shows the user bound most recently;
        // returning true consumes the long press.
        textViewName?.setOnLongClickListener {
            val context = it.context
            AlertDialog.Builder(context)
                .setTitle("Info")
                .setMessage(user.toSimpleUser().toString())
                .setPositiveButton("close", null)
                .show()
            true
        }

        return true
    }
}
