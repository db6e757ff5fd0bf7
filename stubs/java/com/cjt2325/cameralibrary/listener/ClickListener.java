// Stand-in for CJT camera library ClickListener: the camera view's back button.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
