// Stand-in for toro's ToroPlayer (im.ene.toro3:toro, not served on Maven Central): what a Container asks of each
// item that plays media. Written in Java, as the app overrides it with and without nullable parameters.
package im.ene.toro;

import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.media.VolumeInfo;
import im.ene.toro.widget.Container;

public interface ToroPlayer {

    View getPlayerView();

    PlaybackInfo getCurrentPlaybackInfo();

    /** Prepares playback inside the container, resuming from the given info. */
    void initialize(Container container, PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    /** Whether the item is placed so that it should play now (e.g. visible enough). */
    boolean wantsToPlay();

    /** The item's position among the container's players (its adapter position). */
    int getPlayerOrder();

    interface EventListener {
        void onFirstFrameRendered();

        void onBuffering();

        void onPlaying();

        void onPaused();

        void onCompleted();
    }

    interface OnVolumeChangeListener {
        void onVolumeChanged(VolumeInfo volumeInfo);
    }

    interface OnErrorListener {
        void onError(Exception error);
    }
}
