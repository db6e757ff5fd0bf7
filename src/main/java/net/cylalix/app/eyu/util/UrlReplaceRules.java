/*
 * Declares no constants, so values() returns an empty array and getKey and getValue can never be
 * called on an instance.
 */
package net.cylalix.app.eyu.util;

/**
 * Space API paths ("index.php?r=api/...") that the open gateway serves under another path: key is
 * the old path, value the gateway path. No rule is known to this build, so URLs pass unchanged.
 */
public enum UrlReplaceRules {
	;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
