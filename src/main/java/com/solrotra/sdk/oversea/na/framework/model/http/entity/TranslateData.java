/*
 * Mirrors the answer's JSON nesting as plain classes with getters only, so values are set
 * reflectively by Gson when it parses.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import java.util.List;

/**
 * Gson model of a Google translate v2 answer: {"data":{"translations":[{"translatedText":"..."}]}}.
 */
public class TranslateData {

    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public static class ResultData {

        private List<Translations> translations;

        /**
         * Null when the JSON has no "translations" key, and possibly empty, so callers must check
         * before reading the first entry.
         */
        public List<Translations> getTranslations() {
            return translations;
        }

        public static class Translations {

            private String translatedText;

            public String getTranslatedText() {
                return translatedText;
            }
        }
    }
}
