/*
 * Navigation marker throwable that signals the privacy policy should open.
 */
package com.peltaza.app.auth.bridge

public class OpenPrivacyPolicyException : Throwable()
