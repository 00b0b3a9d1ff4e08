/*
 * Marker class with no fields or behavior.
 */
package com.peltaza.app.data.model.pojo.dialog

class EmptySearch
