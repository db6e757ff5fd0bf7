// Stand-in for LoopView OnItemSelectedListener (com.weigan.loopview): the row the wheel stopped on.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
