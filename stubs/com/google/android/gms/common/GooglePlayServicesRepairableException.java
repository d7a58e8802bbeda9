package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (the stand-in services
 * never need repair, so it is never thrown).
 */
public class GooglePlayServicesRepairableException extends Exception {
}
