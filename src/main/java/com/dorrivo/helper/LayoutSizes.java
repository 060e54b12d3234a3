package com.dorrivo.helper;

import android.view.ViewGroup;

/**
 * Layout size constants of the SDK's views.
 */
public final class LayoutSizes {
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private LayoutSizes() {}
}
