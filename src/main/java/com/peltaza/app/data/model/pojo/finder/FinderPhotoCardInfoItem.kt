/*
 * Immutable pair of an Int called drawable and a text string.
 */
package com.peltaza.app.data.model.pojo.finder

class FinderPhotoCardInfoItem(val drawable: Int, val text: String)
