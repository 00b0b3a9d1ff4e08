/*
 * Declares no members, so implementing it requires no methods.
 */
package com.peltaza.app.profile.data.ui.binders

interface OnInfoInterestsTagListener {
}
