package com.peltaza.app.presentation.ui.utils;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideApp {
  public static GlideRequests with(Fragment fragment) {
    // Glide builds its request managers as GlideRequests through the generated module
    // (com.bumptech.glide.GeneratedAppGlideModuleImpl).
    return (GlideRequests) Glide.with(fragment);
  }
}
