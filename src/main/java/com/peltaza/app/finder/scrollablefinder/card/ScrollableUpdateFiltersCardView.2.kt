package com.peltaza.app.finder.scrollablefinder.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.PrimaryButton
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.ui.compose.CheckBoxCard
import com.peltaza.app.ui.compose.PeltazaTextStyles

@Composable
private fun UpdateFiltersView(
    card: Card.UpdateFiltersCard,
    isButtonEnabled: Boolean,
    onItemSelected: (Card.UpdateFiltersCard.FilterItem) -> Unit,
    onButtonClick: () -> Unit
) {
    // Centered arrangement only takes effect while all items fit the height; longer content
    // scrolls instead.
    LazyColumn(
        Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
    ) {
        item {
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                text = card.title,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.h3Bold
            )
        }

        item {
            Text(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                text = card.subtitle,
                textAlign = TextAlign.Center,
                style = PeltazaTextStyles.getDescription(false)
            )
        }

        // Each checkbox shows the card's stored state and reports a copy of its item with the new
        // value. The card is not changed here, so a box only flips once the caller passes back
        // updated items.
        items(card.items) { item ->
            CheckBoxCard(
                text = item.value,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .fillMaxWidth(),
                checked = item.isChecked,
                elevation = 2.dp,
                onCheckedChange = { isChecked ->
                    onItemSelected(item.copy(isChecked = isChecked))
                }
            )
        }


        item {
            // The button is the last list item, so it scrolls with the filters rather than staying
            // pinned. Whether it is enabled is left to the caller.
            PrimaryButton(
                text = card.button,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .fillMaxHeight(),
                enabled = isButtonEnabled,
                onClick = onButtonClick
            )
        }
    }
}
