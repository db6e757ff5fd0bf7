/*
 * Integer codes for the disk cache policy held in ImageConfig. setConfig maps each code to Glide's
 * DiskCacheStrategy, and 0 (ALL) is also the default.
 */
package net.cylalix.edu.common.imageloader.glide;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CacheStrategy {

    @IntDef({CacheStrategy.ALL
            , CacheStrategy.NONE
            , CacheStrategy.DATA
            , CacheStrategy.RESOURCE
            , CacheStrategy.AUTOMATIC
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Strategy { }

    int ALL = 0;
    int NONE = 1;
    int DATA = 3;
    int RESOURCE = 2;
    int AUTOMATIC = 4;
}
