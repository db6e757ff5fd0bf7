/*
 * Serializable holder for a single encrypt string value.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;

public class EncryptModel implements Serializable{
	public static final long serialVersionUID = 1L;
	
	public String encrypt;

}
