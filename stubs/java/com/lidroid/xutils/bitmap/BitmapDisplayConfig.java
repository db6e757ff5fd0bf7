// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapDisplayConfig: the display settings of one load.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
