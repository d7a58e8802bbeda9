/*
 * A lazily created shared client for three Google Translate calls made through ApiService: text
 * translation, language detection and the supported-language list. init() loads the API key from a
 * named string resource, and each request attaches that key. Each request builds a parameter map,
 * logs it, then adds the key, so the key never appears in the log line. Each success is routed to
 * the matching TranslateCallBack method and each failure to onFail with the error's toString().
 * The isNeedTranslate flag is only stored here for callers; no request reads it.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.List;

public class TranslateManager {
    private static TranslateManager instance;

    /**
     * Set by init(); the requests below send whatever value this holds at call time.
     */
    private String KEY;

    private boolean isNeedTranslate=false;

    private String TAG = "TranslateManager";

    private TranslateManager() {
        KEY="";
    }

    /**
     * The lock plus re-check keeps concurrent first callers of getInstance from creating two
     * instances.
     */
    private static TranslateManager create() {
        synchronized (TranslateManager.class) {
            if (instance == null) {
                instance = new TranslateManager();
            }
            return instance;
        }
    }

    public static TranslateManager getInstance() {
        return instance == null ? create() : instance;
    }

    public void init(Context context){
        // Looks up the resource id by the name "rastar_google_translate_key" and reads its string
        // into KEY.
        KEY = context.getResources().getString(ResourcesUtils.getStringID("rastar_google_translate_key", context));
    }

    public boolean isNeedTranslate() {
        return isNeedTranslate;
    }

    /**
     * Only records the caller's choice; translateText and the other requests run regardless of
     * this value.
     */
    public void setNeedTranslate(boolean needTranslate) {
        isNeedTranslate = needTranslate;
    }

    public void translateText(String q,String source,String target,final TranslateCallBack callBack){
        translatePost(q,source,target,callBack);
    }

    public void detectText(String q,final TranslateCallBack callBack){
        detectPost(q,callBack);
    }

    public void languageText(final TranslateCallBack callBack){
        LanguageGet(callBack);
    }

    /**
     * Sends q, the source and target language codes and plain-text format; the reply is reduced to
     * a single string for onTranslate.
     */
    private void translatePost(String q, String source, String target, final TranslateCallBack callBack){
        final HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("q",q);
        hashMap.put("source",source);
        hashMap.put("target",target);
        hashMap.put("format","text");
        LogUtils.d(TAG,"translatePost --> hashMap=="+hashMap.toString());
        // Added after the log call so the API key stays out of the logged map.
        hashMap.put("key",KEY);
        ApiService.getInstance().translatePostRequest(ApiUrl.API_GOOGLE_TRANSLATE, hashMap, new TranslateResultCallback() {
            @Override
            public void onSuccess(TranslateData response) {
                LogUtils.d(TAG,"translatePost --> translatePostRequest  -->onSuccess ");
                List<TranslateData.ResultData.Translations> translations = response.getData().getTranslations();
                // Only the first translation is forwarded; any further entries in the response are
                // dropped.
                TranslateData.ResultData.Translations first = translations.get(0);
                String translatedText = first.getTranslatedText();
                callBack.onTranslate(translatedText);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d(TAG,"translatePost --> translatePostRequest  -->onFailure -->exception =="+error.toString());
                callBack.onFail(error.toString());
            }
        });
    }

    /**
     * Sends only the text and the key; onDetect receives the language code that DetectData
     * exposes.
     */
    private void detectPost(String q, final TranslateCallBack callBack){
        final HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("q",q);
        LogUtils.d(TAG,"DetectPost --> hashMap=="+hashMap.toString());
        hashMap.put("key",KEY);
        ApiService.getInstance().detectPostRequest(ApiUrl.API_GOOGLE_DETECT, hashMap, new DetectCallback() {
            @Override
            public void onSuccess(DetectData data) {
                LogUtils.d(TAG,"DetectPost --> translatePostRequest  -->onSuccess "+data.toString());
                String language = data.getLanguage();
                callBack.onDetect(language);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(TAG,"DetectPost --> translatePostRequest  -->onFailure -->exception =="+t.toString());
                callBack.onFail(t.toString());
            }
        });
    }

    /**
     * Uses a GET request, unlike the POSTs above.
     */
    private void LanguageGet(final TranslateCallBack callBack){
        final HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("target","");
        LogUtils.d(TAG,"LanguageGet --> hashMap=="+hashMap.toString());
        hashMap.put("key",KEY);
        ApiService.getInstance().translateGetRequest(ApiUrl.API_GOOGLE_LANGUAGE, hashMap, new SupportLanguageCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG,"LanguageGet --> translateGetRequest  -->onSuccess ");
                // The "data" JSON text is passed on unparsed; the caller must parse it.
                callBack.onSupportLanguage(response);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d(TAG,"LanguageGet --> translateGetRequest  -->onFailure -->exception =="+error.toString());
                callBack.onFail(error.toString());
            }
        });
    }
}
