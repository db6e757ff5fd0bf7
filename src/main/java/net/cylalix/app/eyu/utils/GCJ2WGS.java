package net.cylalix.app.eyu.utils;

public class GCJ2WGS {
}
