package net.cylalix.app.eyu.util;

public class JsonUitl {
}
