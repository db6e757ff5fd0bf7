package net.cylalix.app.eyu.utils;

public class AndroidBug5497Workaround2 {
}
