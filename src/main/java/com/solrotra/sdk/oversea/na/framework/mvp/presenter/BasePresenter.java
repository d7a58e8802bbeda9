package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * MVP中Presenter的基础接口
 */
public interface BasePresenter {

    /**
     * View创建后开始工作
     */
    void subscribe();

    /**
     * View销毁时停止工作
     */
    void unSubscribe();
}
