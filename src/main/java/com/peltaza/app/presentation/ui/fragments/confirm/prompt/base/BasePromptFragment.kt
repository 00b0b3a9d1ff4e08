/*
 * Base for the prompt step fragments, each naming the SystemConfirm type it confirms.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.base

import androidx.fragment.app.Fragment
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm

abstract class BasePromptFragment: Fragment() {
  abstract val systemConfirm: SystemConfirm
}
