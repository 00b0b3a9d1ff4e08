/*
 * Runs TikTok login in the fragment's lifecycle scope, so a pending report is cancelled when that
 * scope ends.
 */
package com.peltaza.app.auth.helper

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class TikTokHelper {

  var listener: AuthEventListener? = null

  // Reports a failed login after a random delay
  fun login(fragment: Fragment) {
    fragment.lifecycleScope.launch {
      // The upper bound is exclusive, so the delay is 1000 to 3499 ms.
      delay(Random.nextLong(1000L, 3500L))
      listener?.onAuthFailed(TikTokError())
    }
  }
}
