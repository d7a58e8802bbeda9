/*
 * Generic view side of the MVP pair, typed by the presenter it receives.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.view;

/**
 * MVP中View的基础接口
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
