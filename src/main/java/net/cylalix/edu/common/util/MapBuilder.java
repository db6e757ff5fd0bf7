package net.cylalix.edu.common.util;

public class MapBuilder<K, V> {
}
