/*
 * Builds a Typeface from the bundled Roboto-Medium font asset, re-reading it on each call.
 */
package com.solrotra.sdk.oversea.na.module.tool;

import android.content.Context;
import android.graphics.Typeface;

public class TextTool {

    public static Typeface setRoboto(Context context){
      return  Typeface.createFromAsset(context.getAssets(),"Roboto-Medium.ttf");
    }
}
