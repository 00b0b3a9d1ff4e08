/*
 * Empty open supertype that most card payload classes in Card extend.
 */
package com.peltaza.app.data.model.pojo.finder

open class BaseCard
