package net.cylalix.app.eyu.utils.lib_mgson;

public class GsonTools {
}
