/*
 * Player contract that adds a volume setter to ToroPlayer.
 */
package com.peltaza.app.common.video;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.VolumeInfo;

public interface ToroPlayerSafe extends ToroPlayer {

    void setVolume(VolumeInfo volumeInfo);

}
