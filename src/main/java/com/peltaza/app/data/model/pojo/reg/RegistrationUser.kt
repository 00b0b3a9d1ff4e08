/*
 * Mutable, reusable holder of nullable sign-up fields; clear() sets every field back to null, the
 * password included.
 */
package com.peltaza.app.data.model.pojo.reg

import androidx.annotation.Keep

@Keep
class RegistrationUser {
  var name: String? = null
  var pass: String? = null // MUST BE DELETE AFTER REGISTRATION
  var email: String? = null
  var bDate: String? = null
  var gender: String? = null
  var lookingForGender: String? = null

  fun clear() {
    name = null
    pass = null
    email = null
    bDate = null
    gender = null
    lookingForGender = null
  }
}
