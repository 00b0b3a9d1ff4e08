package com.mad.giphy.interfaces;

import com.mad.giphy.model.Gif;

/**
 * What the gif panel tells its host: a gif was picked, the search field gained or lost focus,
 * the panel opened or closed.
 */
public interface Callback {
    void onGifSelected(Gif gif);

    void onInputFocus(boolean visible);

    void onOpen();

    void onClose();
}
