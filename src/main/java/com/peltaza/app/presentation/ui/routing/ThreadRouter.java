/*
 * Adds to the navigation contract opening a photo viewer over a list of images and showing
 * auto-bot text.
 */
package com.peltaza.app.presentation.ui.routing;

import android.view.View;

import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem;

import java.util.List;

public interface ThreadRouter extends Router {

    void openPhoto(List<PhotoViewItem.SimpleImage> image, int from, View decor);

    void showAutoBot(String text);

}
