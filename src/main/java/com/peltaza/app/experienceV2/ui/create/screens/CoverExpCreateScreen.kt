/*
 * Builds the cover-photo step of experience creation and a tutorial screen with example images.
 * CoverExpCreateScreen reads the view model's upload state from LiveData and the creation item
 * from a StateFlow. It shows the chosen temporary photo or an add button, with a spinner while
 * loading. Each upload state is written back through updatePhotoId, which changes the item and
 * drives the next recomposition. Opening the gallery is left to the caller's openGallery callback,
 * and the tutorial composables only render the CoverExpCreateItem they are given.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.peltaza.app.R
import com.peltaza.app.experienceV2.entity.create.CoverExpCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExpCoverState
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.ui.compose.NetworkImage
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment

@Composable
fun CoverExpCreateScreen(viewModelV2: CreateExperienceViewModelV2, openGallery: () -> Unit){
    // observeAsState yields null until the LiveData holds a value, and a null state falls into the
    // else branch of the when below.
    val state = viewModelV2.coverUploadState.observeAsState()
    val item = viewModelV2.createExperienceItem.collectAsState()
    // Kept with remember, so the spinner flag lives only while this composable stays in the
    // composition.
    val loading = remember { mutableStateOf(false) }


    Column(
        modifier = Modifier.fillMaxSize()
            .padding(start = CommonGeometry.Spacing.xl6, top = CommonGeometry.Spacing.xl6, end = CommonGeometry.Spacing.xl6),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        // Title
        Column(modifier = Modifier.fillMaxWidth()
            .padding(bottom = CommonGeometry.Spacing.xl6),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl, alignment = Alignment.Top),
            horizontalAlignment = Alignment.Start){
            Text(text = "Choose a cover photo", color = LocalCommonColors.current.text.primary, style = LocalAppTypography.current.h1Bold)
            Text(text = "All pics will be reviewed before publishing", color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b2Regular)
        }

        // Content
        Box(modifier = Modifier.fillMaxWidth()
            .weight(1f)
            .padding(bottom = CommonGeometry.Spacing.xl14)
            .background(color = LocalCommonColors.current.fill.quaternary, shape = RoundedCornerShape(CommonGeometry.Spacing.xl)),
            contentAlignment = Alignment.Center){
            // The isNullOrEmpty check guarantees the non-null assertion on the next line, and an
            // empty string counts as no photo.
            if(!item.value.tmpPhotoUrl.isNullOrEmpty()){
                // Choosing another photo sets the loading flag before the gallery is opened.
                TmpCover(item.value.tmpPhotoUrl!!, retakePhoto = {
                    loading.value = true
                    openGallery()
                })
            }else{
                EmptyCover(openGallery)
            }
            // Declared after the cover inside the same Box, so the spinner is drawn on top of it,
            // pinned to the top-end corner.
            if(loading.value){
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(CommonGeometry.Spacing.m),
                    contentAlignment = Alignment.TopStart,
                ){
                    CircularProgressIndicator(modifier = Modifier.size(CommonGeometry.Size.xl9))
                }

            }
        }

    }

    // Handle Cover State
    when(val upload = state.value){
        is CreateExpCoverState.StartCoverUpload -> {
            loading.value = true
            // The temporary upload reference is stored as tmpPhotoUrl with no photo id yet, so the
            // content Box switches to TmpCover while the upload is still in progress.
            viewModelV2.updatePhotoId(tmpPhotoUrl = upload.tmp.toString(), photoId = null)
        }
        is CreateExpCoverState.FinishCoverUpload -> {
            loading.value = false
            // Keeps the current tmpPhotoUrl, or an empty string if it is null, and pairs it with
            // the id returned by the finished upload.
            viewModelV2.updatePhotoId(tmpPhotoUrl = item.value.tmpPhotoUrl?.let { it }?:"", photoId = upload.photoId)
        }
        is CreateExpCoverState.EmptyCoverUpload -> {
            // The failed photo is dropped, so the content Box shows its add button again and the
            // spinner is hidden.
            loading.value = false
            viewModelV2.updatePhotoId(tmpPhotoUrl = "", photoId = null)
        }
        else -> {
            // Covers a null state and any other upload state, hiding the spinner.
            loading.value = false
        }
    }
}

/**
 * Renders the title, then the description, the good examples and the bad examples in that order,
 * with xl spacing between them. Each optional part is skipped when null.
 */
@Composable
fun CoverExpTutorialScreen(item: CoverExpCreateItem){
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(start = CommonGeometry.Spacing.xl6, top = CommonGeometry.Spacing.xl6, end = CommonGeometry.Spacing.xl6),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl, alignment = Alignment.Top),
        horizontalAlignment = Alignment.Start
    ){
        Text(text = item.title, color = LocalCommonColors.current.text.primary, style = LocalAppTypography.current.h1Bold)
        if(item.description != null){
            Text(text = item.description, color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b2Regular)
        }
        if(item.goodImages != null){
            CoverExpImagesTutorialItem(images = item.goodImages, isGood = true)
        }
        if(item.badImages != null){
            CoverExpImagesTutorialItem(images = item.badImages, isGood = false)
        }
    }
}

/**
 * Lays out example image URLs in a wrapping row with a verdict line beneath them. isGood selects
 * the text, icon and tint together.
 */
@Composable
fun CoverExpImagesTutorialItem(images: List<String>, isGood: Boolean){

    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        horizontalAlignment = Alignment.Start){

        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            mainAxisAlignment = MainAxisAlignment.SpaceBetween,
        ) {
            // Each image takes 0.32 of the row width, so at most three fit per row (0.96), and
            // SpaceBetween spreads the spare 0.04 as gaps. For example, four images give a row of
            // three and a second row holding one image.
            images.forEach {url ->  NetworkImage(
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.32f)
                    .height(height = 115.dp).clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl)),
                imageUrl = url)
            }
        }

        // The three values below switch on the same flag, so a good set always gets the check icon
        // in green and a bad set the exclamation icon in red.
        val text = if(isGood) "Good assortment" else "Too repetitive"
        val icon = if(isGood) R.drawable.bold_checkmark_circle else R.drawable.regular_exclamationmark_circle_fill
        val color = if(isGood) ColorPalette.LightGreen900 else ColorPalette.Red500

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs)){
            // Status icon tinted with the verdict color
            Image(
                painter = painterResource(icon),
                contentDescription = "",
                modifier = Modifier.size(CommonGeometry.Size.xl6),
                colorFilter = ColorFilter.tint(color))
            Text(text = text, color = LocalCommonColors.current.text.primary, style = LocalAppTypography.current.c2Regular)
        }
    }
}


/**
 * Shows a single extra-large primary add button, centred horizontally, that forwards its click to
 * openGallery.
 */
@Composable
fun EmptyCover(openGallery: () -> Unit){
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally){
        AppIconButton(
            style = AppIconButtonDefaults.primary(size = IconButtonSize.ExtraLarge),
            icon = Icons.Default.Add,
            onClick = {openGallery()})
    }

}


/**
 * Shows the temporary cover cropped to fill the whole box, with a Choose another button overlaid
 * at the bottom-end corner.
 */
@Composable
fun TmpCover(url: String, retakePhoto: () -> Unit){
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart){
        NetworkImage(modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(CommonGeometry.Spacing.xl)),
            imageUrl = url,
            contentScale = ContentScale.Crop)
        // Declared after the image in the Box, so the button is drawn above it, and its click only
        // calls retakePhoto.
        AppButton(
            text = "Choose another",
            modifier = Modifier.align(Alignment.BottomEnd).padding(CommonGeometry.Spacing.m),
            style = AppButtonsDefaults.secondary(size = ButtonSize.Small),
            onClick = {retakePhoto()})
    }
}
