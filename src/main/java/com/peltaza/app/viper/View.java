/*
 * Empty interface that serves as the bound for the presenters' view type parameter.
 */
package com.peltaza.app.viper;

public interface View {
}
