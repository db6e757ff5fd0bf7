package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * Holds a work message's sound and head-logo data. That covers file names and extensions, a sound
 * file string, a time length and a sign flag, plus raw byte arrays for the sound and the logo.
 */
public class WorkMessageItem implements Serializable {
	/**
	 * headLogoExt, headLogoName, soundFileExt, soundFileName and workSoundFile can only be set; no
	 * getter here reads them back.
	 */
	private String headLogoExt;
	private String headLogoName;
	private boolean sign;
	private String soundFileExt;
	private String soundFileName;
	private String soundFile;
	/**
	 * Byte arrays are stored and returned as the same array, not copied, so a caller writing into
	 * one changes this object. Serialization writes each array out whole.
	 */
	private byte[] workSoundFile;
	private String timeLength;
	private byte[] workHeadLogoFile;

	public boolean isSign() {
		return sign;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public String getSoundFile() {
		return soundFile;
	}

	public byte[] getWorkHeadLogoFile() {
		return workHeadLogoFile;
	}

	public void setHeadLogoExt(String headLogoExt) {
		this.headLogoExt = headLogoExt;
	}

	public void setHeadLogoName(String headLogoName) {
		this.headLogoName = headLogoName;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public void setSoundFileExt(String soundFileExt) {
		this.soundFileExt = soundFileExt;
	}

	public void setSoundFileName(String soundFileName) {
		this.soundFileName = soundFileName;
	}

	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}

	public void setWorkSoundFile(byte[] workSoundFile) {
		this.workSoundFile = workSoundFile;
	}

	public void setWorkHeadLogoFile(byte[] workHeadLogoFile) {
		this.workHeadLogoFile = workHeadLogoFile;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
}
