package com.mad.giphy.interfaces;

import com.mad.giphy.model.Gif;

import java.util.List;

/**
 * Results of the gif requests: one page of gifs, or a failure.
 */
public interface ApiCallback {
    void onGifsLoaded(List<Gif> gifs);

    void onGifsLoadFailed();
}
