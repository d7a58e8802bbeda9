package com.solrotra.sdk.oversea.na.api;

/**
 * The float window page to open first.
 */
public enum RSFunctionViewType {
    RSFunctionTypeBind, // 账号绑定
    RSEmailTypeBind, // 邮箱绑定
    RSGuestTypeSwitchAccount, // 游客切换帐号
    RSUserTypeSwitchAccount // 普通用户切换帐号
}
