/*
 * Click callback that forwards any view click to the binder's onFillInfoClick.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View

class ProfileInfoTagFillInfoClickHandler(private val binder: ProfileInfoTagBinder) :
  Function1<View, Unit> {
  override fun invoke(view: View) {
    binder.listener.onFillInfoClick()
  }
}
