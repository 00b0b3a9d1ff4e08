/*
 * Converts Compose bitmap types to Android platform types: it unwraps the platform Bitmap held by
 * an AndroidImageBitmap and maps an ImageBitmapConfig value to a Bitmap.Config.
 */
package com.peltaza.app.feature.streams;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.compose.ui.graphics.AndroidImageBitmap;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.ImageBitmapConfig;

public final class R$id {
  public static final Bitmap asAndroidBitmap(ImageBitmap bitmap) {
    if (bitmap instanceof AndroidImageBitmap) {
      return ((AndroidImageBitmap)bitmap).bitmap;
    }
    // Any other ImageBitmap implementation has no platform Bitmap to return, so the call fails.
    throw new UnsupportedOperationException("Unable to obtain android.graphics.Bitmap");
  }
  
  public static final Bitmap.Config toBitmapConfig_1JJdX4A(int imageBitmapConfig) {
    Bitmap.Config config;
    if (ImageBitmapConfig.equals_impl0(imageBitmapConfig, 0)) {
      config = Bitmap.Config.ARGB_8888;
    } else if (ImageBitmapConfig.equals_impl0(imageBitmapConfig, 1)) {
      config = Bitmap.Config.ALPHA_8;
    } else if (ImageBitmapConfig.equals_impl0(imageBitmapConfig, 2)) {
      config = Bitmap.Config.RGB_565;
    } else {
      // Values 3 and 4 map only on API 26 and up; below that, and for any unknown value, the
      // result falls back to ARGB_8888, so value 3 on API 25 gives ARGB_8888.
      config = (Build.VERSION.SDK_INT >= 26 && ImageBitmapConfig.equals_impl0(imageBitmapConfig, 3)) ? Bitmap.Config.RGBA_F16 : ((Build.VERSION.SDK_INT >= 26 && ImageBitmapConfig.equals_impl0(imageBitmapConfig, 4)) ? Bitmap.Config.HARDWARE : Bitmap.Config.ARGB_8888);
    } 
    return config;
  }
}
