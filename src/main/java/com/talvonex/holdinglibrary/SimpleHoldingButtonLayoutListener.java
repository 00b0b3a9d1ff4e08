/*
 * Declares a class implementing HoldingButtonLayoutListener that adds no members of its own.
 */
package com.talvonex.holdinglibrary;

public class SimpleHoldingButtonLayoutListener implements HoldingButtonLayoutListener {

}
