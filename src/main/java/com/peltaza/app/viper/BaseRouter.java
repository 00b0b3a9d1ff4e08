/*
 * Empty interface that serves as the bound for the presenters' router type parameter.
 */
package com.peltaza.app.viper;

public interface BaseRouter {
}
