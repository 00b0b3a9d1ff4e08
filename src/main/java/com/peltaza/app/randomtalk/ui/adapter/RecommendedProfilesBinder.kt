/*
 * An empty class with a bare companion, whose class name the adapter's bind-failure log prints.
 */
package com.peltaza.app.randomtalk.ui.adapter

class RecommendedProfilesBinder {

    companion object
}
