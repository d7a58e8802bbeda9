package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the stand-in services
 * are always available, so it is never thrown).
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
