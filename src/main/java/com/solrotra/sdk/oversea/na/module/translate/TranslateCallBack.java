/*
 * Callback contract for translation requests: detected language, supported languages, translated
 * text or failure.
 */
package com.solrotra.sdk.oversea.na.module.translate;

public abstract class TranslateCallBack {
    public abstract void onDetect(String fromLanuage);

    public abstract void onSupportLanguage(String languageString);

    public abstract void onTranslate(String translateString);

    public abstract void onFail(String message);
}
