/*
 * Base presenter that holds its view and its router only through weak references, so the presenter
 * does not keep either of them reachable. attachView and setRouter wrap their arguments and reject
 * null with NullPointerException. The getters return null when a reference was never set, was
 * cleared or was collected. detachView clears both referents but keeps the WeakReference objects
 * themselves.
 */
package com.peltaza.app.viper;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class BasePresenter<V extends View, R extends BaseRouter> {
    public WeakReference<R> mRouterRef;
    public WeakReference<V> mMvpView;

    public void attachView(V mvpView) {
        mMvpView = new WeakReference<>(Objects.requireNonNull(mvpView));
    }

    /**
     * Clears the router and view references held by this presenter
     */
    public void detachView() {
        if (mRouterRef != null) mRouterRef.clear();
        if (mMvpView != null) mMvpView.clear();
    }

    public V getMvpView() {
        return mMvpView == null ? null : mMvpView.get();
    }

    public R getRouter(){
        return mRouterRef == null ? null : mRouterRef.get();
    }
    public boolean isRouterAttached() {
        // Both the reference and its referent are checked, because a cleared or collected
        // WeakReference is non-null yet yields null.
        return mRouterRef != null && mRouterRef.get() != null;
    }

    public boolean isViewAttached() {
        return mMvpView != null && mMvpView.get() != null;
    }

    public void setRouter(R router) {
        mRouterRef = new WeakReference<>(Objects.requireNonNull(router));
    }

}
