/*
 * Declares the final class R$id, which has no fields or methods.
 */
package com.peltaza.app.videocall;

public final class R$id {
}
