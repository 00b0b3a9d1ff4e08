/*
 * Presenter base that holds the view strongly and the router weakly. getRouter returns null if the
 * router is unset or has been collected.
 */
package com.peltaza.app.viper;

import java.lang.ref.WeakReference;

public class BasePresenterWithoutWeakRef<V extends View,R extends BaseRouter> {
    public WeakReference<R> mRouterRef;
    public V mMvpView;

    public R getRouter(){
        return mRouterRef == null ? null : mRouterRef.get();
    }

}
