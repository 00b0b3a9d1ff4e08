package com.peltaza.app.ui.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.peltaza.app.R

@Composable
fun BackIcon() {
    // No click handling here; "back" is what accessibility services announce.
    Icon(
        painterResource(id = R.drawable.ic_arrow_back_black_24dp),
        contentDescription = "back",
    )
}
