package com.cylalix.eschoolbag.mobclass.view.progress;

/**
 * Receives the current and total values whenever the progress changes.
 */
public interface OnProgressBarListener {

    /**
     * 监听进度条事件
     *
     * @param currentValues 当前值。
     * @param totalValues   总值。
     */
    public void onProgressChange(int currentValues, int totalValues);
}
