/*
 * Holds one styleable integer array of 22 resource identifiers, named RangeSeekbar, in a nested
 * object shaped like a generated resource class.
 */
package com.peltaza.app

object R {
    object styleable {
        /**
         * JvmField exposes the array as a plain static field, so Java callers read it without a
         * getter.
         */
        @JvmField
        val RangeSeekbar = intArrayOf(
            2130968678,
            2130968679,
            2130968680,
            2130969000,
            2130969055,
            2130969170,
            2130969216,
            2130969420,
            2130969421,
            2130969422,
            2130969423,
            2130969521,
            2130969522,
            2130969563,
            2130969564,
            2130969715,
            2130969765,
            2130969766,
            2130969767,
            2130969768,
            2130969886,
            2130970019
        )
    }
}
