/*
 * Base class for the float window's child pages, where T is the subclass itself so that hidden and
 * show return the concrete page for chaining. create runs createView, onViewCreated and
 * setUiBeforeShow in that order and keeps the built root in mCreateView. getCreateView runs
 * setUiBeforeShow again before returning the root, so subclasses must make that hook safe to call
 * repeatedly.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.base;

import android.content.Context;
import android.view.View;

import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;

/**
 * FloatWindow子View的基类
 */
public abstract class FloatBaseChildView<T extends FloatBaseChildView<T>> {

    protected Context mContext;
    protected FloatWindowView floatWindowView;
    protected View mCreateView;//根View

    public FloatBaseChildView(Context context, FloatWindowView floatWindowView) {
        mContext = context;
        this.floatWindowView = floatWindowView;
    }

    /**
     * 创建View
     */
    public void create() {
        mCreateView = createView();
        onViewCreated(mCreateView);
        setUiBeforeShow();
    }

    /**
     * 销毁View
     */
    public void destroy() {

    }

    /**
     * 具体View的创建
     *
     * @return View
     */
    protected abstract View createView();

    protected void onViewCreated(View inflate) {

    }

    /**
     * 获取View
     *
     * @return View
     */
    public View getCreateView() {
        setUiBeforeShow();
        return mCreateView;
    }


    /**
     * 具体View展示的回调
     */
    protected abstract void setUiBeforeShow();

    /**
     * 刷新UI
     */
    public void refreshUI() {

    }

    /**
     * 隐藏当前View
     *
     * @return T
     */
    public T hidden() {
        // Before create has run, mCreateView is null and this does nothing. INVISIBLE keeps the
        // page's layout space, while GONE would not.
        if (mCreateView != null) {
            mCreateView.setVisibility(View.INVISIBLE);
        }
        return (T) FloatBaseChildView.this;
    }

    /**
     * 显示
     *
     * @return T
     */
    public T show() {
        if (mCreateView != null) {
            mCreateView.setVisibility(View.VISIBLE);
        }
        return (T) FloatBaseChildView.this;
    }


}
