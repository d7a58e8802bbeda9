package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (only the method the code sends).
 */
public enum HttpMethod {
    DELETE
}
