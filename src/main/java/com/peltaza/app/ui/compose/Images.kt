/*
 * Loads remote images with Coil and draws them in Compose. NetworkImage builds an image request
 * from the URL, adds a blur transformation and a crossfade when asked, and remembers a painter for
 * that request. While the painter's state is Loading, the placeholder modifier is shown.
 * DimmedImage draws a NetworkImage and then a coloured box over it, both using the caller's
 * modifier.
 */
package com.peltaza.app.ui.compose

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.transform.BlurTransformation
import coil.transition.CrossfadeTransition
import coil.transition.Transition
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.common.peltazaPlaceholder

@Composable
fun DimmedImage(
    modifier: Modifier = Modifier,
    color: Color = ColorPalette.Black20,
    url: String,
    contentScale: ContentScale = ContentScale.Crop,
) {
    // The image and the tint box are two sibling nodes with no container of their own, so the tint
    // covers the image only when the caller's layout stacks them.
    NetworkImage(
        modifier = modifier,
        imageUrl = url,
        contentScale = contentScale
    )
    Box(modifier = modifier.background(color))
}

@Composable
fun NetworkImage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    contentScale: ContentScale = ContentScale.Crop,
    fadeIn: Boolean = true,
    placeHolder: Boolean = true,
    blur: Float = 0f,
) {
    val imageLoader = LocalImageLoader.current
    val imageRequest = ImageRequest.Builder(LocalContext.current).data(imageUrl)
        .apply {
            // Blur is applied only for values strictly between 0 and 25. For example, 10f blurs
            // the image, while 25f or the default 0f add no transformation and reach the log line.
            if (blur > 0f && blur < 25f) {
                transformations(BlurTransformation(LocalContext.current, blur))
            } else {
                Log.e("NetworkImage", "Blur must be bigger then 0f and less then 25f")
            }
        }
        .transition(if (fadeIn) CrossfadeTransition(100) else Transition.NONE).build()
    // The painter is remembered across recompositions, and its state decides whether the
    // placeholder is shown.
    val imagePainter = rememberImagePainter(
        imageRequest,
        imageLoader,
    )
    Image(
        modifier = if (placeHolder) {
            modifier
                .peltazaPlaceholder(imagePainter.state is ImagePainter.State.Loading)
        } else modifier, painter = imagePainter, contentDescription = imageUrl,
        contentScale = contentScale
    )
}
