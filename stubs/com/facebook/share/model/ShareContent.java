package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareContent: what a ShareDialog shows.
 */
public abstract class ShareContent {
}
