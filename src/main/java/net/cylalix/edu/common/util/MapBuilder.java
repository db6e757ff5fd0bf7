/*
 * Fills one HashMap, and build returns that same map, so a put after build still changes it.
 */
package net.cylalix.edu.common.util;

import java.util.HashMap;
import java.util.Map;

/** Builds a map in one expression: new MapBuilder<K, V>().put(k, v).build(). */
public class MapBuilder<K, V> {
	private final Map<K, V> map = new HashMap<K, V>();

	public MapBuilder<K, V> put(K key, V value) {
		map.put(key, value);
		return this;
	}

	public Map<K, V> build() {
		return map;
	}
}
