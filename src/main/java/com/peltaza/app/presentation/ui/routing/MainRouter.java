/*
 * Extends the navigation contract with selecting and reading the current tab, loading a native ad
 * for a screen, and opening a thread.
 */
package com.peltaza.app.presentation.ui.routing;

import com.peltaza.app.ads.AdNativeScreen;
import com.peltaza.app.data.model.pojo.user.User;
import com.peltaza.app.presentation.ui.activities.main.TabControl;

public interface MainRouter extends Router {

    void selectTab(TabControl tabControl);

    TabControl getTab();

    void loadAd(AdNativeScreen ad);

    @Override
    void openThread(User user, String mesId);

}
