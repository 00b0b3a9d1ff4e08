/*
 * Holds separate validation messages for day, month and year, plus one general message; each
 * defaults to null.
 */
package com.peltaza.app.auth.registration.ui.birthday

data class DateValidationError(
    var dayValidationText: String? = null,
    var monthValidationText: String? = null,
    var yearValidationText: String? = null,
    var genderalValidationError: String? = null
)
