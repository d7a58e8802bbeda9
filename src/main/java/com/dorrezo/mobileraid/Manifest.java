/*
 * Exposes a single custom permission name as a constant for other code to reference.
 */
package com.dorrezo.mobileraid;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE = "com.solrotra.sdk.oversea.na.permission.C2D_MESSAGE";
    }
}
