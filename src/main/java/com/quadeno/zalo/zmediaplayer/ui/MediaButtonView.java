/*
 * TextView whose typeface is loaded from a font file in the app's assets when it is constructed;
 * it only has the constructor that takes attributes.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.TypefaceLoader;

public class MediaButtonView extends TextView {

    public MediaButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = TypefaceLoader.load(getContext(), "fonts/google-material-font-v2.2.0.1.original.ttf");
        setTypeface(typeface);
    }
}
