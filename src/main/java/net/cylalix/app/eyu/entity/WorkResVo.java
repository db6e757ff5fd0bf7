/*
 * Holds a sound length and three URLs, for a sound file and small and large logos, each with a
 * getter and setter. soundLength is also a public field, so it can change without setSoundLength,
 * and the length is kept as a string.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class WorkResVo implements Serializable {
	public String soundLength;
	private String soundFileUrl;
	private String smallLogoUrl;
	private String largeLogoUrl;

	public String getSoundFileUrl() {
		return soundFileUrl;
	}

	public String getSoundLength() {
		return soundLength;
	}

	public String getSmallLogoUrl() {
		return smallLogoUrl;
	}

	public String getLargeLogoUrl() {
		return largeLogoUrl;
	}

	public void setSoundFileUrl(String soundFileUrl) {
		this.soundFileUrl = soundFileUrl;
	}

	public void setSoundLength(String soundLength) {
		this.soundLength = soundLength;
	}

	public void setSmallLogoUrl(String smallLogoUrl) {
		this.smallLogoUrl = smallLogoUrl;
	}

	public void setLargeLogoUrl(String largeLogoUrl) {
		this.largeLogoUrl = largeLogoUrl;
	}
}
