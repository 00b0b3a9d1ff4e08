/*
 * Declares an empty contract type for registration step controllers.
 */
package com.peltaza.app.auth.registration.contract

interface RegStepController {
}
