package com.peltaza.app.presentation.ui.utils;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideApp {
  public static GlideRequests with(Fragment fragment) {
    // The cast throws ClassCastException unless Glide's retriever is configured to build
    // GlideRequests.
    return (GlideRequests) Glide.getRetriever(fragment.getContext()).get(fragment);
  }
}
