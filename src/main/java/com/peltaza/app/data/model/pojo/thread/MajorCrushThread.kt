/*
 * Thread item carrying a title and a description.
 */
package com.peltaza.app.data.model.pojo.thread

class MajorCrushThread(val title: String, val description: String) : BaseThread()
