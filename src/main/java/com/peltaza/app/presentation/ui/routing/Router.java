/*
 * Declares the navigation calls a screen makes on its host: pushing fragments by tag or link, with
 * or without a back-stack entry or with a custom animation; showing dialog fragments; clearing the
 * stack by name; opening threads and deep links; and starting subscription buys, upgrades and
 * purchases that report back through an IBillingListener.
 */
package com.peltaza.app.presentation.ui.routing;

import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.peltaza.app.billing.core.IBillingListener;
import com.peltaza.app.data.model.pojo.user.User;
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation;

public interface Router extends SimpleRouter {

    void stackFragment(String link, Fragment fragment);

    void stackFragment(Fragment fragment, boolean addBackStack);

    void stackFragment(String tag, Fragment fragment, boolean addBackStack);

    void showPopup(DialogFragment fragment);

    void clearStackByName(String tag);

    void stackFragmentWithCustomAnimation(Fragment fragment, CustomFragmentAnimation anim);

    void openThread(User profile, String message);

    void openThreadRequest(User profile, String message);

    void openDeepLink(Uri uri);

    void buySubscribe(int type, long price, String sku, IBillingListener listener);

    void upgradeSubscribe(int type, long price, String sku, IBillingListener listener);

    void buyPurchase(int type, long price, String sku, IBillingListener listener);

}
