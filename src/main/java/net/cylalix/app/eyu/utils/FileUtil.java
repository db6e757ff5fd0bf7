package net.cylalix.app.eyu.utils;

public class FileUtil {
}
