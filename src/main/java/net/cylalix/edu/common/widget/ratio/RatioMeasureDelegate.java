package net.cylalix.edu.common.widget.ratio;

/**
 *         说明 :ratio相关
 */

public interface RatioMeasureDelegate {
    /**
     * 设置当宽<高时的参照模式
     *
     * @param mode
     * @param width
     * @param height
     */
    void setRatio(RatioDatumMode mode, float width, float height);

    /**
     * 设置高宽比例,宽高取小的一边作基准模式
     *
     * @param square
     */
    void setSquare(boolean square);

    /**
     * 设置宽高比例,以宽为基准模式
     *
     * @param aspectRatio
     */
    void setAspectRatio(float aspectRatio);
}
