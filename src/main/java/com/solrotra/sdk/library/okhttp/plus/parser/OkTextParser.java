package com.solrotra.sdk.library.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * The body as text.
 */
public class OkTextParser extends OkBaseParser<String> {

    @Override
    public String parse(Response response) throws IOException {
        return response.body().string();
    }
}
