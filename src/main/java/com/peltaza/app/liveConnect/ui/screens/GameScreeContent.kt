/*
 * Renders the live-connect game screen as a vertical stack that is redrawn from the state flows of
 * the view model's game state holder: title, owner and opponent avatars, the question content and
 * an optional pair of action buttons. Each section collects its own flow, so an emission on one
 * flow recomposes only the parts that read it. Avatar taps and button taps are sent back to the
 * view model.
 */
package com.peltaza.app.liveconnect.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.galmetia.design.system.CommonGeometry.Spacing
import com.peltaza.app.R
import com.peltaza.app.bottomsheet.ui.DynamicButton
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.liveconnect.ui.LiveConnectViewModel

import timber.log.Timber

@Composable
fun GameScreenContent(viewModel: LiveConnectViewModel) {
  // The holder is read from the view model once and kept across recompositions, so every flow
  // below is collected from that same instance.
  val gameState = remember { viewModel.gameStateHolder }

  Column(
    modifier = Modifier
      .fillMaxSize()
      .padding(horizontal = Spacing.xl3),
    verticalArrangement = Arrangement.SpaceEvenly,
    horizontalAlignment = Alignment.Start,
  ) {
    val titleInfoState = gameState.titleState.collectAsState()
    // titleInfo is also read further down as the content description of the question area.
    val titleInfo by titleInfoState
    TitleComponent(
      modifier = Modifier,
      title = titleInfo.title,
      description = titleInfo.description,
      outOfTime = titleInfo.outOfTime,
    )
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .animateContentSize()
        .padding(top = Spacing.xl13),
      verticalAlignment = Alignment.Top,
      horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
      // The empty-list initial value lets the speaker checks below run before the flow first
      // emits.
      val activeSpeakers = viewModel.activeSpeakersFlow.collectAsState(emptyList())

      val avatarsState by gameState.avatarsState.collectAsState(null)
      // The owner is rebuilt with a localized label in place of the real name. It stays null while
      // no avatar state has arrived.
      val owner = avatarsState?.ownerUser?.let {
        SimpleUser(
          id = it.id,
          name = stringResource(R.string.live_connect_gaming_you),
          image = it.image,
          gender = it.gender,
          isOnline = it.isOnline,
        )
      }
      val opponent = avatarsState?.opponentUser
      Timber.d("GameScreenContent() called with avatars $owner")
      // A null state or a null hideOwner both leave the owner visible. Only an explicit true hides
      // it with a fade.
      val showOwner = !(avatarsState?.hideOwner ?: false)
      AnimatedVisibility(
        showOwner,
        enter = fadeIn(),
        exit = fadeOut(),
      ) {
        UserAvatarComponent(
          user = owner,
          selected = activeSpeakers.value.contains(owner?.id),
          isBlur = false,
          onClick = null,
        )
      }
      // The opponent avatar is always present and blurred, and it is the only avatar that responds
      // to taps.
      UserAvatarComponent(
        user = opponent,
        selected = activeSpeakers.value.contains(opponent?.id),
        isBlur = true,
        onClick = viewModel::onOpponentClick,
      )
    }
    Box(
      modifier = Modifier.weight(1f),
      contentAlignment = Alignment.TopStart,
    ) {
      val questionsState = gameState.questionsState.collectAsState().value
      ContentComponent(
        modifier = Modifier.fillMaxSize(),
        round = questionsState?.selected ?: 0,
        questions = questionsState?.questions,
        contentDescription = titleInfo.contentDescription,
      )
    }
    val buttons = gameState.buttonsState.collectAsState().value
    // While the buttons state is null, the whole button column is left out of the layout.
    if (buttons != null) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .animateContentSize()
          .wrapContentHeight(Alignment.Bottom)
          .padding(bottom = Spacing.xl8),
        verticalArrangement = Arrangement.spacedBy(Spacing.m),
        horizontalAlignment = Alignment.Start,
      ) {
        // Both crossfades render the animated target value, so the outgoing button fades out
        Crossfade(buttons.startChatting) { startChatting ->
          startChatting?.let {
            DynamicButton(it) {
              // Tapping this button reports a game result to the view model as the fixed value 2.
              viewModel.onGameResult(2)
            }
          }
        }
        Crossfade(buttons.nextPersonBtn) { nextPersonBtn ->
          nextPersonBtn?.let {
            DynamicButton(
              it,
              onClick = {
                viewModel.onNextPerson(buttons.isFinal, buttons.isMismatch)
              },
            )
          }
        }
      }
    }
  }
}
