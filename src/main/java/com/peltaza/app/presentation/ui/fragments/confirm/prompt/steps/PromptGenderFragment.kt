/*
 * Prompt step where the user picks one of three gender options and confirms with a continue
 * button. The three containers act as one single-choice group through their selected state. The
 * continue click maps whichever container is selected to a Gender and passes it to the listener
 * with a callback. A failure reported through that callback sends the user back to choosing again.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePromptFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.PromptValidationCallback

class PromptGenderFragment: BasePromptFragment() {
  interface Listener {
    fun onGenderSelect(gender: Gender, callback: PromptValidationCallback)
  }

  /**
   * Must be set by the host, and while it is null the continue click sends nothing.
   */
  var listener: Listener? = null

  override val systemConfirm = SystemConfirm(SystemConfirm.ConfirmType.TYPE_GENDER)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.view_page_sys_confirm_gender, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<TextView>(R.id.tvMaleEmj).text = "\uD83D\uDE4B\u200D\u2642\uFE0F"
    view.findViewById<TextView>(R.id.tvFemaleEmj).text = "\uD83D\uDE4B\u200D\u2640\uFE0F"
    view.findViewById<TextView>(R.id.tvNonBinaryEmj).text = "\uD83E\uDD84\uFE0F"
    val gMale = view.findViewById<View>(R.id.containerMale)
    val gFemale = view.findViewById<View>(R.id.containerFemale)
    val gBinary = view.findViewById<View>(R.id.containerNonBinary)
    val button = view.findViewById<Button>(R.id.btnContinue)
    // Holds back the enter transition while the labels, views and listeners are set up; it is
    // released at the end of this method.
    postponeEnterTransition()
    // One handler serves all three containers and tells them apart by view id. Each tap selects
    // that container and deselects the other two, so tapping female after male leaves only female
    // selected. It also enables the continue button at full opacity.
    val onClick: (View) -> Unit = { v ->
      when (v.id) {
        R.id.containerMale -> {
          gMale.isSelected = true
          gFemale.isSelected = false
          gBinary.isSelected = false
        }

        R.id.containerFemale -> {
          gMale.isSelected = false
          gFemale.isSelected = true
          gBinary.isSelected = false
        }

        R.id.containerNonBinary -> {
          gMale.isSelected = false
          gFemale.isSelected = false
          gBinary.isSelected = true
        }
      }
      button.isEnabled = true
      button.alpha = 1.0f
    }
    // onFailed clears all three selections and disables the button at half opacity, so a new
    // choice is needed before continuing.
    val callback: PromptValidationCallback = object : PromptValidationCallback {
      override fun <T> onSuccess(result: T) {}
      override fun onFailed(response: ErrorResponse) {
        gMale.isSelected = false
        gFemale.isSelected = false
        gBinary.isSelected = false
        button.isEnabled = false
        button.alpha = 0.5f
      }
    }
    gMale.setOnClickListener(onClick)
    gFemale.setOnClickListener(onClick)
    gBinary.setOnClickListener(onClick)
    // Checks male, then female, then non-binary. Because the click handler leaves at most one
    // container selected, at most one branch runs, and with nothing selected no call is made.
    button.setOnClickListener {
      if (gMale.isSelected) {
        listener?.onGenderSelect(Gender.MALE, callback)
      } else if (gFemale.isSelected) {
        listener?.onGenderSelect(Gender.FEMALE, callback)
      } else if (gBinary.isSelected) {
        listener?.onGenderSelect(Gender.NON_BINARY, callback)
      }
    }
    startPostponedEnterTransition()
  }
}
