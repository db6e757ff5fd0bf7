/*
 * DATUM_WIDTH derives height from width; DATUM_HEIGHT derives width from height.
 */
package net.cylalix.edu.common.widget.ratio;

/**
 * Which side a ratio view keeps as measured when it applies its ratio.
 */
public enum RatioDatumMode {
    DATUM_WIDTH,
    DATUM_HEIGHT
}
