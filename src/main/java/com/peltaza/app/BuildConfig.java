package com.peltaza.app;

/**
 * The app's build flags (the build writes no BuildConfig): a release build, with the debug-only
 * screens off.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /** Opens the tracked-events screen from the menu icons of the complaint and confirm screens. */
  public static final boolean DEBUG_MODE = false;
}
