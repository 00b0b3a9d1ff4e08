/*
 * Declares an empty public listener interface with no methods for implementers to override.
 */
package com.talvonex.holdinglibrary;

public interface HoldingDrawableListener {

}
