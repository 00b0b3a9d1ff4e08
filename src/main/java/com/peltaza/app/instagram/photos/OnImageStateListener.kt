/*
 * Signals that one image load has finished, whether it succeeded or failed.
 */
package com.peltaza.app.instagram.photos

interface OnImageStateListener {
  fun onImageResourceReady()
}
