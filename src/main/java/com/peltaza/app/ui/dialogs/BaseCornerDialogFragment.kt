/*
 * Provides a base for dialogs drawn as a card on a transparent full-window theme, where subclasses
 * fill the card in initDialogView. onCreateView inflates the shared layout and hands the card to
 * the subclass. It then sets up the scale-in animator, and tapping outside the card dismisses the
 * dialog. show adds the fragment through its own transaction.
 */
package com.peltaza.app.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.peltaza.app.R
import com.peltaza.app.ui.animateScaleIn

abstract class BaseCornerDialogFragment : DialogFragment() {

    abstract fun initDialogView(cardView: CardView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ActivityTransparentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = inflater.inflate(R.layout.fragment_base_corner_dialog, container, false)

        val cardView = view.findViewById<CardView>(R.id.cardView)

        initDialogView(cardView)

        // A clickable card consumes taps on itself, so only taps on the surrounding root view
        // reach the dismiss listener below.
        cardView.isClickable = true
        cardView.isVisible = false

        val animator = animateScaleIn(cardView, 200)

        view.setOnClickListener {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                animator.reverse()

                // The 200 ms delay equals the duration passed to animateScaleIn, so the reversed
                // animation can play before the dialog is removed.
                view.postDelayed({ dismiss() }, 200L)
            }
            else
            {
                dismiss()
            }
        }

        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {

        try {
            if (!manager.isDestroyed)
            {
                val ft = manager.beginTransaction()
                ft.add(this, tag)

                // Allowing state loss lets the dialog show even after the host has saved its
                // state, but then the fragment is not kept in that saved state. An
                // IllegalStateException from the transaction is only printed.
                ft.commitAllowingStateLoss()
            }
        }
        catch (ex :IllegalStateException)
        {
            ex.printStackTrace()
        }
    }
}
