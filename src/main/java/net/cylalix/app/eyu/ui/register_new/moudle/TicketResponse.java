/*
 * Response holder for a ticket request: result, message, code and desc strings plus the ticket
 * itself.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

public class TicketResponse {

	public String result;//":"-1",
    public String message;//":"验证码不存在，请重新获取",
    public String code;//":"CMS0011",
    public String ticket;
    public String desc;
}
