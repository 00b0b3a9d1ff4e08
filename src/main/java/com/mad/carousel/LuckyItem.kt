/*
 * Holder pairing a title and optional text with drawable icon and background resources.
 */
package com.mad.carousel

import androidx.annotation.DrawableRes

class LuckyItem(@JvmField val title: String, @JvmField val text: String?, @JvmField @DrawableRes val resIcon: Int, @JvmField @DrawableRes val resBackground: Int)
