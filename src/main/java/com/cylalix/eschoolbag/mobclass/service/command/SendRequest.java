/*
 * Holds one request string: "1" by default, left null by the Object constructor.
 */
package com.cylalix.eschoolbag.mobclass.service.command;

public class SendRequest {
	
	String Request;
	
	public SendRequest(String request){
		this.Request=request;
	}

	public SendRequest(){
		this.Request="1";
	}

	public SendRequest(Object object){
	}
}
