package com.peltaza.app.ui.locale

/**
 * Named arguments of an ICU message, as name, value, name, value, ...;
 * e.g. IcuArguments("gender", "female").
 */
class IcuArguments(vararg val nameValuePairs: Any?)
