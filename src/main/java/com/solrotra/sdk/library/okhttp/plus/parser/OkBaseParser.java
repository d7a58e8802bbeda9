package com.solrotra.sdk.library.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a successful response into the callback's type. Runs on the OkHttp thread.
 */
public abstract class OkBaseParser<T> {

    public abstract T parse(Response response) throws IOException;
}
