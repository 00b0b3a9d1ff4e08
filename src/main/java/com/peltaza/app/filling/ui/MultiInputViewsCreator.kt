/*
 * Declares a class that holds an Android Context as its only property and has no behaviour of its
 * own.
 */
package com.peltaza.app.filling.ui

import android.content.Context

class MultiInputViewsCreator(val context: Context)
