/*
 * Immutable holder for one detection answer: its language code, a reliability flag and a
 * confidence value. Only the language has a getter; the other two fields are seen only through
 * toString.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * One language detection result (Google translate v2 detect).
 */
public class DetectData {

    private String language;

    private boolean isReliable;

    private float confidence;

    public DetectData(String language, boolean isReliable, float confidence) {
        this.language = language;
        this.isReliable = isReliable;
        this.confidence = confidence;
    }

    /**
     * Returns the code exactly as given to the constructor, including null.
     */
    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "DetectData{language='" + language + "', isReliable=" + isReliable + ", confidence=" + confidence + "}";
    }
}
