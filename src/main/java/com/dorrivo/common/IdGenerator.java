package com.dorrivo.common;

import android.view.View;

/**
 * View ids for the views the SDK builds in code.
 */
public final class IdGenerator {
    private IdGenerator() {}

    public static int generateViewId() {
        return View.generateViewId();
    }
}
