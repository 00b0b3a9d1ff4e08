/*
 * Click handler that sends every click, whichever view it came from, to the listener's
 * onRetakePhoto.
 */
package com.peltaza.app.ui.camera

import android.view.View

private class PhotoRegRetakeViewRetakeClick (private val retakeListener: PhotoRegRetakeView.RetakePhotoListener) : (View) -> Unit {
    override fun invoke(view: View) = retakeListener.onRetakePhoto()
}
