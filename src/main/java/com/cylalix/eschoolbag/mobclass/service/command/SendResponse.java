/*
 * Holds a response string plus close and open module numbers; the two-number constructor fixes the
 * response to "1".
 */
package com.cylalix.eschoolbag.mobclass.service.command;

public class SendResponse {
	
	String Response;
	int CloseModule;
	int OpenModule;
	
	public SendResponse(String respones, int Close, int Open){
		this.Response=respones;
		this.CloseModule=Close;
		this.OpenModule=Open;
	}

	public SendResponse(int Close, int Open){
		this.Response="1";
		this.CloseModule=Close;
		this.OpenModule=Open;
	}
}
