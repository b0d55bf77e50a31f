/*
 * Callbacks a presenter uses to show and hide the view's loading indicator.
 */
package com.soldevel.common.mvp;

/**
 * MVP 中的视图层
 */
public interface IView {

    void showLoading();

    void hideLoading();
}
