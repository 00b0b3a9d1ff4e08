package com.peltaza.app.feature.streams.versus

    private class LeftStreamerMatch(private val leftStreamerId: Long) : (Any?) -> Boolean {
        /**
         * Non-Number or null values throw. An Int id matches after widening to Long.
         */
        override fun invoke(value: Any?) = (value as Number).toLong() == leftStreamerId
    }
