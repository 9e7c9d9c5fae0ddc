/*
 * Contract for a view: take its presenter and show loading, hidden-loading or error states.
 */
package com.zalvafen.video.ar.base;

public interface BaseView<T> {

    void setPresenter(T t);

    void showLoading();

    void hideLoading();

    void showError();
}
