/*
 * Thread item that adds no fields to BaseThread.
 */
package com.peltaza.app.data.model.pojo.thread

class ProgressThread : BaseThread()
