/*
 * Response holder with only result, message and code strings, and no ticket field.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

public class TicketResponseV7 {
	public String result;
	public String message;
	public String code;
}
