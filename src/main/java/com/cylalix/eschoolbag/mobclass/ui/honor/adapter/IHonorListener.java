/*
 * Callbacks the student adapter fires on long press and on taps outside check mode.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

public interface IHonorListener {

    public void onLongClick();

    public void onClick(String id);

    public void setSelectAll(boolean isSelectAll);

}
