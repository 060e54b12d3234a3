// Stand-in for the player engine's subtitle view (renamed ExoPlayer 2.9-era fork, members under
// their one-letter names): shows the text of the current cues in the given style.
package com.quadeno.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import unnamed.Cue;
import unnamed.SubtitleStyle;

public class SubtitleView extends TextView {
    private float bottomPaddingFraction;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the default style. */
    public void f() {
        setStyle(SubtitleStyle.DEFAULT);
    }

    /** Applies the default text size. */
    public void h() {
        setTextSize(16);
    }

    /** Shows the given cues; null or empty clears the text. */
    public void g(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (cue.text == null) continue;
                if (text.length() > 0) text.append('\n');
                text.append(cue.text);
            }
        }
        setText(text);
    }

    public void setStyle(SubtitleStyle style) {
        setTextColor(style.textColor);
        setBackgroundColor(style.backgroundColor);
    }

    public void setBottomPaddingFraction(float fraction) {
        bottomPaddingFraction = fraction;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (getHeight() * fraction));
    }

    public float getBottomPaddingFraction() {
        return bottomPaddingFraction;
    }
}
