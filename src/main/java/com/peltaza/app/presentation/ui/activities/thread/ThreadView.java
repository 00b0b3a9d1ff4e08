/*
 * Declares the operations a presenter calls to drive a message thread screen: building and editing
 * the message list by position, toggling panels, buttons and input, showing dialogs and recording
 * UI, and routing to profiles, video calls, URLs and deep links. Every method except
 * getAudioContoller returns void, so choices made in dialogs come back through the listener or
 * Runnable arguments those methods take, not through return values. The interface holds no state
 * of its own; ordering and state belong to whatever implements it.
 */
package com.peltaza.app.presentation.ui.activities.thread;

import android.net.Uri;

import com.peltaza.app.common.data.model.SimpleUser;
import com.peltaza.app.data.model.pojo.thread.BaseThread;
import com.peltaza.app.data.model.pojo.thread.SupportMessageOld;
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach;
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadIncomingExplicitContentWarningDialogFragment;
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadOptionDialogFragment;
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.AudioMessageController;
import com.peltaza.app.profile.data.local.FullProfileEntity;
import com.peltaza.app.threads.recorder.MediaMessageRecorder;
import com.peltaza.app.threads.ui.adapter.ThreadUserPhotosAdapter;
import com.peltaza.app.threads.ui.dialog.ThreadMessageOptionDialogFragment;
import com.peltaza.app.threads.ui.dialog.ThreadOutcomingExplicitContentWarningDialogFragment;
import com.peltaza.app.threads.ui.empty.ThreadEmptyCreator;
import com.peltaza.app.videocall.VideoCallDeepLink;
import com.peltaza.app.viper.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public interface ThreadView extends View {

    /**
     * Items and listener are passed together, so taps on the photo strip are reported to the
     * listener the caller supplies.
     */
    void setupUserPhotos(ArrayList<ThreadUserPhotosAdapter.Item> items,
                         ThreadUserPhotosAdapter.Listener listener);
    void animateUserPhotosVisibility(boolean visible);
    void updateStatus(boolean isOnline, long lastSeen);
    /**
     * The lower-bounded wildcard lets callers pass a list of BaseThread or any supertype, but an
     * implementation can read its elements back only as Object; toSelect is a plain int index
     * chosen by the caller.
     */
    void createList(LinkedList<? super BaseThread> models, int toSelect);

    void hideKeyboard();

    void openProfile(FullProfileEntity model);
    void startVideoCall(SimpleUser opponent);

    void giftReceived(ThreadGiftAttach item);
    void openSupportMessage(SupportMessageOld model);

    void hideElementOnPanelForChatRequest();

    /**
     * removeObjectThread, updateObjectThread and addObjectThread each address one item by index,
     * so callers must pass indexes that match the list the view currently holds.
     */
    void removeObjectThread(int position);

    void setResultForChatRequestAsLike();

    void hideNavigationPanel();

    void showNavigationPanel();

    void openGifSearch();

    void disableActionButtons();

    void disableNavigationPanel();

    void emptyList(ThreadEmptyCreator.EmptyType reason);

    void updateObjectThread(BaseThread threadModel, int position);

    void addObjectThread(BaseThread threadModel, int position);

    /**
     * Unlike createList, this takes an upper-bounded collection, so its elements can be read as
     * BaseThread.
     */
    void updateList(Collection<? extends BaseThread> threadModels);
    void restoreDraft(String draft);

    void showPermission(int type);

    void showNoConnection();

    void hideNoConnection();

    /**
     * The chosen option comes back through optionListener; the boolean flags are passed through
     * for the dialog to use.
     */
    void showThreadOptionDialog(long userId, boolean isPremium, boolean isFavourite, boolean isReporteble,
                                ThreadOptionDialogFragment.Listener optionListener);

    void hideThreadOptionsMenu();

    /**
     * The only method that returns a value, giving the caller the audio controller the view
     * exposes.
     */
    AudioMessageController getAudioContoller();

    /**
     * Show and hide take the same recorder TYPE, so a caller hides the recording UI for the same
     * type it showed.
     */
    void showMediaRecording(MediaMessageRecorder.TYPE type);

    void hideMediaRecording(MediaMessageRecorder.TYPE type);

    void showOutcomingExplicitContentWarningDialog(long opponentId,
                                                   ThreadOutcomingExplicitContentWarningDialogFragment.Listener listener);

    void showUpdating();

    void showProgress();

    void pauseAllVideos();

    void openUrl(String url);

    void showIncomingExplicitContentWarningDialog(long opponentId,
                                                  ThreadIncomingExplicitContentWarningDialogFragment.Listener listener);

    void closeThreads();

    void hideUpdating();

    void unlockAllInputs();

    void hideGiftBtn();

    void hideQuestionButton();

    void showQuestionButton();

    void showTyping();

    /**
     * Both outcomes are handed in as Runnables, one for the enable choice and one for cancel.
     */
    void showExplicitFilterSettingsDialog(String message, Runnable onEnableClick, Runnable onCancelClick);

    void enableVideoCallBtn();

    void onSupportDeeplinkClick(Uri deeplink);

    void onPromoDeeplinkClick(VideoCallDeepLink deeplink);

    void sendGiftIcebreaker(ThreadGiftAttach pref);

    /**
     * As with the other dialogs, the selection is reported through the listener rather than
     * returned.
     */
    void showMessageOptionDialog(boolean isIncoming, boolean isReportable,
                                 ThreadMessageOptionDialogFragment.Listener listener);

    void showPremiumBadge();
}
