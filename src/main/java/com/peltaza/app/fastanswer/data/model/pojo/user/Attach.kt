/*
 * Empty open base class that attachment types such as Image, Gif and AudioMessage extend to share
 * one supertype.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

open class Attach
