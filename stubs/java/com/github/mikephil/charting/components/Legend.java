// Stand-in for MPAndroidChart Legend: whether a chart lists its slice labels and colours.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
