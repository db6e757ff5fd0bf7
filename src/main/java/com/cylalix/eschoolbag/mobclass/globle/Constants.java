/*
 * App-wide constants: a base folder under external storage with an image folder and a
 * compressed-image folder beneath it, version markers, DES key and IV strings, and the multicast
 * group and port used for heartbeat.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Built once when the class loads and ends with a separator, so the child folder names below
     * are joined to it directly.
     */
    public static final String mainPath = Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator;
    public static final String image = mainPath + "移动讲台" + File.separator;//大图路径
    public static final String compress = image + "compress" + File.separator;//小图路径
    public static final int mark_version = 1;
    public static final String VERSION = "2.6.0";

    /**
     * des加密key
     */
    public static final String DESKEY = "DES_KEY_";
    public static final String DESIV = "hdktydjt";
    public static final String MulticastIP_HeartBeat = "238.9.1.5";
    public static final int MulticastPort_HeartBeat = 9916;
}
