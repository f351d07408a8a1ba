/*
 * Stand-in for DKVideoPlayer's IControlComponent (old package com.dueeeke.videoplayer, not served
 * on Maven Central): a part of the controls (prepare view, play button...) that follows the
 * player's state.
 */
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    /** Called when the component is added to a controller; the controller reaches the player. */
    void attach(BaseVideoController controller);

    View getView();

    /** One of VideoView.STATE_*. */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_NORMAL or VideoView.PLAYER_FULL_SCREEN. */
    void onPlayerStateChanged(int playerState);
}
