/*
 * Holds the ordered list of auth buttons for the login screen.
 */
package com.peltaza.app.auth.data

class LoginScreenModel {
   val buttons:ArrayList<AuthForm> = ArrayList()
}
