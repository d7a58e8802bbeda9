/*
 * Base for the dialog's child screens. create builds the view through the subclass's createView,
 * then runs onViewCreated and setUiBeforeShow, in that order. show and hidden toggle visibility
 * and return the subclass type through the self-referential generic, so calls can chain. Before
 * create the view is null: show and hidden do nothing, and getCreateView returns null.
 */
package com.solrotra.sdk.oversea.na.module.user.view.base;

import android.content.Context;
import android.view.View;

import com.solrotra.sdk.oversea.na.module.user.UserDialog;

public abstract class UserBaseChildView<T extends UserBaseChildView<T>> {


    protected Context mContext;
    protected UserDialog mUserDialog;
    protected View mCreateView;

    public UserBaseChildView(Context context, UserDialog userDialog) {
        mContext = context;
        mUserDialog = userDialog;
    }

    /** create view */
    public void create() {
        mCreateView = createView();
        onViewCreated(mCreateView);
        setUiBeforeShow();
    }

    /** create 之后执行回调 */
    protected void onViewCreated(View inflate) {

    }

    /** show 之前需要设置 ui */
    protected abstract void setUiBeforeShow();

    /** 每次切换后执行该回调 */
    public void refreshUI(){

    }

    /** 隐藏自身 */
    public T hidden() {
        if (null != mCreateView) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            mCreateView.setVisibility(View.INVISIBLE);
        }
        return (T) this;
    }

    /** 展示自身 */
    public T show() {
        if (null != mCreateView) {
            mCreateView.setVisibility(View.VISIBLE);
        }
        return (T) this;
    }

    /** 退出时回收资源 */
    public void destroy() {

    }

    protected abstract View createView();

    public View getCreateView() {
        // setUiBeforeShow runs again on every fetch, not only during create.
        setUiBeforeShow();
        return mCreateView;
    }
}
