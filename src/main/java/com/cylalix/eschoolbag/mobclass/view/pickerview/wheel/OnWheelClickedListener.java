package com.cylalix.eschoolbag.mobclass.view.pickerview.wheel;

/**
 * Wheel clicked listener interface. The callback to be invoked whenever the
 * wheel is clicked current item.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
