// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) ImageScaleType: how far a decoded image is subsampled towards the target size.
package com.nostra13.universalimageloader.core.assist;

/**
 * The library also has NONE, NONE_SAFE, EXACTLY and EXACTLY_STRETCHED.
 */
public enum ImageScaleType {
    /** Subsample by a power of two (the default). */
    IN_SAMPLE_POWER_OF_2,
    /** Subsample by any whole number. */
    IN_SAMPLE_INT
}
