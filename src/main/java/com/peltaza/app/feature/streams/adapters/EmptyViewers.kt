/*
 * Declares an empty marker class with no members or state.
 */
package com.peltaza.app.feature.streams.adapters

class EmptyViewers
