/*
 * Stand-in for the photo view library's scale listener (the library is not served); see PhotoView.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
