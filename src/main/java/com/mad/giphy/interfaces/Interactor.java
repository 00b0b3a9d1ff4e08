package com.mad.giphy.interfaces;

/**
 * Gif requests: the first page of trending gifs or of a search, and the page after the last one
 * loaded. Results go to the listener set with setApiCallbackListener.
 */
public interface Interactor {
    void searchGifsByName(String query);

    void loadTrendGifs();

    void searchMoreGifsByName(String query);

    void loadMoreTrendGifs();

    void setApiCallbackListener(ApiCallback callback);
}
