/*
 * Declares the final class Interactor, which has no fields or methods.
 */
package com.peltaza.app.viper;

public final class Interactor {
}
