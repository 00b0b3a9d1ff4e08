/*
 * Declares an empty class with no fields, state or behaviour.
 */
package com.peltaza.app.data.model.pojo.notificationcenter

class ProgressCenter {}
