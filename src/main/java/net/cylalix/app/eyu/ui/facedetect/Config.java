/*
 * Mutable static face-module settings: license id, license file name and face group id.
 */
package net.cylalix.app.eyu.ui.facedetect;

/**
 * 人脸识别配置：授权文件与人脸库分组
 */
public class Config {
    public static String licenseID = "eyu-face-android";
    public static String licenseFileName = "idl-license.face-android";
    public static String groupID = "eyu";
}
