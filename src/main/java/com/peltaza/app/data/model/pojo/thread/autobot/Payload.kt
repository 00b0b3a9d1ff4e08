/*
 * Marker interface shared by the action and question payload types of autobot answers.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

interface Payload
