/*
 * Callbacks a settings presenter uses to log out, reflect the explicit filter state, show video
 * call settings items, and report a failed video settings change with a message and error
 * response.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings;

import com.peltaza.app.common.data.error.ErrorResponse;
import com.peltaza.app.videocall.settings.VideoCallSettingsItem;
import com.peltaza.app.viper.View;

import java.util.List;

public interface SettingsView extends View {
    void logout();
    void setExplicitFilterEnabled(boolean isEnabled);
    void changeVideoCallSettingsVisibility(List<VideoCallSettingsItem> items);

    void onVideoSettingsChangeFail(String failMsg, ErrorResponse errorResponse);
}
