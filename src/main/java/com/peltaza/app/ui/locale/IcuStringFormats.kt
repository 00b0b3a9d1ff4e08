package com.peltaza.app.ui.locale

/**
 * Values for the %-placeholders of a string (String.format style), in order.
 */
class IcuStringFormats(vararg val args: Any)
