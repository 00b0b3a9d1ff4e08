/*
 * Holds an authentication event listener for Line login and nothing else.
 */
package com.peltaza.app.auth.helper

class LineAuthHelper {
  var listener: AuthEventListener? = null
}
