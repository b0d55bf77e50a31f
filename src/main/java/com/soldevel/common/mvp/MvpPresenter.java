/*
 * Holds the view between attach and detach; mView is null outside that span.
 */
package com.soldevel.common.mvp;

/**
 * MVP 中的逻辑层，持有视图直到 detach
 */
public class MvpPresenter<V extends IView> {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
