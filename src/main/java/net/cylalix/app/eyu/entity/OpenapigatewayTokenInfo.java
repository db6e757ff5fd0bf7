/*
 * Turns a token string and the gateway's validTime into an immutable token whose expiry is fixed
 * once, in the constructor.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * An access token of the open API gateway and when it runs out. validTime is the gateway's
 * lifetime in seconds from now, or an expiry time in ms when it is that large; a token is
 * renewed a minute before it runs out. An unreadable validTime gives a token that is not valid.
 */
public class OpenapigatewayTokenInfo implements Serializable {
	private static final long MARGIN = 60 * 1000L;
	private final String accessToken;
	/**
	 * An absolute time in ms, so a serialized copy keeps the same deadline instead of restarting
	 * its lifetime.
	 */
	private final long expiresAt;

	public OpenapigatewayTokenInfo(String accessToken, String validTime) {
		this.accessToken = accessToken;
		long v;
		try {
			v = Long.parseLong(validTime == null ? "" : validTime.trim());
		} catch (NumberFormatException e) {
			v = 0;
		}
		// For example, "7200" gives now + 7,200,000 ms, so isValid turns false after 7,140 s. A
		// value above 100,000,000,000 is used as the expiry itself. Null, "" or "abc" give 0, so
		// the expiry is now and isValid is false at once.
		this.expiresAt = v > 100000000000L ? v : System.currentTimeMillis() + v * 1000;
	}

	public boolean isValid() {
		return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expiresAt - MARGIN;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
